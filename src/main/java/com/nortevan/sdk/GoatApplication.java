/*
 * Application base class that installs MultiDex and forwards each application-level lifecycle
 * callback to the matching channel hook on the GoatApi singleton.
 */
package com.nortevan.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class GoatApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before GoatApi is first touched, so classes kept in secondary dex files can
        // load.
        MultiDex.install(this);
        GoatApi.getInstance().channelAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GoatApi.getInstance().channelOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GoatApi.getInstance().channelOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this hook cannot be relied on
        // for cleanup on real devices.
        GoatApi.getInstance().channelOnTerminate();
    }
}
