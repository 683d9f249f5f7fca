// Stand-in for the ByteDance AppLog SDK (not served by any registry): only the members the SDK calls.
// It sends nothing; it records what it is given so a test can read it.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> EVENTS = new ArrayList<>();
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Activity activity) {
        EVENTS.add("resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        EVENTS.add("pause " + activity.getLocalClassName());
    }

    public static void setUserUniqueID(String id) {
    }

    public static void onEventV3(String event) {
        EVENTS.add(event);
    }
}
