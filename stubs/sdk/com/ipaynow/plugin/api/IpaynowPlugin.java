// Stand-in for the iPayNow pay SDK (not served by any registry): only the members the SDK calls.
// No payment is made: every pay answers "02" (not paid). Only a test may set paid, and then pay
// answers "00".
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    public static boolean paid = false;
    public String lastPayData;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receivePayResult) {
        receiver = receivePayResult;
        return this;
    }

    public void pay(String data) {
        lastPayData = data;
        ResponseParams params = new ResponseParams();
        params.respCode = paid ? "00" : "02";
        params.respMsg = paid ? "支付成功" : "未支付";
        receiver.onIpaynowTransResult(params);
    }

    public void onActivityDestroy() {
        receiver = null;
    }
}
