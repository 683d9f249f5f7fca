package com.nortevan.base.phone;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the SDK's cache file.
 */
public class GoatUUID {
    private static final String KEY = "GOAT_UUID";

    /**
     * Creates and stores the id if none is stored yet.
     */
    public static synchronized void init(Context context) {
        SharePreferenceOperator operator = Cache.getInstance().getFileCache(context);
        if (TextUtils.isEmpty(operator.readString(KEY))) {
            operator.writeString(KEY, UUID.randomUUID().toString());
        }
    }

    /**
     * @return the stored id, or null before init
     */
    public static String getUuid(Context context) {
        return Cache.getInstance().getFileCache(context).readString(KEY);
    }
}
