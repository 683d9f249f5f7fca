/*
 * A single Cache gives access to the SDK's one private preferences file, "goat_sdk_cache".
 */
package com.nortevan.base.cache;

import android.content.Context;

public class Cache {
    private static final String FILE_NAME = "goat_sdk_cache";
    private static final Cache INSTANCE = new Cache();

    private Cache() {
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK's SharedPreferences file of the application the context belongs to.
     */
    public SharePreferenceOperator getFileCache(Context context) {
        // Opens it through the application context, so any activity or service context reaches the
        // same file; each call wraps it in a new operator.
        return new SharePreferenceOperator(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }
}
