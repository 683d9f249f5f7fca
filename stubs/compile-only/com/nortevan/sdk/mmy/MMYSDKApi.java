// Compile-only stand-in for the MMY channel module's API (not part of this source): the build
// removes it after compiling, so Clazz.isDependency("com.nortevan.sdk.mmy.MMYSDKApi") is false at
// run time. Billing here refuses: nothing is paid.
package com.nortevan.sdk.mmy;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;

public class MMYSDKApi {
    private static final MMYSDKApi INSTANCE = new MMYSDKApi();

    public static MMYSDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Application application) {
    }

    public void goPay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> dispatcher) {
        GoatIDispatcherManager.getInstance().onFailure(dispatcher, 1, "MMY channel module not packaged");
    }
}
