// Stand-in for the JPush SDK (not served by any registry): only the members the SDK calls. There
// is no push server here: init gives this install a local registration id.
package com.jpush.android;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";

    public static void init(Context context, String key, boolean debug) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
