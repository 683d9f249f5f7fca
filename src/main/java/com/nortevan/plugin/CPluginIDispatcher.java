/*
 * Contract the SDK drives for analytics and push plug-ins. It covers Application- and
 * Activity-level setup, a unique user id, event tracking, register and revenue events, role
 * submission, and lifecycle and permission forwards. PluginManager holds one implementation of it.
 */
package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;

/**
 * What the SDK hands to the analytics and push plug-ins.
 */
public interface CPluginIDispatcher {
    void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks activityLifecycleCallbacks);

    void initActivity(Activity activity);

    void setUniqueId(Activity activity, String uniqueId);

    void trackEvent(Context context, String eventName);

    /**
     * Overload of trackEvent that adds string key/value pairs to the event.
     */
    void trackEvent(Context context, String eventName, HashMap<String, String> map);

    void trackRegisterEvent(Context context, GoatUser user);

    void trackRevenueEvent(Context context, GoatQueryOrder order, HashMap<String, String> map);

    void submitGameRole(Context context, GoatRole role);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Takes a Context rather than an Activity, unlike the other forwards here.
     */
    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}
