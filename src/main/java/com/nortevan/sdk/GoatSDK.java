/*
 * Implements the CnApi entry point as a lazily created singleton that fans each call out to
 * GoatApi, to the plugin dispatcher held by PluginManager, and, when their classes are present, to
 * the push and ad modules. initApplication must run first, because it installs the PluginCallback
 * dispatcher that several later methods fetch back from PluginManager. initActivity then runs a
 * staged startup: it polls ConfigStorage for a config on a 150 ms timer, may show a privacy
 * dialog, requests phone and storage permissions, and only then initializes the plugin and GoatApi
 * for the activity, which is where the game's callback is passed on. Lifecycle, business and ad
 * calls are simple forwards after that. The static retry counters and the dialog's WebView are
 * shared state that onDestroy resets.
 */
package com.nortevan.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.lib.TTAdSdk.TTAdSdkAPI;
import com.nortevan.lib.TTAdSdk.storage.AdStorage;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.plugin.PluginCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no business logic of its own beyond the startup chain initActivity, doInit,
 * alertUserAgreement, doPermissions and doInitActivity; every other method is a pass-through,
 * sometimes preceded or followed by a plugin, push or ad call.
 */
public class GoatSDK implements CnApi {
    private static final String TAG = "GoatSDK API";
    //创建实例
    private static GoatSDK INSTANCE;
    /**
     * Static, so it is shared by every doInit call in the process. It is set back to 0 only in
     * onDestroy.
     */
    private static int curRetryTimes = 0;
    //最大重入次数
    private static int maxRetryTimes = 10;
    //隐私政策地址
    private static final String privacyUrl = "https://privacy-terms.example/privacy.html";
    /**
     * Kept as a field only so onDestroy can destroy the WebView that the privacy dialog created.
     */
    private WebView wv;
    /**
     * Request code passed to the plugin with the permission results that doInitActivity builds
     * itself, not with results from the system.
     */
    private final int REQUEST_CODE = 984;
    /**
     * Push type value sent with the registration id in gameRole.
     */
    private final int PUSH_TYPE = 3;

    private GoatSDK() {

    }

    /**
     * 单例
     *
     * @return
     */
    public static GoatSDK getInstance() {
        // Double-checked creation: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both saw null from each creating
        // one.
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Convenience overload that passes no lifecycle callbacks.
     */
    public void initApplication(Application application, GoatEnv goatEnv) {
        this.initApplication(application, goatEnv, null);
    }

    /**
     * 初始化Application
     *
     * @param application
     */
    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatLifecycleCallbacks) {
        //注入
        PluginManager.getInstance().setCnPluginIDispatcher(new PluginCallback());

        // The plugin is initialized before the ad SDK and GoatApi, and it receives the same
        // environment and callbacks.
        PluginManager.getInstance().getCnPluginIDispatcher().initApplication(application, goatEnv, goatLifecycleCallbacks);

        // Ad calls are gated twice: Clazz.isDependency is checked on the class name, then the ad
        // SDK's own enable check for this context.
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI")) {
            //如果是开启
            if (TTAdSdkAPI.getInstance().enable(application.getApplicationContext()))
                TTAdSdkAPI.getInstance().init(application, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }

        // GoatApi is initialized last, after the plugin and ad setup.
        GoatApi.getInstance().initApplication(application, goatEnv, goatLifecycleCallbacks);
    }

