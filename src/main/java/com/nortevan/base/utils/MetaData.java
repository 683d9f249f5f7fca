package com.nortevan.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortevan.open.GoatEnv;

/**
 * Reads the application's manifest meta-data. Values are read at each call, never cached.
 */
public class MetaData {
    private final Context context;

    private MetaData(Context context) {
        this.context = context;
    }

    public static MetaData getInstance(Context context) {
        return new MetaData(context);
    }

    /**
     * @return the value as a string (numbers and booleans too), or null when the key is absent
     */
    public String getValue(String key) {
        Bundle metaData = getMetaData();
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The channel platform (meta-data GOAT_PLATFORM); "" when unset, never null.
     */
    public String getPlatform() {
        String platform = getValue("GOAT_PLATFORM");
        return platform == null ? "" : platform;
    }

    /**
     * The game key of the given environment: meta-data GOAT_GAME_KEY_ + env name, e.g.
     * GOAT_GAME_KEY_SANDBOX.
     */
    public String getGameKey(GoatEnv env) {
        return getValue("GOAT_GAME_KEY_" + env.name());
    }

    private Bundle getMetaData() {
        Bundle metaData = context.getApplicationInfo().metaData;
        if (metaData != null) {
            return metaData;
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
