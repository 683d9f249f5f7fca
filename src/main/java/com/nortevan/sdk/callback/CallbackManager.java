/*
 * Holds the registered dispatchers for login, bind, real-name and payment results and turns SDK
 * events into calls on them. Each do method gathers its data, either the locally stored auth user
 * or the given JsonObject, and forwards it through GoatIDispatcherManager with the matching
 * dispatcher. Some of these methods also notify the GoatListener. Each runs the caller's
 * UiActionCallback last, so UI work such as finishing an activity follows the notification.
 * Dispatchers are set through the setters and stay null until then; doLoginSuccess also updates
 * the global login flags in GoatApi.
 */
package com.nortevan.sdk.callback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.google.gson.JsonObject;

public class CallbackManager {

    private static CallbackManager INSTANCE = null;

    private CallbackManager() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static CallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 以下为基础回调
     */
    private GoatIDispatcher<GoatUser> apiBindBasicCallback;  // 绑定回调
    private GoatIDispatcher<GoatUser> apiLoginBasicCallback; // 登录回调
    private GoatIDispatcher<JsonObject> apiPayBasicCallback; // 支付回调
    private GoatIDispatcher<GoatUser> apiRealNameBasicCallback;  // 实名回调

    public void setApiBindBasicCallback(GoatIDispatcher<GoatUser> apiBindBasicCallback) {
        this.apiBindBasicCallback = apiBindBasicCallback;
    }

    public void setApiLoginBasicCallback(GoatIDispatcher<GoatUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public void setApiPayBasicCallback(GoatIDispatcher<JsonObject> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    public void setApiRealNameBasicCallback(GoatIDispatcher<GoatUser> apiRealNameBasicCallback) {
        this.apiRealNameBasicCallback = apiRealNameBasicCallback;
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void doExitGame(FragmentActivity activity) {
        // The activity is finished before the listener hears exitGame, and it must not be null or
        // the call throws before the listener is reached.
        activity.finish();
        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (goatListener != null) {
            goatListener.exitGame();
        }
    }

    /**
     * Payment bean kept for later reads; being public, it can also be assigned directly without
     * setGoatPay.
     */
    public GoatPay goatPay;

    public GoatPay getGoatPay() {
        return goatPay;
    }

    public void setGoatPay(GoatPay goatPay) {
        this.goatPay = goatPay;
    }

    /**
     * 登录回调
     *
     * @param activity
     * @param message
     */
    public void doLoginSuccess(Activity activity, String message, UiActionCallback uiActionCallback) {
        // In switch-account mode the previous login's websocket is closed before the new session
        // is marked logged in. The flag is cleared right after, so a later plain login does not
        // close the socket again.
        if (GoatApi.SWITCH_ACCOUNT_MODE) {
            // 切换账号
            GoatWsApi.close(); // 杀掉上一个登陆的websocket
        }
        GoatApi.IS_LOGIN_STATE = true;
        GoatApi.SWITCH_ACCOUNT_MODE = false; // 切号完成

        // The countdown timer and websocket calls run before the floating view appears and before
        // the login dispatcher fires.
        CountDownTimerManager.getInstance().startCountDownTimer();
        GoatWsApi.wsLoginOut(activity);

        // 显示悬浮球
        FloatingView.get().add();

        // 取到本地用户信息
        GoatUser authUser = AccessUserStorage.getAuthUser(activity);
        // authUser comes from local storage, so it is whatever the login flow saved before calling
        // this method.
        GoatIDispatcherManager.getInstance().onSuccess(apiLoginBasicCallback, message, authUser);
        if (uiActionCallback != null) {
            uiActionCallback.action();
        }
    }

    /**
     * 实名回调
     *
     * @param activity
     * @param message
     */
    public void doRealNameSuccess(Activity activity, String message, UiActionCallback uiActionCallback) {
        // 取到本地用户信息
        GoatUser authUser = AccessUserStorage.getAuthUser(activity);
        // Unlike login, real-name success leaves the login flags alone but also pushes the
        // refreshed user to GoatListener.updateUserInfo.
        GoatIDispatcherManager.getInstance().onSuccess(apiRealNameBasicCallback, message, authUser);

        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (goatListener != null) {
            goatListener.updateUserInfo(authUser);
        }

        if (uiActionCallback != null) {
            uiActionCallback.action();
        }
    }

    /**
     * 绑定回调
     *
     * @param activity
     * @param message
     */
    public void doBindSuccess(Activity activity, String message, UiActionCallback uiActionCallback) {
        // 取到本地用户信息
        GoatUser authUser = AccessUserStorage.getAuthUser(activity);
        // Bind success follows the same order as real-name: dispatcher first, then the listener
        // update, then the UI action.
        GoatIDispatcherManager.getInstance().onSuccess(apiBindBasicCallback, message, authUser);
        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (goatListener != null) {
            goatListener.updateUserInfo(authUser);
        }
        if (uiActionCallback != null) {
            uiActionCallback.action();
        }
    }

    /**
     * 支付回调
     *
     * @param type
     * @param message
     */
    public void doPayResult(int type, String message, JsonObject data, UiActionCallback uiActionCallback ) {
        // type picks the branch. 0 calls onSuccess with data, 1 calls onFailure with type itself
        // as the error code, and 2 calls onError with the message wrapped in an Exception. For
        // example, AliPayApi's non-9000 status arrives as 1. Any other value hits default, so
        // neither the dispatcher nor uiActionCallback runs.
        switch (type) {
            //success
            case 0:
                GoatIDispatcherManager.getInstance().onSuccess(apiPayBasicCallback, message, data);
                if(uiActionCallback != null){
                    uiActionCallback.action();
                }
                break;
            //failure
            case 1:
                GoatIDispatcherManager.getInstance().onFailure(apiPayBasicCallback, type, message);
                if (uiActionCallback != null) {
                    uiActionCallback.action();
                }
                break;
            //error
            case 2:
                GoatIDispatcherManager.getInstance().onError(apiPayBasicCallback, new Exception(message));
                if(uiActionCallback != null){
                    uiActionCallback.action();
                }
                break;
            default:
        }

    }

}
