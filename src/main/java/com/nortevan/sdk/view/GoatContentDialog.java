/*
 * Shows a view supplied by the caller inside a dialog. onCreate sets a frame layout and adds that
 * view to its placeholder FrameLayout. The two-argument constructor uses the named confirm-dialog
 * style, and the three-argument one takes a theme id directly.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

public class GoatContentDialog extends AlertDialog{

    /**
     * The View that needs to be loaded
     */
    private View mViewByInflate;
    public GoatContentDialog(@NonNull Context context, View viewByInflate) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mViewByInflate = viewByInflate;
    }

    public GoatContentDialog(@NonNull Context context,int theme, View viewByInflate) {
        super(context, theme);
        mViewByInflate = viewByInflate;
    }

    /**
     * The view is added as a child here, so it must not already have a parent, or
     * ViewGroup.addView throws an IllegalStateException.
     */
    private void initView(Context context) {
        ((FrameLayout)findViewById(Resource.getId(context,"flt_place_dialog"))).addView(mViewByInflate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(getContext(),"goat_view_frame_dialog"));
        initView(getContext());
    }
}
