// Stand-in for the ByteDance AppLog SDK (not served by any registry): only the members the SDK calls.
package com.bytedance.applog;

import java.util.Arrays;

public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.onEventV3("purchase " + Arrays.asList(type, name, id, num, channel, currency, success, amount));
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.onEventV3("register " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.onEventV3("create_gamerole " + roleId);
    }
}
