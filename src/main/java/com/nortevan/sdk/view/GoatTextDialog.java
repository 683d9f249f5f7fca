/*
 * An AlertDialog with its own content layout: the text is kept from the constructor and set on the
 * view in onCreate, once the layout exists.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

/**
 * Dialog showing a text with a single confirm button. The button only calls the listener, which
 * dismisses the dialog if it wants to.
 */
public class GoatTextDialog extends AlertDialog {
    private final String mText;
    private final DialogInterface.OnClickListener mClickListener;

    public GoatTextDialog(@NonNull Context context, String text, DialogInterface.OnClickListener listener) {
        // The style is looked up by name at run time through Resource.
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mText = text;
        mClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up below must exist in goat_view_text_dialog, or findViewById returns
        // null.
        setContentView(Resource.getLayout(getContext(), "goat_view_text_dialog"));
        ((TextView) findViewById(Resource.getId(getContext(), "tv_text_dialog_content"))).setText(mText);
        findViewById(Resource.getId(getContext(), "btn_text_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes BUTTON_POSITIVE as the which argument, as a standard positive button
                // would.
                mClickListener.onClick(GoatTextDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
