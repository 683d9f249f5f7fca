package com.nortevan.base.cache;

import android.content.SharedPreferences;

/**
 * Reads and writes strings in one SharedPreferences file.
 */
public class SharePreferenceOperator {
    private final SharedPreferences sharedPreferences;

    SharePreferenceOperator(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * @return the stored value, or null if the key was never written
     */
    public String readString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void writeString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
