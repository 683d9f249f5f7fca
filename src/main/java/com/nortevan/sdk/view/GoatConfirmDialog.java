/*
 * Shows a confirmation dialog holding a text message. Cancel dismisses it, and confirm hands the
 * dialog to the caller's listener. The style is resolved from the context passed in, while the
 * layout and view ids are resolved through ContextManager's current activity.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.reflection.Resource;

/**
 * Confirmation dialog
 */
public class GoatConfirmDialog extends AlertDialog{
    private String mContent;
    private DialogInterface.OnClickListener mClickListener;
    public GoatConfirmDialog(@NonNull Context context,String content) {
        this(context,content,null);
    }
    public GoatConfirmDialog(@NonNull Context context, String content, DialogInterface.OnClickListener listener) {
       // The style is looked up by name at run time through Resource, not through a generated R
       // field.
       super(context, Resource.getStyle(context,"goat_confirm_dialog"));
       mContent=content;
       mClickListener=listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(ContextManager.getActivity(),"goat_view_confirm_dialog"));
        TextView contentTv=findViewById(Resource.getId(ContextManager.getActivity(),"tv_confirm_content_dialog"));
        contentTv.setText(mContent);
        View cancelBt=findViewById(Resource.getId(ContextManager.getActivity(),"btn_confirm_cancel_dialog"));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView textView=findViewById(Resource.getId(ContextManager.getActivity(),"btn_confirm_dialog"));
        // With no listener, the confirm button gets no click handler and tapping it does nothing.
        // Confirm does not dismiss the dialog itself, so the listener has to do that.
        if(mClickListener!=null)
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The which argument is always 0 for this button.
                mClickListener.onClick(GoatConfirmDialog.this,0);
            }
        });
    }
}
