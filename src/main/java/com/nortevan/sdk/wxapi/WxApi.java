/*
 * Singleton holding the IWXAPI made in init and the one login waiting for an answer. login stores
 * the callback before sending the auth request, and WXEntryActivity later takes and clears it.
 * onDestroy drops both the callback and the api, after which login reports ERR_UNSUPPORT until
 * init runs again.
 */
package com.nortevan.sdk.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nortevan.base.utils.MetaData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login and pay through the WeChat OpenSDK, registered with meta-data WX_APP_ID. WeChat
 * answers to WXEntryActivity.
 */
public class WxApi {
    private static WxApi INSTANCE;

    /**
     * Null until init found a WX_APP_ID.
     */
    public IWXAPI api;

    /**
     * The login waiting for WeChat's answer; WXEntryActivity takes it.
     */
    WxLoginSuccessCallback loginCallback;

    private WxApi() {
    }

    public static WxApi getInstance() {
        if (INSTANCE == null) {
            synchronized (WxApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WxApi();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        String appId = MetaData.getInstance(activity).getValue("WX_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Made with the application context; the true argument asks the OpenSDK to check the app
        // signature.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public void login(Activity activity, WxLoginSuccessCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "goat_wx_login";
        // Set before sendReq, because WeChat's answer arrives in WXEntryActivity, which reads this
        // field.
        loginCallback = callback;
        // A missing api or a refused send is reported at once as ERR_UNSUPPORT, and the pending
        // callback is cleared so no later answer reaches it.
        if (api == null || !api.sendReq(req)) {
            loginCallback = null;
            callback.failure(BaseResp.ErrCode.ERR_UNSUPPORT);
        }
    }

    /**
     * data: the order's pay_way_data (appid, partnerid, prepayid, package, noncestr, timestamp, sign).
     */
    public void pay(JsonObject data) {
        PayReq req = new PayReq();
        // Every key must be present: for a missing one get returns null and the getAsString call
        // throws.
        req.appId = data.get("appid").getAsString();
        req.partnerId = data.get("partnerid").getAsString();
        req.prepayId = data.get("prepayid").getAsString();
        req.packageValue = data.get("package").getAsString();
        req.nonceStr = data.get("noncestr").getAsString();
        req.timeStamp = data.get("timestamp").getAsString();
        req.sign = data.get("sign").getAsString();
        api.sendReq(req);
    }

    public void onDestroy(Activity activity) {
        loginCallback = null;
        if (api != null) {
            api.detach();
            api = null;
        }
    }

    public interface WxLoginSuccessCallback {
        void authCode(String authCode);

        void failure(int errCode);
    }
}
