/*
 * Wraps the one-key phone login library so that the app can check availability, start it, and run
 * a login or phone bind. enable and initSDK both read the SHANYAN_APP_ID metadata value. When init
 * reports 1022, initSDK pre-fetches the phone number through getPhoneInfo. openLoginAuth first
 * installs the page config built by ConfigUtils and then opens the auth page. On a successful
 * one-key result it pulls the token out of the result JSON and sends it to the backend as either a
 * "phone" third-party login or a phone bind, then passes the outcome to the caller's
 * LoginCallback.
 */
package com.nortevan.sdk.lib.shanyan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.callback.ShanYanCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 闪验SDK API
 */
public class ShanYanSDKApi {

  private static final String TAG = "lib-shanyan";

  /**
   * Login type sent to GoatHttpApi.thirdLogin for one-key logins; the bind path does not use it.
   */
  private final static String type = "phone";
  private static final int CODE_STATE_SUCCESS_NORMAL = 1022;                // 操作成功，或预取号成功
  /**
   * The one-key login listener also checks this code, where it means that a token is present in
   * the result.
   */
  private static final int CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH = 1000;        // 拉起授权页成功

  /**
   * Lazily created shared instance; getInstance uses a double check so that the lock is taken only
   * while it is still null.
   */
  private static ShanYanSDKApi INSTANCE;

  public static ShanYanSDKApi getInstance() {
    if (INSTANCE == null) {
      synchronized (ShanYanSDKApi.class) {
        if (INSTANCE == null) {
          INSTANCE = new ShanYanSDKApi();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * Returns true only when the metadata value is non-empty; a missing or empty SHANYAN_APP_ID is
   * logged and gives false.
   */
  public boolean enable(Context context) {
    String shanYanAppId = MetaData.getInstance(context).getValue("SHANYAN_APP_ID");
    if (TextUtils.isEmpty(shanYanAppId)) {
      Log.d(TAG, "SHANYAN_APP_ID未设置，不整合一键登录模块");
      return false;
    }
    return true;
  }

  /**
   * 初始化闪验SDK
   *
   * @param context 上下文
   * @param isDebug 是否调试模式
   */
  public void initSDK(final Context context, boolean isDebug) {
    // The debug flag is set on the shared manager before init is called.
    OneKeyLoginManager.getInstance().setDebug(isDebug);
    // Uses the same metadata key that enable checks, so an app without SHANYAN_APP_ID reaches init
    // with that empty or missing value.
    OneKeyLoginManager.getInstance().init(context, MetaData.getInstance(context).getValue("SHANYAN_APP_ID"), new InitListener() {

      /**
       * code==1022表示判断结果为可以提供闪验一键登录服务，此时可以进行预取号操作。
       * 其他code值表示本认证闪验功能不可用*/
      @Override
      public void getInitStatus(int code, String result) {
        Log.d(TAG, "闪验SDK初始化： code==" + code + "   result==" + result);
        // The phone pre-fetch is started only on 1022; any other init code is just logged.
        if (code == CODE_STATE_SUCCESS_NORMAL) {
          // Every outcome of this pre-fetch is ignored, so its only visible effect is the log line
          // written in getPhoneInfo.
          getPhoneInfo(new ShanYanCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int failCode, String message) {

            }

            @Override
            public void onError(Exception e) {

            }
          });
        }
      }
    });
  }

  /**
   * 获取手机信息
   *
   * @param shanYanCallback 获取手机信息回调
   */
  public void getPhoneInfo(final ShanYanCallback shanYanCallback) {
    // Maps the SDK status to the callback: 1022 calls onSuccess(result), and any other code calls
    // onFailure(code, result). onError is never called from here.
    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
      @Override
      public void getPhoneInfoStatus(int code, String result) {
        Log.d(TAG, "预取号： code==" + code + "   result==" + result);
        // 1022预取号成功
        if (code == CODE_STATE_SUCCESS_NORMAL) {
          shanYanCallback.onSuccess(result);
        } else {
          shanYanCallback.onFailure(code, result);
        }
      }
    });
  }

  public void openLoginAuth(final Activity activity, final boolean isBindPhone, final LoginCallback loginCallback) {
    // The theme is installed before the page opens; isBindPhone picks bind or login texts, dialog
    // height and extra buttons.
    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getEConfig(activity, isBindPhone), null);
    OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
      @Override
      public void getOpenLoginAuthStatus(int code, String result) {
        // Only codes other than 1000 are reported, using innerDesc from the result JSON. If result
        // is not JSON, the exception is printed and loginCallback is not called.
        if (code != CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
          try {
            Log.d(TAG, new JSONObject(result).optString("innerDesc"));
            loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }, new OneKeyLoginListener() {

      @Override
      public void getOneKeyLoginStatus(int code, String result) {
        try {

          if (code == CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
            if (!isBindPhone) {

              // Example: a result of {"token":"abc"} gives a body of {"token":"abc"}. A missing
              // token gives "" from optString.
              JSONObject rootJson = new JSONObject();
              try {
                rootJson.put("token", new JSONObject(result).optString("token"));
              } catch (JSONException e) {
                e.printStackTrace();
              }

              // The auth page is closed here only on failure or error. On success it stays open,
              // and the caller's callback decides what happens next.
              GoatHttpApi.thirdLogin(activity, type, rootJson.toString(), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String authInfo, GoatUser goatUser) {
                  loginCallback.onLoginSuccess(authInfo, goatUser);
                }

                @Override
                public void onFailure(int code, String message) {
                  loginCallback.onLoginFailure(code, message);
                  OneKeyLoginManager.getInstance().finishAuthActivity();
                }

                @Override
                public void onError(Exception e) {
                  loginCallback.onLoginError(e);
                  OneKeyLoginManager.getInstance().finishAuthActivity();
                }
              }));
            } else {
              // The bind request sends the bare token string, not a JSON wrapper.
              GoatHttpApi.bindPhoneOneKey(activity, new JSONObject(result).optString("token"), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String authInfo, GoatUser goatUser) {
                  loginCallback.onLoginSuccess(authInfo, goatUser);
                }

                @Override
                public void onFailure(int code, String message) {
                  loginCallback.onLoginFailure(code, message);
                  OneKeyLoginManager.getInstance().finishAuthActivity();
                }

                @Override
                public void onError(Exception e) {
                  loginCallback.onLoginError(e);
                  OneKeyLoginManager.getInstance().finishAuthActivity();
                }
              }));
            }
          } else {
            // Other codes, such as a closed page, are logged and reported as a failure.
            Log.d(TAG, new JSONObject(result).optString("innerDesc"));
            // Any code other than 1000, or an unparsable result, ends here. A JSON error is caught
            // below and only printed, with no callback.
            loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
