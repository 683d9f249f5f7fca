/*
 * Main entry point of the SDK, a singleton that adds login, payment, real-name, update-check and
 * floating-window behaviour to the lifecycle of CnApiImpl. Most user-facing actions start
 * GoatActivity with a "UiMode" extra that names the fragment to show. The caller's callback is
 * parked in CallbackManager so that screen can answer it. Session state lives in static fields:
 * the current Activity, the last role, and the login and account-switch flags. quickLogin, logout
 * and onDestroy set and reset these fields. initActivity must run before startLogin, because
 * startLogin reads mActivity, and optional modules are only touched when their enable or
 * dependency checks pass.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApiImpl;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;
import com.nortevan.sdk.mmy.MMYSDKApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class GoatApi extends CnApiImpl {

    /**
     * Created on first getInstance call and shared by every caller, including GoatApplication.
     */
    private static GoatApi INSTANCE = null;

    /**
     * Holds the role most recently submitted through gameRole.
     */
    public static GoatRole goatRole;
    /**
     * Set by initActivity; startLogin and its fallbacks launch screens from it, so it must not be
     * null when login starts.
     */
    public static Activity mActivity = null;
    /**
     * Becomes true only after a successful token login in quickLogin, and is cleared by logout and
     * onDestroy.
     */
    public static boolean IS_LOGIN_STATE = false;
    /**
     * Set true only by showChangeAccount; every quickLogin outcome and onDestroy put it back to
     * false.
     */
    public static boolean SWITCH_ACCOUNT_MODE = false;
    private static final String TAG = "GoatApi";

    /**
     * Number of started minus stopped activities; when it reaches zero in onStop, the countdown
     * timer is paused.
     */
    private static int activityActive = 0;

    public static volatile float floatY = 60;
    public static float floatX;

    private GoatApi() {
    }

    /**
     * 获取GoatApi单例
     */
    public static GoatApi getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (GoatApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatApi();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        super.initApplication(application, env, goatActivityLifecycleCallbacks);
        if (ShanYanSDKApi.getInstance().enable(application.getApplicationContext())) {
            // ShanYan logging is on only for the SANDBOX and FEATURE environments.
            boolean logEnable = env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE;
            ShanYanSDKApi.getInstance().initSDK(application.getApplicationContext(), logEnable);
        }
        // MMY is set up only when its class is present as a dependency.
        if(Clazz.isDependency("com.nortevan.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().initSDK(application);
        }
    }

    /**
     * 初始化流程
     */
    @Override
    public void initActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        super.initActivity(activity, iDispatcherCallback);
        // Stored before anything else because startLogin and its fallbacks later launch screens
        // from this activity.
        mActivity = activity;

        WxApi.getInstance().init(activity);

        if(iPayNowEnable()) {
            GoatIPayNow.getInstance().init(activity);
        }

        // 校验本地保存的订单
        QueryOrderManager.getInstance().verifyLocalOrders();

        // 初始化成功回调
        GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "初始化成功", null);

        // TapTap starts only after success has already been reported, so its setup does not affect
        // the init callback.
        if (Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi") && TapTapSDKApi.getInstance().enable(activity)) {
            TapTapSDKApi.getInstance().initSDK(activity);
        }

        // 延迟检查版本更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs two seconds after init on the Looper of the thread that called
                // initActivity, so the update screen does not compete with startup.
                GoatHttpApi.updateApp(activity, new GoatIDispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        GoatUpdateApp goatUpdateApp = null;
                        try {
                            // A parse failure leaves goatUpdateApp null, and the check then ends
                            // silently.
                            goatUpdateApp = new Gson().fromJson(jsonObject, GoatUpdateApp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "检查版本更新数据异常");
                        }
                        if (goatUpdateApp == null) {
                            return;
                        }
                        int version = Device.getVersionCode(activity);
                        // Either threshold triggers the screen; for example, installed version 12
                        // with force 10 and update 15 shows it because 12 < 15, while thresholds
                        // of 10 and 12 show nothing.
                        if (version < goatUpdateApp.getForceUpdateVersion() || version < goatUpdateApp.getUpdateVersion()) {
                            Intent intent = new Intent(activity, GoatActivity.class);
                            intent.putExtra("UiMode", UpdateAppFgt.class.getSimpleName());
                            intent.putExtra("GoatUpdate", goatUpdateApp);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Log.d(TAG, "检查版本更新onFailure：" + code + "，" + message);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            Log.d(TAG, "检查版本更新onError：" + e.getMessage());
                        }
                    }
                });
            }
        }, 2000);

    }

    /**
     * 切换账号
     */
    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // The callback is stored so the login screen or the ShanYan flow can answer it, and the
        // flag tells those screens this is an account switch.
        CallbackManager.getInstance().setApiLoginBasicCallback(iDispatcherCallback);
        SWITCH_ACCOUNT_MODE = true;
        GoatApi.getInstance().startLogin();
    }

    /**
     * 强制实名认证，已实名认证则直接返回
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // Read from local storage, so the check reflects the last saved user rather than a server
        // query.
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        boolean realNameCertification = goatUser.isAuthentication();
        // 如果未实名认证 弹出实名认证窗口
        if (!realNameCertification) {
            // The callback is stored only in the unauthenticated branch; an already verified user
            // causes no screen and no callback call here.
            CallbackManager.getInstance().setApiRealNameBasicCallback(iDispatcherCallback);
            Intent intent = new Intent(activity, GoatActivity.class);
            intent.putExtra("UiMode", PlayMustRealNameFgt.class.getSimpleName());
            activity.startActivity(intent);
        }

    }

    /**
     * 快捷登录
     *
     * @param activity 应用在前台的Activity
     * @param iDispatcherCallback   登录回调
     */
    @Override
    public void quickLogin(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // Calls that Utils.isNormalClick rejects as too rapid are dropped, and the callback is
        // never invoked.
        if (!Utils.isNormalClick()) {
            Log.d(TAG, "连续调用或点击quickLogin");
            return;
        }
        CallbackManager.getInstance().setApiLoginBasicCallback(iDispatcherCallback);
        // With a saved user, the stored token is tried first; without one, the flow goes straight
        // to startLogin.
        if (AccessUserStorage.exist(activity)) {
            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "quick_login");
            GoatHttpApi.accessToken(activity, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser goatUser) {
                    // On success the session flags are set, the user id becomes the analytics
                    // unique id, the caller is told, then the timer, socket and floating view are
                    // started.
                    IS_LOGIN_STATE = true;
                    SWITCH_ACCOUNT_MODE = false;
                    PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, goatUser.getUserId());
                    GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, msg, goatUser);
                    // 开启计时器
                    CountDownTimerManager.getInstance().startCountDownTimer();
                    GoatWsApi.wsLoginOut(activity);
                    FloatingView.get().add();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The saved user is cleared so the next quickLogin does not retry the same
                    // stored token, then the full login flow is opened.
                    AccessUserStorage.clear(activity);
                    SWITCH_ACCOUNT_MODE = false;
                    GoatApi.this.startLogin();
                }

                @Override
                public void onError(Exception e) {
                    // An error is handled exactly like a server failure.
                    AccessUserStorage.clear(activity);
                    SWITCH_ACCOUNT_MODE = false;
                    GoatApi.this.startLogin();
                }
            }));
        } else {
            SWITCH_ACCOUNT_MODE = false;
            GoatApi.this.startLogin();
        }
    }

    /**
     * 充值
     *
     * @param activity 应用在前台的Activity
     * @param goatPay  pay请求参数
     * @param iDispatcherCallback   支付回调
     */
    @Override
    public void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcherCallback) {
        // When MMY is present it handles the whole payment, and the local pay screen is never
        // shown.
        if(Clazz.isDependency("com.nortevan.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().goPay(activity, goatPay, iDispatcherCallback);
        } else {
            // The order and callback are parked before PayFgt starts, because that screen reads
            // them from CallbackManager.
            CallbackManager.getInstance().setGoatPay(goatPay);
            CallbackManager.getInstance().setApiPayBasicCallback(iDispatcherCallback);
            Intent intent = new Intent(activity, GoatActivity.class);
            intent.putExtra("UiMode", PayFgt.class.getSimpleName());
            activity.startActivity(intent);
        }
    }


    /**
     * 显示用户账户界面
     *
     * @param activity 应用在前台的Activity
     * @param goatRole 角色提交信息
     */
    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", UserCenterFgt.class.getSimpleName());
        intent.putExtra("GoatRole", goatRole);
        activity.startActivity(intent);
    }

    /**
     * 提交角色信息，并保存当前角色
     *
     * @param activity 应用在前台的Activity
     * @param goatRole 角色提交信息
     */
    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> kvParams) {
        super.gameRole(activity, goatRole, kvParams);
        // Saved only after the base class has submitted the role.
        GoatApi.goatRole = goatRole;

    }

    /**
     * 显示浮窗
     *
     * @param activity 应用在前台的Activity
     */
    @Override
    public void showFloatWindow(Activity activity) {
        super.showFloatWindow(activity);
        // Added on top of the base behaviour so the SDK's own floating view appears too.
        FloatingView.get().add();
    }

    /**
     * 隐藏浮窗
     *
     * @param activity 应用在前台的Activity
     */
    @Override
    public void dismissFloatWindow(Activity activity) {
        super.dismissFloatWindow(activity);
        FloatingView.get().remove();
    }

    @Override
    public void onStart(Activity activity) {
        // Counted before the base call, and the timer resumes on every start, not just the first.
        activityActive++;
        Log.d(TAG, "程序从后台唤醒");
        CountDownTimerManager.getInstance().resume();
        super.onStart(activity);
    }

    /**
     * 活动回到前台
     *
     * @param activity 游戏的Activity
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The floating view is re-added on each resume to match removeMainView in onPause.
        FloatingView.get().add();
    }

    /**
     * 活动进入后台
     *
     * @param activity 游戏的Activity
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        FloatingView.get().removeMainView();
    }

    @Override
    public void onStop(Activity activity) {
        // Example: with two activities started, the first stop leaves 1 and the timer keeps
        // running, while the second reaches 0 and pauses it.
        activityActive--;
        if (activityActive == 0) {
            Log.i(TAG, "程序进入后台");
            CountDownTimerManager.getInstance().pause();
        }
        super.onStop(activity);
    }

    /**
     * 账号登出
     *
     * @param activity 应用在前台的Activity
     */
    @Override
    public void logout(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        // Local session state and the timer are cleared before the base logout, and the socket and
        // floating view are torn down after it.
        IS_LOGIN_STATE = false;
        CountDownTimerManager.getInstance().stop();
        CountDownTimerManager.getInstance().setShowRN(false);
        super.logout(activity, iDispatcherCallback);
        GoatWsApi.close();
        FloatingView.get().removeMainView();
        // TapTap is logged out only when its class is present and it reports itself enabled for
        // this activity.
        if (Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi") && TapTapSDKApi.getInstance().enable(activity)) {
            TapTapSDKApi.getInstance().logout();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Every static session field and the activity counter are reset, so a later initActivity
        // starts from a clean state.
        IS_LOGIN_STATE = false;
        WxApi.getInstance().onDestroy(activity);
        if(iPayNowEnable()) {
            GoatIPayNow.getInstance().onDestroy();
        }
        CountDownTimerManager.getInstance().stop();
        activityActive = 0;
        GoatWsApi.destroy();
        SWITCH_ACCOUNT_MODE = false;
        FloatingView.get().remove();
    }

    /**
     * Tries ShanYan one-tap login first; its success answers ConfigUtils.apiSuccessCallback, while
     * its failure, error or a disabled ShanYan all fall back to the LoginFgt screen.
     */
    public void startLogin() {
        if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext())) {
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, false, new LoginCallback() {
                @Override
                public void onLoginSuccess(String msg, GoatUser goatUser) {
                    GoatIDispatcherManager.getInstance().onSuccess(ConfigUtils.apiSuccessCallback, msg, goatUser);
                }

                @Override
                public void onLoginFailure(int code, String msg) {
                    GoatApi.this.doNormalLogin(mActivity);
                }

                @Override
                public void onLoginError(Exception e) {
                    GoatApi.this.doNormalLogin(mActivity);
                }
            });
        } else {
            GoatApi.this.doNormalLogin(mActivity);
        }
    }

    /**
     * Opens GoatActivity in the LoginFgt mode, the shared fallback for every path that cannot use
     * one-tap login.
     */
    private void doNormalLogin(Context activity) {
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
        activity.startActivity(intent);
    }

    public boolean iPayNowEnable() {
        // Reports whether the IPayNow module class is on the classpath; initActivity and onDestroy
        // both check it before touching IPayNow.
        return Clazz.isDependency("com.nortevan.sdk.ipaynow.GoatIPayNow");
    }

    public boolean isWXEnable(Context context) {
        // WeChat counts as enabled only when the WX_APP_ID meta-data value is non-empty.
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("WX_APP_ID"));
    }
}
