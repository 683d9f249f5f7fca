/*
 * Wraps the AppLog analytics library as static helpers. enable checks that TT_APP_ID and
 * TT_CHANNEL are present in MetaData, and init builds an InitConfig from the same two values and
 * starts AppLog. The other methods forward lifecycle, user id and tracking calls to AppLog or the
 * TrackEvent singleton. init reads those values without checking them, so enable is where missing
 * ones are caught.
 */
package com.nortevan.plugin.bytedance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.bytedance.analytics.TrackEvent;

import java.math.BigDecimal;

public class GoatByteDance {
    public static final String TAG = "plugin-toutiao";

    public static boolean enable(Context context) {
        // Returns false and logs an error at the first missing value, checking the app id before
        // the channel.
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_APP_ID"))) {
            Log.e(TAG, "TT_APP_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_CHANNEL"))) {
            Log.e(TAG, "TT_CHANNEL不能为空");
            return false;
        }
        return true;
    }

    public static void init(Context context, boolean devMode) {
        // devMode is not read; the app id and channel come from MetaData.
        final InitConfig config = new InitConfig(MetaData.getInstance(context).getValue("TT_APP_ID"), MetaData.getInstance(context).getValue("TT_CHANNEL"));
        config.setUriConfig(0);
        // AppLog's own logging goes to logcat at debug level, using the throwable's message
        // instead of the text when one is given; String.valueOf turns a null message into "null".
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                if (throwable != null) {
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                } else {
                    Log.d(TAG, s);
                }
            }
        });
        // Play tracking, A/B testing and auto start are switched on before AppLog.init so the
        // config is complete when it is used.
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public static void setUniqueId(String userId) {
        AppLog.setUserUniqueID(userId);
    }

    public static void trackRevenueEvent(String skuId, String productsName, String payWay, String price, String currency) {
        try {
            // The price is rounded half up to a whole number, e.g. "6.5" gives 7 and "6.49" gives
            // 6; a non-numeric or null price throws, is caught and logged with the price, and no
            // event is tracked.
            TrackEvent.getInstance().trackRevenueEvent(skuId, productsName, payWay, new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), currency);
        } catch (Exception e) {
            Log.e(TAG, "trackRevenueEvent金额转换失败：" + price);
            e.printStackTrace();
        }
    }

    public static void trackRegisterEvent(String method) {
        TrackEvent.getInstance().trackRegisterEvent(method);
    }

    public static void trackCreateRoleEvent(String roleId) {
        TrackEvent.getInstance().trackCreateRoleEvent(roleId);
    }

    public static void trackEvent(String eventName) {
        TrackEvent.getInstance().trackEvent(eventName);
    }
}
