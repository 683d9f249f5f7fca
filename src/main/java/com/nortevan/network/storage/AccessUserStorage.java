/*
 * Keeps one GoatUser as JSON under a fixed key in the file cache from Cache. save writes the Gson
 * output and getAuthUser parses it back. exist just tests getAuthUser for null, so every call
 * parses the stored JSON again.
 */
package com.nortevan.network.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.utils.GsonUtils;

/**
 * The signed-in user (with its token), kept across starts.
 */
public class AccessUserStorage {
    private static final String KEY = "GOAT_AUTH_USER";

    /** The stored user, or null when none is. */
    public static GoatUser getAuthUser(Context context) {
        String json = Cache.getInstance().getFileCache(context).readString(KEY);
        return TextUtils.isEmpty(json) ? null : GsonUtils.GSON.fromJson(json, GoatUser.class);
    }

    public static boolean exist(Context context) {
        return getAuthUser(context) != null;
    }

    public static void save(Context context, GoatUser user) {
        Cache.getInstance().getFileCache(context).writeString(KEY, GsonUtils.GSON.toJson(user));
    }

    public static void clear(Context context) {
        // Writes an empty string instead of removing the key; the TextUtils.isEmpty check in
        // getAuthUser then turns it into null, so exist reports false.
        Cache.getInstance().getFileCache(context).writeString(KEY, "");
    }
}
