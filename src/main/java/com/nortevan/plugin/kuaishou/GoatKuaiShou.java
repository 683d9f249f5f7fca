/*
 * Static helpers that forward events to KsAction under fixed names. enable is true only when the
 * KS_APP_ID meta-data value is non-empty. Unlike the other wrappers, several calls take an
 * Activity: init uses it for its context, and the page events use it for its class name.
 */
package com.nortevan.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kuaishou.action.KsAction;
import com.nortevan.base.utils.MetaData;

/**
 * Static wrapper around the KuaiShou action SDK, configured from manifest meta-data KS_APP_ID.
 */
public class GoatKuaiShou {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("KS_APP_ID"));
    }

    public static void init(Activity activity, boolean devMode) {
        // Gives KsAction.init the application context rather than the Activity, while the
        // meta-data is read through the Activity.
        KsAction.init(activity.getApplicationContext(), MetaData.getInstance(activity).getValue("KS_APP_ID"), devMode);
    }

    public static void onAppActive() {
        KsAction.onEvent("app_active");
    }

    public static void onResume(Activity activity) {
        // getLocalClassName drops the app's package prefix, e.g. a class under the package's ui
        // subpackage is reported as "ui.MainActivity".
        KsAction.onEvent("page_resume", activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        KsAction.onEvent("page_pause", activity.getLocalClassName());
    }

    public static void trackRegisterEvent() {
        KsAction.onEvent("register");
    }

    public static void trackRevenueEvent(String amount) {
        KsAction.onEvent("pay", amount);
    }

    public static void trackCreateRoleEvent(String roleName) {
        KsAction.onEvent("create_role", roleName);
    }
}
