package com.nortevan.plugin.bytedance.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;

public class TrackEvent {

    private static TrackEvent instance;

    private TrackEvent () {

    }

    public static TrackEvent getInstance() {
        if (null == instance) {
            instance = new TrackEvent();
        }
        return instance;
    }

    public void trackRevenueEvent(String order_id, String orderType, String currencyType,
                                  int paymentAmount, String paymentType) {
        // The event name is always "revenue", with a count of 1 and a success flag of true.
        GameReportHelper.onEventPurchase("revenue", orderType, order_id, 1, currencyType,
                    paymentType, true, paymentAmount);
    }

    public void trackRegisterEvent(String method) {
        GameReportHelper.onEventRegister(method, true);
    }

    public void trackCreateRoleEvent(String serverId) {
        GameReportHelper.onEventCreateGameRole(serverId);
    }

    public void trackEvent(String goatEventToken) {
        // A null or empty token is logged and dropped, so AppLog never receives a nameless event.
        if (TextUtils.isEmpty(goatEventToken)) {
            Log.e("plugin-toutiao", "Missing Event Token");
            return;
        }
        AppLog.onEventV3(goatEventToken);
    }

}
