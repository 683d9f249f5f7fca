/*
 * Base for Robolectric tests that run the SDK against a local GoatServerStub. Before each test it
 * clears the SDK's static singletons and flags by reflection, starts the server, writes its URL
 * into the application's meta-data and sets a recording Listener on GoatSDK; after each test it
 * stops the server. The helpers then drive the SDK: initApplication and startGame bring it up,
 * await and advance move the main looper and clocks, and nextScreen, awaitScreen, typeInto and
 * loginNewAccount work the SDK's screens as a user would.
 */
package com.nortevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in, points GOAT_API_URL at it and starts the SDK as a game's Application does.
 * The SDK's singletons outlive a test under Robolectric, so they are dropped before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GoatTestBase {
    protected GoatServerStub server;
    protected Application app;
    protected final Listener listener = new Listener();

    /** Records every callback it gets. */
    public static class Result<T> implements GoatIDispatcherCallback<T> {
        /**
         * volatile so that a write from another thread is seen by await's polling.
         */
        public volatile boolean done;
        public String message;
        public T data;
        /**
         * Stays -1 until a callback arrives; onSuccess sets 0, onFailure sets the server's code,
         * and onError leaves it at -1 with error set.
         */
        public int code = -1;
        public Exception error;

        @Override
        public void onSuccess(String message, T data) {
            this.message = message;
            this.data = data;
            code = 0;
            done = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }
    }

    /** The game's GoatListener: records what it was told, in order. */
    public static class Listener implements GoatListener {
        /**
         * One entry per call, so a repeated event shows up as a repeated name.
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * Set by both updateUserInfo and changeAccountEvent, whichever came last.
         */
        public GoatUser lastUser;

        @Override
        public void updateUserInfo(GoatUser user) {
            calls.add("updateUserInfo");
            lastUser = user;
        }

        @Override
        public void logout() {
            calls.add("logout");
        }

        @Override
        public void changeAccountEvent(GoatUser user) {
            calls.add("changeAccountEvent");
            lastUser = user;
        }

        @Override
        public void exitGame() {
            calls.add("exitGame");
        }
    }

    @Before
    public void startSdk() throws Exception {
        // Each named class's static INSTANCE is set to null so state kept by one test can't reach
        // the next through it; each class must declare a field of that name, or getDeclaredField
        // throws.
        for (String singleton : new String[]{"com.nortevan.sdk.GoatSDK", "com.nortevan.sdk.GoatApi",
                "com.nortevan.sdk.callback.CallbackManager", "com.nortevan.sdk.callback.QueryOrderManager",
                "com.nortevan.sdk.storage.LoginAccountStorage", "com.nortevan.sdk.storage.PurchaseStorage",
                "com.nortevan.sdk.lib.floatingview.FloatingView",
                "com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager"}) {
            setStatic(singleton, "INSTANCE", null);
        }
        setStatic("com.nortevan.sdk.GoatSDK", "curRetryTimes", 0);
        setStatic("com.nortevan.sdk.GoatSDK", "maxRetryTimes", 10);
        setStatic("com.nortevan.base.utils.Utils", "lastClickTime", -1000L);
        setStatic("com.nortevan.sdk.GoatApi", "activityActive", 0);
        com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt.isShowing = false;
        // The static fields on GoatApi are put back to logged-out values by hand, since clearing
        // the singletons does not touch them.
        GoatApi.mActivity = null;
        GoatApi.IS_LOGIN_STATE = false;
        GoatApi.SWITCH_ACCOUNT_MODE = false;
        GoatApi.goatRole = null;
        // Setting the goat.log system property sends Robolectric's log output to stdout.
        if (System.getProperty("goat.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new GoatServerStub();
        String url = server.start();
        app = RuntimeEnvironment.getApplication();
        metaData("GOAT_API_URL", url);
        // Set before any init, so the test sees every callback from the start.
        GoatSDK.getInstance().setGoatListener(listener);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected void metaData(String key, String value) {
        // The app may have no meta-data Bundle yet, so one is created before the first put.
        if (app.getApplicationInfo().metaData == null) app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString(key, value);
    }

    /** GoatSDK.initApplication in SANDBOX, then waits for the config the server gave. */
    protected void initApplication() {
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        // Waits until ConfigStorage holds the config the server answered with.
        await(() -> ConfigStorage.getCfg() != null);
    }

    /** Starts the game's activity and GoatSDK.initActivity, as the game does; waits for "初始化成功". */
    protected FragmentActivity startGame() {
        // Granted up front, so any runtime check of these permissions passes under Robolectric.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initApplication();
        // setup() takes the activity through create, start and resume.
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(game, init);
        await(() -> init.done);
        // Forwards the game's resume to the SDK.
        GoatSDK.getInstance().onResume(game);
        return game;
    }

    /** Lets the main looper and the HTTP threads run until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // Each round drains the main looper, then sleeps 10 ms so other threads can deliver; 1000
        // rounds bound the wait.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked again right after idling, so a condition met by queued work returns without
            // sleeping.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test with "timed out" once the loop runs out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Advances the clocks (posted delays, the repeat-click guard). */
    public static void advance(long millis) {
        // Moves the clock forward and runs the main-looper tasks that fall due within the span.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The SDK screen the activity started last (null when none), created and resumed. */
    public static GoatActivity nextScreen(Activity from) {
        // The SDK may start screens from the activity or from the application context, so both
        // shadows are checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        // Built from the captured intent, so the screen gets the same extras the SDK sent.
        ActivityController<GoatActivity> controller = Robolectric.buildActivity(GoatActivity.class, intent).setup();
        // Drains the work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** As a new user: quickLogin, then the login screen's account form with a new account (the server creates it). */
    protected GoatUser loginNewAccount(FragmentActivity game, String account, String password) {
        Result<GoatUser> login = new Result<>();
        // quickLogin has to open the login screen here; nextScreen picks it up.
        GoatSDK.getInstance().quickLogin(game, login);
        GoatActivity screen = nextScreen(game);
        advance(1000); // past the screens' repeat-click guard (SingleClickListener)
        screen.findViewById(com.nortevan.base.reflection.Resource.getId(screen, "btn_goat_login")).performClick();
        typeInto(screen, "iet_account_login", account);
        typeInto(screen, "iet_psw_login", password);
        ((android.widget.CheckBox) screen.findViewById(com.nortevan.base.reflection.Resource.getId(screen, "cb_agree_scheme"))).setChecked(true);
        screen.findViewById(com.nortevan.base.reflection.Resource.getId(screen, "btn_confirm_login")).performClick();
        await(() -> login.done);
        // The server's message becomes the assertion text, so a failed login shows why.
        assertTrue(login.message, login.code == 0);
        return login.data;
    }

    /** Types into the GoatIconEditText of that id. */
    protected static void typeInto(Activity screen, String id, String text) {
        input(screen, id).setText(text);
    }

    /** The edit text inside the GoatIconEditText of that id. */
    protected static android.widget.EditText input(Activity screen, String id) {
        android.view.View field = screen.findViewById(com.nortevan.base.reflection.Resource.getId(screen, id));
        // The given id finds the compound view; its inner EditText is then found by et_iet_input.
        return field.findViewById(com.nortevan.base.reflection.Resource.getId(screen, "et_iet_input"));
    }

    /** Waits for the SDK to start a screen (e.g. after a server answer), then gives it as nextScreen does. */
    public static GoatActivity awaitScreen(Activity from) {
        // peek leaves the intent in place, so nextScreen can still take it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextScreen(from);
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; setAccessible lets a
        // private static be written, and set takes null as the target because the field is static.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