    /**
     * 初始化
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void initActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {

        // The push module gets its onCreate hook before the config wait begins, so it does not
        // depend on the privacy or permission steps.
        if (Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI")) {
            JPushAPI.getInstance().jPluginInterfaceOnCreate(activity);
        }

        // doInit may finish later on a timer or after a dialog button, so the callback may be
        // invoked after initActivity has returned.
        doInit(activity, iDispatcherCallback);

    }


    /**
     * Polls for the config. If the config is present, it either goes straight to permissions
     * (isShowPrivacy == 0) or asks for the privacy dialog on the UI thread. If the config is
     * absent, it schedules itself again. Trace with maxRetryTimes 10 and no config: calls 1 to 10
     * each re-post after 150 ms, and call 11 passes the limit and asks for the dialog.
     */
    private void doInit(final Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        //最大尝试次数
        curRetryTimes++;
        // curRetryTimes is static and is not reset when init succeeds, so every doInit call in the
        // process counts against the limit. Once it passes maxRetryTimes, init goes on without a
        // config, and the privacy dialog is asked for as if the config wanted it.
        if (curRetryTimes > maxRetryTimes) {
            Log.d(TAG, "getCfg=null,curRetryTimes>maxRetryTimes");
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    alertUserAgreement(activity, mIDispatcherCallback);
                }
            });
        } else {
            Cfg cfg = ConfigStorage.getCfg();
            if (cfg != null) {
                if (cfg.getIsShowPrivacy() == 0) {
                    doPermissions(activity, mIDispatcherCallback);
                } else {
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            alertUserAgreement(activity, mIDispatcherCallback);
                        }
                    });

                }
            } else {
                Log.d(TAG, "getCfg=null,curRetryTimes=" + curRetryTimes);
                // The no-argument Handler is bound to the calling thread's Looper, so each retry
                // runs on the thread that called initActivity, which must therefore have a Looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        doInit(activity, mIDispatcherCallback);
                    }

                }, 150);//150毫秒后重试
            }
        }
    }

    /**
     * Asks for consent once per install. A true flag in the "userAgreementResult" preferences
     * skips the dialog entirely and goes on to permissions. Otherwise it builds a non-cancelable
     * dialog that shows the privacy page in a WebView and sizes it to the screen.
     */
    private void alertUserAgreement(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {

        SharedPreferences sp = activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        boolean isResult = sp.getBoolean("userAgreementResult", false);
        if (isResult) {
            doPermissions(activity, mIDispatcherCallback);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("请同意隐私政策");//设置对话框的标题

        // Replaces any WebView a previous dialog left in the field; onDestroy releases only the
        // one held at that time.
        wv = new WebView(activity);
        // Loading is posted to the UI thread, where WebView must be used.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                wv.loadUrl(privacyUrl);
            }
        });

        builder.setView(wv);
        // Not cancelable, so back or an outside tap cannot close the dialog; only the two buttons
        // below can.
        builder.setCancelable(false);
        // Agree continues the startup chain and then saves the flag that lets later launches skip
        // the dialog.
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doPermissions(activity, mIDispatcherCallback);
                //存储
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("userAgreementResult", true);
                edit.apply();
                dialog.dismiss();
            }
        });

        // Refuse tells the game through its GoatListener, if one was set with setGoatListener, and
        // then kills the process. The startup callback is never called in this path.
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (goatListener != null) {
                    goatListener.exitGame();
                }
                //不同意退出app
                //结束当前进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();

        // Size rule: landscape uses 60% of the display width and 90% of its height, portrait the
        // reverse. For example, a 1920x1080 landscape display gives 1152x972.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = 0;
        if (Utils.isScreenLandscape(activity)) {//横屏
            width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.6); // 设置宽度
            height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.9); // 设置高度
        } else {
            width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9); // 设置宽度
            height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6); // 设置高度
        }

        //重新设置宽高以达到满意的宽高
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * 申请权限
     *
     * @param activity
     * @param iDispatcherCallback
     */
    private void doPermissions(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        // Platforms "XiaoMi" and "shark" skip the permission request and pass null, so no
        // permission results are forwarded to the plugin.
        String platform = GoatSDK.getInstance().getPlatform(activity);
        if (platform.equals("XiaoMi") || platform.equals("shark")) {
            //小米/黑鲨直接进入
            doInitActivity(activity, iDispatcherCallback, null);
        } else {
            final String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The request is made only on API 23 and above when at least one of the three
            // permissions is missing. Otherwise init continues at once with whatever is already
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GoatPermissions.isHasPermission(activity, permissions)) {
                GoatPermissions.with(activity).constantRequest().permission(permissions).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant does not continue init from this callback; only a full
                        // grant does.
                        if (isAll) {
                            doInitActivity(activity, iDispatcherCallback, permissions);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Denial still continues init, so the game starts even without these
                        // permissions.
                        doInitActivity(activity, iDispatcherCallback, permissions);
                    }
                });
            } else {
                doInitActivity(activity, iDispatcherCallback, permissions);
            }
        }
    }

    /**
     * 进行初始化Sdk
     *
     * @param activity
     * @param dispatcher
     * @param permissionsList 只是用来回传参数，不做判断依据
     */
    private void doInitActivity(final Activity activity, final GoatIDispatcher<None> dispatcher, final String[] permissionsList) {
        //设置IMEI
        Device.setIMEI(activity);
        // Each permission is rechecked here rather than taken from the request callback. For
        // example, if READ_PHONE_STATE is granted and both storage permissions are denied, results
        // are {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED}.
        if (permissionsList != null) {
            int[] results = new int[permissionsList.length];
            for (int i = 0; i < permissionsList.length; i++) {
                // The plugin receives them as if they were a normal permission result under
                // REQUEST_CODE.
                results[i] = GoatPermissions.isHasPermission(activity, permissionsList[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            PluginManager.getInstance().getCnPluginIDispatcher().onRequestPermissionsResult(activity, REQUEST_CODE, permissionsList, results);
        }
        PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);

        // The game's startup callback is handed on here, so its result comes from GoatApi's own
        // initialization.
        GoatApi.getInstance().initActivity(activity, dispatcher);

        // Ad positions are loaded only once an activity exists and only when the ad module is
        // present and enabled.
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI")) {
            //广告 SDK 可用
            if (TTAdSdkAPI.getInstance().enable(activity)) {
                //load Ad 位置
                AdStorage.getAdPositions(activity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        GoatApi.getInstance().onSaveInstanceState(activity, bundle);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        GoatApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GoatApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    //---------------------------业务接口-----------------------------------

    /**
     * 权限请求结果
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only GoatApi sees real permission results; the plugin receives only the ones built in
        // doInitActivity.
        GoatApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 快速登入
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void quickLogin(Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // The callback is wrapped so the plugin learns the user id before the game hears of the
        // login. Failures and errors are forwarded unchanged through GoatIDispatcherManager.
        GoatApi.getInstance().quickLogin(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser data) {
                // This reads data.getUserId(), so a success without a user would throw here before
                // the game is told.
                PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, data.getUserId());
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, e);
            }
        });
    }

    /**
     * 充值
     *
     * @param activity
     * @param goatPay
     * @param dispatcher
     */
    @Override
    public void pay(final Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> dispatcher) {
        // Payment is handled entirely by GoatApi; the plugin is not told about it here.
        GoatApi.getInstance().pay(activity, goatPay, dispatcher);
    }

    /**
     * 消耗
     *
     * @param activity
     * @param dispatcher
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> dispatcher) {
        GoatApi.getInstance().apiConsumeOrders(activity, dispatcher);
    }

    /**
     * 登出
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void logout(Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().logout(activity, iDispatcherCallback);
    }

    /**
     * 退出应用
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void exitGame(Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().exitGame(activity, iDispatcherCallback);
    }

    /**
     * 上报角色数据
     *
     * @param activity  必须
     * @param role      必须，roleId、roleName、serverId、serverName、roleLevel、vipLevel
     * @param extendMap 自定义上报的键值对
     */
    @Override
    public void gameRole(Activity activity, GoatRole role, HashMap<String, String> extendMap) {
        // The role goes to GoatApi, then to the plugin, and then, if push is present and enabled,
        // may be reported with the push registration id.
        GoatApi.getInstance().gameRole(activity, role, extendMap);
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(activity, role);

        if (Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI")) {
            if (JPushAPI.getInstance().enable(activity)) {
                // Only the enter type 10003 with a non-null role triggers the push report.
                if (role != null && role.getGoatEnterType() == 10003) {
                    Log.d(TAG, "report:TYPE_ENTER_GAME");
                    // The report needs a stored logged-in user; without one it is skipped
                    // silently.
                    GoatUser user = AccessUserStorage.getAuthUser(activity);
                    if (user != null) {
                        // Sends the user id, the push registration id, PUSH_TYPE and the role and
                        // server ids. Only success is handled here, and it is only logged.
                        GoatHttpApi.reportRegistrationID(activity, user.getUserId(), JPushAPI.getInstance().getRegistrationID(activity), PUSH_TYPE, role.getGoatRoleId(), role.getGoatServerId(), new GoatIDispatcherSuccess<None>() {
                            @Override
                            public void onSuccess(String message, None data) {
                                Log.d(TAG, "reportRegistrationID success");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 数据事件统计，如注册、进入游戏、点击礼包、升级
     *
     * @param context
     * @param event
     */
    @Override
    public void trackEvent(Context context, String event) {
        // The event goes to the plugin first, then to GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(context, event);
        GoatApi.getInstance().trackEvent(context, event);
    }

    /**
     * 切换账号
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showChangeAccount(activity, iDispatcherCallback);
    }

    /**
     * 展示游戏必须实名认证页面
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showPlayMustRealNameAuth(activity, iDispatcherCallback);
    }

    /**
     * 展示浮标
     *
     * @param activity
     */
    @Override
    public void showFloatWindow(Activity activity) {
        GoatApi.getInstance().showFloatWindow(activity);
    }

    /**
     * 解散当前浮标
     *
     * @param activity
     */
    @Override
    public void dismissFloatWindow(Activity activity) {
        GoatApi.getInstance().dismissFloatWindow(activity);
    }

    /**
     * 跳转到客服
     *
     * @param activity
     * @param role     角色数据
     */
    @Override
    public void showCs(Activity activity, GoatRole role) {
        GoatApi.getInstance().showCs(activity, role);
    }

    /**
     * 跳转到论坛
     *
     * @param activity
     */
    @Override
    public void showBBS(Activity activity) {
        GoatApi.getInstance().showBBS(activity);
    }

    /**
     * 跳转到分享
     *
     * @param activity
     * @param shareMap 分享数据
     */
    @Override
    public void share(Activity activity, Map<String, Object> shareMap) {
        GoatApi.getInstance().share(activity, shareMap);
    }

    /**
     * 打开用户中心
     *
     * @param activity
     * @param role
     */
    @Override
    public void showUserCenter(Activity activity, GoatRole role) {
        GoatApi.getInstance().showUserCenter(activity, role);
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        GoatApi.getInstance().getUserInfo(activity, iDispatcherCallback);
    }

    /**
     * 设置GoatListener
     *
     * @param goatListener
     */
    @Override
    public void setGoatListener(GoatListener goatListener) {
        // The listener is stored in two places: GoatIDispatcherManager, which the privacy dialog's
        // refuse button reads, and GoatApi.
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
        GoatApi.getInstance().setGoatListener(goatListener);
    }

    /**
     * 跳转应用市场
     *
     * @param activity
     */
    @Override
    public void gotoMarket(Activity activity) {
        GoatApi.getInstance().gotoMarket(activity);
    }

    /**
     * 发送短信
     *
     * @param activity
     * @param phone               电话号码
     * @param iDispatcherCallback
     */
    @Override
    public void sendSms(Activity activity, String phone, final GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().sendSms(activity, phone, iDispatcherCallback);
    }

    /**
     * 绑定手机号
     *
     * @param activity
     * @param phone               电话号码
     * @param verifyCode          验证码
     * @param iDispatcherCallback
     */
    @Override
    public void bindPhone(Activity activity, String phone, String verifyCode, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().bindPhone(activity, phone, verifyCode, iDispatcherCallback);
    }

    /**
     * 获取Platform
     *
     * @param context
     */
    @Override
    public String getPlatform(Context context) {
        // doPermissions uses this value to choose whether to skip the permission request.
        return GoatApi.getInstance().getPlatform(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GoatApi.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        GoatApi.getInstance().onStart(activity);

        // The push start hook runs after GoatApi's onStart.
        if (Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI")) {
            JPushAPI.getInstance().jPluginInterfaceOnStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // On resume and pause, the plugin is notified before GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
        GoatApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
        GoatApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GoatApi.getInstance().onStop(activity);

        // The push stop hook runs after GoatApi's onStop.
        if (Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI")) {
            JPushAPI.getInstance().jPluginInterfaceOnStop(activity);
        }

    }

    @Override
    public void onRestart(Activity activity) {
        GoatApi.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // wv is set only if the privacy dialog was shown since the last destroy.
        if (wv != null) {
            wv.destroy();
            wv = null;
        }
        // Resets the poll count so a recreated activity can poll again, but with a limit of 3
        // instead of 10.
        curRetryTimes = 0;
        maxRetryTimes = 3;
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
        GoatApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GoatApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        GoatApi.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results reach the plugin first, then GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, resultCode, data);
        GoatApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Only GoatApi decides whether the key was consumed; its return value is passed straight
        // back.
        return GoatApi.getInstance().onKeyDown(activity, keyCode, event);
    }

    /**
     * Does nothing when the ad module is absent or disabled. In that case goatAdLoadListener is
     * never passed on, so it gets no callback.
     */
    public void loadAd(Activity activity, String adPositionSlotId, String loadAdType, String bidData, GoatAdLoadListener goatAdLoadListener) {
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI")) {
            if (TTAdSdkAPI.getInstance().enable(activity))
                TTAdSdkAPI.getInstance().loadAd(activity, adPositionSlotId, loadAdType, bidData, goatAdLoadListener);
        }
    }

    /**
     * Same gating as loadAd: without an enabled ad module, the display listener is never called.
     */
    public void showAd(Activity activity, String adPositionSlotId, GoatRole role, GoatAdDisplayListener goatAdDisplayListener) {
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI")) {
            if (TTAdSdkAPI.getInstance().enable(activity))
                TTAdSdkAPI.getInstance().showAd(activity, adPositionSlotId, role, goatAdDisplayListener);
        }
    }
}
