/*
 * Keeps at most one spinner dialog per activity in a map keyed by the activity. show and dismiss
 * both do their work on that activity's UI thread, so reads and writes of the map happen there in
 * call order.
 */
package com.nortevan.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import com.nortevan.base.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A modal loading spinner, one per activity.
 */
public class ProgressHUD {
    private static final Map<Activity, Dialog> HUDS = new WeakHashMap<>();

    /**
     * Shows the spinner over the activity; does nothing when it is already shown there.
     */
    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog hud = HUDS.get(activity);
                // A finishing activity gets no spinner, and a second show while one is up adds
                // nothing.
                if (activity.isFinishing() || (hud != null && hud.isShowing())) {
                    return;
                }
                hud = new Dialog(activity);
                hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
                hud.setContentView(R.layout.kprogresshud_hud);
                hud.getWindow().setBackgroundDrawableResource(R.drawable.goat_transparent_background);
                GradientDrawable background = new GradientDrawable();
                background.setColor(activity.getResources().getColor(R.color.kprogresshud_default_color));
                background.setCornerRadius(10 * activity.getResources().getDisplayMetrics().density);
                hud.findViewById(R.id.background).setBackground(background);
                // Not cancelable, so back presses and outside taps leave it up; only dismiss()
                // closes it.
                hud.setCancelable(false);
                hud.show();
                HUDS.put(activity, hud);
            }
        });
    }

    public static void dismiss(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removed from the map before dismissing, so a later show() builds a new dialog.
                Dialog hud = HUDS.remove(activity);
                // For a destroyed activity the dialog is not dismissed, but the entry is still
                // dropped.
                if (hud != null && hud.isShowing() && !activity.isDestroyed()) {
                    hud.dismiss();
                }
            }
        });
    }
}
