/*
 * Wraps TapLogin behind a lazily created singleton. enable and initSDK both read the client id
 * from manifest meta-data; login runs TapLogin's flow and, on success, sends the access token to
 * the server's partner login under the name "TapTap". The server's answer, TapLogin's cancel and
 * its errors all go to the caller's LoginCallback.
 */
package com.nortevan.sdk.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.taptap.sdk.TapLogin;

/**
 * TapTap login, configured from manifest meta-data TAPTAP_CLIENT_ID: the TapTap token is
 * exchanged for a Goat user through the server's partner login.
 */
public class TapTapSDKApi {
    private static TapTapSDKApi instance;

    private TapTapSDKApi() {
    }

    public static TapTapSDKApi getInstance() {
        if (null == instance) {
            instance = new TapTapSDKApi();
        }
        return instance;
    }

    /**
     * True only when TAPTAP_CLIENT_ID is present and not empty.
     */
    public boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("TAPTAP_CLIENT_ID"));
    }

    public void initSDK(Activity activity) {
        TapLogin.init(activity.getApplicationContext(), MetaData.getInstance(activity).getValue("TAPTAP_CLIENT_ID"));
    }

    public void login(final Activity activity, final LoginCallback loginCallback) {
        TapLogin.login(activity, new TapLogin.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                // The token is sent as a JSON object string, for example {"token":"abc"}.
                JsonObject token = new JsonObject();
                token.addProperty("token", accessToken);
                // The server call runs through GoatIDispatcherWithLoading bound to the activity,
                // and each of its three outcomes is passed straight on to loginCallback.
                GoatHttpApi.partner(activity, "TapTap", token.toString(), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String message, GoatUser user) {
                        loginCallback.onLoginSuccess(message, user);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loginCallback.onLoginFailure(code, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        loginCallback.onLoginError(e);
                    }
                }));
            }

            @Override
            public void onCancel() {
                // A cancel by the user is reported as a failure with code -1, not as an error.
                loginCallback.onLoginFailure(-1, "取消登录");
            }

            @Override
            public void onError(Exception e) {
                loginCallback.onLoginError(e);
            }
        });
    }

    /**
     * Only signs out of TapLogin; no server call is made here.
     */
    public void logout() {
        TapLogin.logout();
    }
}
