// Stand-in for the JPush SDK (not served by any registry): only the members the SDK calls.
package com.jpush.android;

import android.app.Activity;
import android.content.Context;

public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
