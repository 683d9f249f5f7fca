/*
 * Static helpers that forward app events to GDTAction, each as a fixed event name plus optional
 * string arguments. enable is true only when the GDT_ACTION_SET_ID meta-data value is non-empty.
 */
package com.nortevan.plugin.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.gdt.action.GDTAction;
import com.nortevan.base.utils.MetaData;

/**
 * Static wrapper around the GDT action SDK, configured from manifest meta-data GDT_ACTION_SET_ID.
 */
public class GoatGDT {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("GDT_ACTION_SET_ID"));
    }

    public static void init(Context context) {
        // devMode is fixed to false here, while the Baidu, Gism and KuaiShou wrappers take it as a
        // parameter.
        GDTAction.init(context, MetaData.getInstance(context).getValue("GDT_ACTION_SET_ID"), false);
    }

    public static void setUniqueId(String userId) {
        GDTAction.onEvent("set_user_unique_id", userId);
    }

    public static void onResume() {
        // Sends start_app on every call and takes no Activity, unlike the KuaiShou onResume.
        GDTAction.onEvent("start_app");
    }

    public static void trackRegisterEvent(String userType) {
        GDTAction.onEvent("register", userType);
    }

    public static void trackRevenueEvent(String amount, String skuDesc) {
        GDTAction.onEvent("purchase", amount, skuDesc);
    }

    public static void trackCreateRoleEvent(String roleName) {
        GDTAction.onEvent("create_role", roleName);
    }
}
