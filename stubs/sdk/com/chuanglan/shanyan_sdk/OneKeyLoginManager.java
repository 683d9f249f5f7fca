// Stand-in for the ShanYan one-key login SDK (not served by any registry): only the members the SDK calls.
// No carrier is asked: once initialised, pre-fetch answers 1022 and holds a fresh one-key token
// (token, which the server stand-in can map to a phone); the auth page answers 1000 (shown), then
// 1000 with that token {"token":...}, which is used up. No page is drawn.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    public String appId;
    public boolean authPageOpen;
    public ShanYanUIConfig authThemeConfig;
    public String token;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.appId = appId;
        listener.getInitStatus(1022, result("innerDesc", "初始化成功"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (appId == null) {
            listener.getPhoneInfoStatus(1023, result("innerDesc", "未初始化"));
        } else {
            token = UUID.randomUUID().toString();
            listener.getPhoneInfoStatus(1022, result("innerDesc", "预取号成功"));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        authThemeConfig = portrait;
    }

    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (appId == null) {
            openListener.getOpenLoginAuthStatus(1023, result("innerDesc", "未初始化"));
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        String used = token;
        token = null;
        authPageOpen = true;
        openListener.getOpenLoginAuthStatus(1000, result("innerDesc", "拉起授权页成功"));
        loginListener.getOneKeyLoginStatus(1000, result("token", used));
    }

    public void finishAuthActivity() {
        authPageOpen = false;
    }

    private static String result(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
