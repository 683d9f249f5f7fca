/*
 * Hands each incoming intent to the IWXAPI held by WxApi, which calls back onReq or onResp, and
 * finishes itself once the intent has been dealt with, so no screen of its own stays open.
 */
package com.nortevan.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers to: a login answer goes to the pending WxApi login.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WxApi wxApi = WxApi.getInstance();
        // Finishes at once when WxApi has no api or the intent is not one IWXAPI can handle.
        if (wxApi.api == null || !wxApi.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth answer to a pending login is delivered; other responses just close the
        // activity.
        WxApi.WxLoginSuccessCallback callback = WxApi.getInstance().loginCallback;
        if (callback != null && resp instanceof SendAuth.Resp) {
            // The pending callback is cleared before use, so one login gets its answer only once.
            WxApi.getInstance().loginCallback = null;
            // Any code other than OK, a cancel included, goes to failure with WeChat's errCode.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.authCode(((SendAuth.Resp) resp).code);
            } else {
                callback.failure(resp.errCode);
            }
        }
        finish();
    }
}
