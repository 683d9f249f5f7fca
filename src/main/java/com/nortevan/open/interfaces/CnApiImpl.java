/*
 * Provides default behaviour for the CnApi and CnApplicationApi entry points. initApplication sets
 * up crash reporting, channel, device, HTTP and config storage at application start, while most
 * activity and channel hooks are empty no-ops. The network calls (gameRole, logout, getUserInfo,
 * sendSms, bindPhone) go through GoatHttpApi, with GoatIDispatcherWithLoading wrapping the
 * callback. Their results are relayed through the GoatIDispatcherManager singleton, which also
 * holds the game's GoatListener. ContextManager keeps the application context set at init and the
 * activity last passed to initActivity, onResume or onPause.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.WebDispatcher;
import com.nortevan.base.view.webview.WebViewDialogManager;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so it is only used through a subclass, which can override any of the empty
 * hooks below.
 */
public abstract class CnApiImpl implements CnApi, CnApplicationApi {

    /**
     * Region value sent with each SMS and phone-binding request from sendSms and bindPhone.
     */
    private final String cnRegion = "86";

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        // The application context is stored first because the crash reporter init on the next
        // steps reads it back from ContextManager.
        Context context = application.getApplicationContext();
        ContextManager.setApplicationContext(context);
        // The game's lifecycle callbacks (optional) follow every activity of the application.
        if (goatActivityLifecycleCallbacks != null) {
            application.registerActivityLifecycleCallbacks(goatActivityLifecycleCallbacks);
        }
        // The app id comes from MetaData under BUGLY_APP_ID; the third argument is true only for
        // the SANDBOX and FEATURE environments, so RELEASE and any other env pass false.
        CrashReport.initCrashReport(ContextManager.getApplicationContext(), MetaData.getInstance(context).getValue("BUGLY_APP_ID"), env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        ChannelInfo.init(context);
        Device.init(application, true);
        GoatHttpApi.setTargetUnion();
        // setTargetUnion runs before this init, and the environment is passed as its toString()
        // name.
        GoatHttpApi.init(context, env.toString());
        // Installs are uploaded only in RELEASE, so sandbox and test environments never report
        // them.
        if (env == GoatEnv.RELEASE) {
            LogManager.getInstance().uploadInstalls(context);
        }
        // The config key is looked up per environment through getGameKey(env).
        ConfigStorage.initCfg(context, MetaData.getInstance(context).getGameKey(env));
    }

    /**
     * Channel application hooks are no-ops here; a subclass overrides them when its channel needs
     * work at these points.
     */
    @Override
    public void channelAttachBaseContext(Application application) {

    }

    @Override
    public void channelOnCreate() {

    }

    @Override
    public void channelOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void channelOnTerminate() {

    }

    /**
     * trackEvent, gotoMarket, share and showBBS do nothing by default.
     */
    @Override
    public void trackEvent(Context context, String event) {

    }

    @Override
    public void gotoMarket(Activity activity) {

    }

    @Override
    public void share(Activity activity, Map<String, Object> map) {

    }

    @Override
    public void showBBS(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    /**
     * Returns false, so the key event is reported as not consumed.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Only records the activity in ContextManager; the callback is not invoked here.
     */
    @Override
    public void initActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        ContextManager.set(activity);
    }

    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> bizRequestData) {
        // Sends the role id, role name, server id and server name; bizRequestData is not used, and
        // only the success path is overridden, logging under the GoatGames tag.
        GoatHttpApi.gameRole(activity, goatRole.getGoatRoleId(),
                goatRole.getGoatRoleName(),
                goatRole.getGoatServerId(),
                goatRole.getGoatServerName(),
                new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String message, None data) {
                        Log.i("GoatGames", "Game Role success");
                    }
                }
        );
    }

    /**
     * User centre and float window calls are no-ops by default.
     */
    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {

    }

    @Override
    public void dismissFloatWindow(Activity activity) {

    }

    @Override
    public void showFloatWindow(Activity activity) {
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        // The caller's callback hears of success before the listener's exitGame runs; an exception
        // from either is caught and printed so it does not reach the caller.
        try {
            GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "Exit Game", new None());
            // The listener is optional, set through setGoatListener, so it is null-checked.
            if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                GoatIDispatcherManager.getInstance().getGoatListener().exitGame();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setGoatListener(GoatListener goatListener) {
        // Stores the listener in the GoatIDispatcherManager singleton, where exitGame and
        // bindPhone read it back.
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
    }

    @Override
    public void onResume(Activity activity) {
        // onResume and onPause both set this activity in ContextManager, so it tracks the activity
        // these hooks saw last.
        ContextManager.set(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ContextManager.set(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to WebViewDialogManager whatever the requestCode.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        // The wrapped callback goes straight to GoatHttpApi, without the relay through
        // GoatIDispatcherManager that getUserInfo uses.
        GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback));
    }

    @Override
    public void showCs(Activity activity, GoatRole goatRole) {
        // runOnUiThread makes the dialog get built on the UI thread whichever thread calls showCs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDispatcher dispatcher = new WebDispatcher() {
                    @Override
                    public void jsAskConsume(String data) {
                        // A consume request from the page calls apiConsumeOrders with a null
                        // callback; gtEvent and rechargeResult are ignored.
                        apiConsumeOrders(activity, null);
                    }

                    @Override
                    public void gtEvent(String data) {

                    }

                    @Override
                    public void rechargeResult(String data) {

                    }
                };
                WebViewDialogManager.getInstance().openCs(activity, goatRole, dispatcher);
            }
        });
    }

    /**
     * Empty by default, so consume requests from the showCs page do nothing unless a subclass
     * overrides it.
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {

    }

    @Override
    public void getUserInfo(Activity activity, final GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        // Each of success, failure and error from the inner callback is relayed to the caller
        // through GoatIDispatcherManager rather than called on it directly.
        GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<GoatUserInfo>(activity, new GoatIDispatcherCallback<GoatUserInfo>() {
            @Override
            public void onSuccess(String message, GoatUserInfo data) {
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception exception) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, exception);
            }
        }));
    }

    /**
     * Empty by default; the callback is not invoked.
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {

    }

    @Override
    public void sendSms(Activity activity, final String phone, final GoatIDispatcher<None> iDispatcherCallback) {
        // Each outcome first records a tracking event through the CN plugin dispatcher, then
        // relays to the caller, with failure and error sharing the send_sms_error event.
        GoatHttpApi.sendSms(activity, cnRegion, phone, "", new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_success");
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception exception) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, exception);
            }
        }));
    }

    @Override
    public void bindPhone(Activity activity, final String phone, String code, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // Same region and track-then-relay pattern as sendSms, but failure and error record
        // distinct events.
        GoatHttpApi.bindPhone(activity, cnRegion, phone, code, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser data) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_success");
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, data);
                // After the caller is notified, the listener, if set, also receives the bound user
                // through updateUserInfo.
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (goatListener != null) {
                    goatListener.updateUserInfo(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_failed");
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception exception) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_error");
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, exception);
            }
        }));
    }

    @Override
    public String getPlatform(Context context) {
        // The platform name is read from MetaData for the given context.
        return MetaData.getInstance(context).getPlatform();
    }
}
