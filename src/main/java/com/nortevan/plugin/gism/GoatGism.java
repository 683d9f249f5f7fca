/*
 * Static helpers that forward events to GismSDK under fixed names. enable is true only when the
 * GISM_APP_ID meta-data value is non-empty. init takes the Application, reads the same value again
 * and passes devMode through.
 */
package com.nortevan.plugin.gism;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gism.sdk.GismSDK;
import com.nortevan.base.utils.MetaData;

/**
 * Static wrapper around the Gism SDK, configured from manifest meta-data GISM_APP_ID.
 */
public class GoatGism {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("GISM_APP_ID"));
    }

    public static void init(Application application, boolean devMode) {
        GismSDK.init(application, MetaData.getInstance(application).getValue("GISM_APP_ID"), devMode);
    }

    public static void onAppActive() {
        GismSDK.onEvent("app_active");
    }

    public static void onExit() {
        GismSDK.onEvent("app_exit");
    }

    public static void trackRegisterEvent(String userType) {
        GismSDK.onEvent("register", userType);
    }

    public static void trackRevenueEvent(String amount, String skuDesc, String payWay, String currency) {
        // Sends four strings in this order: amount, SKU description, pay way and currency, all
        // unchanged.
        GismSDK.onEvent("pay", amount, skuDesc, payWay, currency);
    }

    public static void trackCreateRoleEvent() {
        GismSDK.onEvent("create_role");
    }
}
