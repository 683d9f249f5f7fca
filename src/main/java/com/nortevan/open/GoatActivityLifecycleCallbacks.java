package com.nortevan.open;

import android.app.Application;

/**
 * Activity lifecycle callbacks a game may hand to initApplication.
 */
public interface GoatActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
