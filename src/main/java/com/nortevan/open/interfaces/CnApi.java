/*
 * Public contract between the game and the SDK. It covers setup, login and account flows, payment,
 * role reporting, UI entry points and a set of Activity lifecycle forwards. Most actions take the
 * current Activity and report back through a GoatIDispatcher typed with their result, such as
 * GoatUser for quickLogin or JsonObject for pay. Events not tied to one call go to the
 * GoatListener passed to setGoatListener.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's public API (mainland channel).
 */
public interface CnApi {
    /**
     * Works at Application level rather than with an Activity, and takes the chosen GoatEnv and
     * the game's own lifecycle callbacks.
     */
    void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks);

    void initActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    void quickLogin(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);

    void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcherCallback);

    void apiConsumeOrders(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    void logout(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    /**
     * Returns nothing and has no dispatcher; extendMap carries extra string pairs beside the
     * GoatRole.
     */
    void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> extendMap);

    void trackEvent(Context context, String event);

    void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);

    void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);

    void showFloatWindow(Activity activity);

    void dismissFloatWindow(Activity activity);

    void showCs(Activity activity, GoatRole goatRole);

    void showBBS(Activity activity);

    /**
     * shareMap values are untyped Objects, so the allowed keys and value types are a convention
     * between the caller and the implementation.
     */
    void share(Activity activity, Map<String, Object> shareMap);

    void showUserCenter(Activity activity, GoatRole goatRole);

    void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback);

    void setGoatListener(GoatListener goatListener);

    void gotoMarket(Activity activity);

    void sendSms(Activity activity, String phone, GoatIDispatcher<None> iDispatcherCallback);

    /**
     * The phone and verifyCode are both plain Strings; the result comes back as a GoatUser through
     * the dispatcher.
     */
    void bindPhone(Activity activity, String phone, String verifyCode, GoatIDispatcher<GoatUser> iDispatcherCallback);

    /**
     * Unlike the action methods, it returns its String at once rather than through a
     * GoatIDispatcher.
     */
    String getPlatform(Context context);

    /**
     * This method and the on* methods after it mirror the Activity callbacks of the same names,
     * each with the Activity as its first argument.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    /**
     * Returns a boolean, matching the shape of Activity.onKeyDown.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
