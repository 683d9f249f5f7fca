/*
 * Static helpers that forward app events to BaiduAction under fixed event names. enable is true
 * only when the BAIDU_ACTION_SET_ID value is non-empty. init reads that same value again and
 * passes it, together with devMode, to BaiduAction.init.
 */
package com.nortevan.plugin.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.action.BaiduAction;
import com.nortevan.base.utils.MetaData;

import java.util.Arrays;

/**
 * Static wrapper around the Baidu action SDK, configured from manifest meta-data BAIDU_ACTION_SET_ID.
 */
public class GoatBaidu {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("BAIDU_ACTION_SET_ID"));
    }

    public static void init(Context context, boolean devMode) {
        BaiduAction.init(context, MetaData.getInstance(context).getValue("BAIDU_ACTION_SET_ID"), devMode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString turns each array into text, e.g. grantResults {0, -1} becomes "[0, -1]";
        // a null array becomes "null".
        BaiduAction.onEvent("permissions", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    public static void trackRegisterEvent() {
        BaiduAction.onEvent("register");
    }

    public static void trackRevenueEvent(String amount) {
        // amount is forwarded unchanged as a String, with no parsing or currency.
        BaiduAction.onEvent("purchase", amount);
    }

    public static void trackCreateRoleEvent() {
        BaiduAction.onEvent("create_role");
    }
}
