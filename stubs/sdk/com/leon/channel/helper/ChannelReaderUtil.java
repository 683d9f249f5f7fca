// Stand-in for the APK channel reader (not served by any registry): only the members the SDK calls.
// The real one reads the channel a packer writes into the APK; this one reads the application's
// meta-data "PACKER_CHANNEL" (null when absent), so a test or app can give one.
package com.leon.channel.helper;

import android.content.Context;
import android.os.Bundle;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString("PACKER_CHANNEL");
    }
}
