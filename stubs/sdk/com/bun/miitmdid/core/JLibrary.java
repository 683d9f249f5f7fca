// Stand-in for the MSA device-identifier SDK (not served by any registry): only the members the SDK
// calls. There is no native library to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
