/*
 * Builds the reminder shown after the floating view is dropped in the hide zone: a frame-animated
 * image, a checkbox and two buttons. Cancel closes the reminder and puts the floating view back.
 * Hide stores the checkbox state in IS_HIDE_FLOAT_VIEW and re-enables the flip gesture that can
 * restore the view.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * 浮窗拖动到隐藏区域后弹出的提醒弹窗
 */

public class FloatingRemindView extends LinearLayout {

    private FloatingView mFloatingView;
    private SharedPreferences preferences;

    public FloatingRemindView(Context context) {
        super(context);
        // This is the preferences file FloatingMagnetView reads when the view is dropped in the
        // hide zone.
        preferences = context.getSharedPreferences("GOAT_FLOAT_VIEW", Context.MODE_PRIVATE);
        View.inflate(context, Resource.getLayout(context, "goat_floating_remind_view"), this);
        mFloatingView = FloatingView.get();
        final CheckBox suspendRemindCb = findViewById(Resource.getId(context, "cb_suspend_remindwindow"));
        ImageView suspendRemindIv = findViewById(Resource.getId(context, "iv_suspend_remind"));
        TextView btnSRemindCancel = findViewById(Resource.getId(context, "btn_suspend_remind_cancel"));
        TextView btnSRemindHide = findViewById(Resource.getId(context, "btn_suspend_remind_hide"));

        // The image's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable frameAnimation = (AnimationDrawable) suspendRemindIv
                .getBackground();
        // Started from a posted runnable, so it runs when the view's queue processes it rather
        // than inside the constructor.
        suspendRemindIv.post(new Runnable() {

            @Override
            public void run() {
                frameAnimation.start();
            }
        });

        btnSRemindCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFloatingView.removeRemindWindow();
                mFloatingView.add();
            }
        });
        btnSRemindHide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                // Checked makes later drops into the hide zone skip this reminder. Unchecked
                // writes false, so the reminder keeps appearing.
                if (suspendRemindCb.isChecked()) {
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW", true);
                } else {
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW", false);
                }
                editor.apply();
                mFloatingView.removeRemindWindow();
                // Clearing stopTurnOver lets FloatingMagnetView handle sensor events again, so a
                // flip can bring the view back.
                mFloatingView.stopTurnOver = false;
            }
        });
    }
}
