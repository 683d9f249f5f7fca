package com.nortevan.base.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity last handed over by the SDK's entry points.
 */
public class ContextManager {
    private static Context applicationContext;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void set(Activity act) {
        activity = new WeakReference<>(act);
    }

    /**
     * @return the last activity set, or null if none was set or it has been collected
     */
    public static Activity getActivity() {
        return activity.get();
    }
}
