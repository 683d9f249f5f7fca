/*
 * Sends a one-time install log. uploadInstalls checks a flag in a private preferences file, builds
 * the log through LogUtils with a fresh BaseReq, and posts it with GoatHttpApi.commonLog. The
 * singleton holds no state of its own, because the flag lives in preferences.
 */
package com.nortevan.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.http.BaseReq;

public class LogManager {
    private static final String KEY_INSTALL = "goat_install_uploaded";
    private static LogManager instance;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (null == instance) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * Sends the install log once per app install; the flag is stored only after the server took it.
     */
    public void uploadInstalls(Context context) {
        // The same key names both the preferences file and the boolean stored inside it.
        final SharedPreferences sp = context.getSharedPreferences(KEY_INSTALL, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_INSTALL, false)) {
            return;
        }
        String log = new LogUtils().generateLogEntityList(context, "install", new BaseReq(context));
        // Only a success writes the flag, so the next call after a failed upload tries again, and
        // two calls made before the first answer both send a log.
        GoatHttpApi.commonLog(context, log, new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None data) {
                sp.edit().putBoolean(KEY_INSTALL, true).apply();
            }
        });
    }
}
