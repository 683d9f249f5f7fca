/*
 * Forwards game analytics events to the ByteDance AppLog SDK through a lazily created singleton:
 * purchases, registrations, role creation and free-form named events.
 */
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

    public void trackRevenueEvent(String skuId, String productName, String payWay,
                                  int paymentAmount, String currency) {
        // Each purchase is reported as a single unit of type "revenue" and marked successful, with
        // the amount passed through as the caller's integer.
        GameReportHelper.onEventPurchase("revenue", productName, skuId, 1, payWay,
                    currency, true, paymentAmount);
    }

    public void trackRegisterEvent(String method) {
        // Registration is always reported as successful; only the method string varies.
        GameReportHelper.onEventRegister(method, true);
    }

    public void trackCreateRoleEvent(String roleId) {
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    public void trackEvent(String eventName) {
        // A null or empty event name is logged and dropped, so AppLog never receives a nameless
        // event.
        if (TextUtils.isEmpty(eventName)) {
            Log.e("plugin-toutiao", "Missing Event Token");
            return;
        }
        AppLog.onEventV3(eventName);
    }

}
