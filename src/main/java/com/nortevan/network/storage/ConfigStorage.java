package com.nortevan.network.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.bean.Cfg;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.utils.GsonUtils;
import com.google.gson.JsonObject;

/**
 * The server's config, kept under the game key of the current environment.
 */
public class ConfigStorage {
    private static SharePreferenceOperator operator;
    private static String key;

    /** Fetches the config; getCfg answers it once the server did (or the one kept before). */
    public static void initCfg(Context context, String gameKey) {
        operator = Cache.getInstance().getFileCache(context);
        key = "GOAT_CFG_" + gameKey;
        GoatHttpApi.config(context, "android", new GoatIDispatcherSuccess<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                if (data != null) operator.writeString(key, data.toString());
            }
        });
    }

    public static Cfg getCfg() {
        if (operator == null) return null;
        String json = operator.readString(key);
        return TextUtils.isEmpty(json) ? null : GsonUtils.GSON.fromJson(json, Cfg.class);
    }
}
