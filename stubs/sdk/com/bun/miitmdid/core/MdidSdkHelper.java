// Stand-in for the MSA device-identifier SDK (not served by any registry): only the members the SDK
// calls. No phone maker's identifier service exists here, so it answers at once that the device
// is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 0;
    }
}
