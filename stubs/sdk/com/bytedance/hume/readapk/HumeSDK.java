// Stand-in for the ByteDance Hume channel reader (not served by any registry): only the members the
// SDK calls. The real one reads the channel a packer writes into the APK; this one reads the
// application's meta-data "HUME_CHANNEL" (null when absent), so a test or app can give one.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.os.Bundle;

public class HumeSDK {
    public static String getChannel(Context context) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString("HUME_CHANNEL");
    }
}
