/*
 * Wraps JPush setup. enable checks the JPUSH_APPKEY meta-data, init passes it along with the dev
 * flag, and getRegistrationID reads the device's push id. The plugin interface is created in
 * jPluginInterfaceOnCreate, and only after that do the start and stop calls reach it; before the
 * create call they do nothing.
 */
package com.nortevan.lib.jpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jpush.android.JPluginPlatformInterface;
import com.jpush.android.JPushInterface;
import com.nortevan.base.utils.MetaData;

/**
 * Push through JPush, configured from manifest meta-data JPUSH_APPKEY.
 */
public class JPushAPI {
    private static JPushAPI instance;
    /**
     * Built with the application context rather than the activity, and null until
     * jPluginInterfaceOnCreate runs.
     */
    private JPluginPlatformInterface pluginInterface;

    private JPushAPI() {
    }

    public static JPushAPI getInstance() {
        if (null == instance) {
            instance = new JPushAPI();
        }
        return instance;
    }

    public boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("JPUSH_APPKEY"));
    }

    public void init(Application application, boolean devMode) {
        JPushInterface.init(application, MetaData.getInstance(application).getValue("JPUSH_APPKEY"), devMode);
    }

    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public void jPluginInterfaceOnCreate(Activity activity) {
        // Each call replaces the earlier instance.
        pluginInterface = new JPluginPlatformInterface(activity.getApplicationContext());
    }

    public void jPluginInterfaceOnStart(Activity activity) {
        if (pluginInterface != null) {
            pluginInterface.onStart(activity);
        }
    }

    public void jPluginInterfaceOnStop(Activity activity) {
        if (pluginInterface != null) {
            pluginInterface.onStop(activity);
        }
    }
}
