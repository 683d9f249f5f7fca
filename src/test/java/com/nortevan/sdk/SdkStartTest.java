/*
 * Robolectric tests drive GoatSDK start-up the way a game does: initApplication reads manifest
 * meta-data and fetches the config, and initActivity on a FragmentActivity then asks for privacy
 * consent and permissions, offers updates and reports through the Result callback. Each test sets
 * meta-data and the server's JSON before calling the SDK. It then waits on static state
 * (ConfigStorage, ChannelInfo, the plugin EVENTS lists) or on requests recorded by the mock web
 * server. Because that state outlives a test, the @Before method empties it first. The private
 * helpers at the end find the privacy dialog and views by resource name, drain recorded requests
 * and recompute the sign header.
 */
package com.nortevan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nortevan.GoatTestBase;
import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.sdk.lib.moos.HorizontalProgressView;
import com.nortevan.sdk.ui.GoatActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SdkStartTest extends GoatTestBase {
    /**
     * Order matters: a grant-results array of {0, -1, -1} maps to these entries in turn, so only
     * READ_PHONE_STATE is granted (0 is PERMISSION_GRANTED, -1 PERMISSION_DENIED).
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void clearStandIns() {
        // These fields are static and tests assert exact lists or null, such as AppLog.config
        // being null without TT_APP_ID, so leftovers from an earlier test would break them.
        BaiduAction.EVENTS.clear();
        BaiduAction.appId = null;
        AppLog.EVENTS.clear();
        AppLog.config = null;
        GismSDK.EVENTS.clear();
        // Needed because one test checks wasKilled for this pid, and privacyDialog() would
        // otherwise return a dialog left over from a previous test.
        ShadowProcess.clearKilledProcesses();
        ShadowAlertDialog.reset();
    }

    @Test
    public void initApplicationSetsUpChannelDeviceConfigAndPlugins() throws Exception {
        // No PACKER_CHANNEL, HUME_CHANNEL or TT_APP_ID is set, so the channel comes straight from
        // these three values.
        metaData("GOAT_AID", "5");
        metaData("GOAT_OID", "6");
        metaData("GOAT_CID", "7");
        metaData("BUGLY_APP_ID", "bugly-t10");
        metaData("BAIDU_ACTION_SET_ID", "b1");
        server.config.addProperty("isShowPrivacy", 1);
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        // The config is fetched off the calling thread, so assertions on it wait until
        // ConfigStorage holds it.
        await(() -> ConfigStorage.getCfg() != null);

        assertSame(app, ContextManager.getApplicationContext());
        assertEquals("bugly-t10", CrashReport.getAppID());
        assertEquals(Arrays.asList("5", "6", "7"), channel());
        assertFalse(Device.get(Device.Info.DEVICE_ID).isEmpty());
        // In this environment the OAID resolves to an empty string while the device id is still
        // filled.
        assertEquals("", Device.get(Device.Info.OAID));
        assertEquals("union", GoatHttpApi.getMode());
        assertEquals(1, ConfigStorage.getCfg().getIsShowPrivacy());
        assertEquals(server.config.get("privacyAgreementUrl").getAsString(), ConfigStorage.getCfg().getPrivacyAgreementUrl());
        assertEquals("b1", BaiduAction.appId);
        // Stays null because TT_APP_ID is absent; the channel test shows it being set once that
        // key exists.
        assertNull(AppLog.config);
        // No log is posted in SANDBOX; the release test shows the one install log.
        assertTrue(server.logs.isEmpty());
    }

    @Test
    public void lifecycleCallbacksHandedToInitApplicationFollowTheActivities() {
        List<String> seen = new ArrayList<>();
        Object self = new Object();
        // The proxy records the name of every callback it receives. Object methods go to a plain
        // object so that equals, hashCode and toString work, because returning null from hashCode
        // would fail when unboxed to int.
        GoatActivityLifecycleCallbacks callbacks = (GoatActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{GoatActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(self, args);
                    seen.add(method.getName());
                    return null;
                });
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX, callbacks);
        // setup() runs create, start and resume (and more), so containsAll is used rather than an
        // exact list.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed")));
    }

    @Test
    public void channelComesFromTheFirstSourceThatApplies() {
        metaData("GOAT_AID", "5");
        metaData("GOAT_OID", "6");
        metaData("GOAT_CID", "7");
        // A quoted, &-separated packer string; the later assertion of "12" shows the quotes are
        // stripped when it is parsed.
        metaData("PACKER_CHANNEL", "\"GOAT_AID=12\"&GOAT_OID=3&GOAT_CID=4");
        metaData("HUME_CHANNEL", "hume9");
        metaData("TT_APP_ID", "tt1");
        metaData("TT_CHANNEL", "c1");
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        // With TT_APP_ID present the HUME channel wins: it fills the AID, and OID and CID fall
        // back to "10000".
        assertEquals(Arrays.asList("hume9", "10000", "10000"), channel());
        assertNotNull(AppLog.config);

        // Removing keys from the live meta-data bundle and calling initApplication again shows
        // each call reads the channel afresh: without TT_APP_ID the packer values 12, 3, 4 win,
        // and without the packer string the plain 5, 6, 7 remain.
        app.getApplicationInfo().metaData.remove("TT_APP_ID");
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        assertEquals(Arrays.asList("12", "3", "4"), channel());

        app.getApplicationInfo().metaData.remove("PACKER_CHANNEL");
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        assertEquals(Arrays.asList("5", "6", "7"), channel());
    }

    @Test
    public void installLogIsSentOnceInReleaseOnly() throws Exception {
        // SANDBOX init first, then two RELEASE inits; only a RELEASE init sends the install log.
        initApplication();
        GoatSDK.getInstance().initApplication(app, GoatEnv.RELEASE);
        // Waits for the flag that marks the install log as uploaded; the second RELEASE init must
        // see it and not send again.
        await(() -> app.getSharedPreferences("goat_install_uploaded", 0).getBoolean("goat_install_uploaded", false));
        GoatSDK.getInstance().initApplication(app, GoatEnv.RELEASE);
        // Waits for the requests of both inits, then sleeps 300 ms of real time so a late
        // duplicate log would have arrived before the count is checked.
        await(() -> server.server.getRequestCount() >= 4);
        Thread.sleep(300);
        assertEquals(1, server.logs.size());
        String log = server.logs.get(0).get("log").getAsString();
        assertTrue(log, log.contains("\"install\""));
        assertEquals("union", server.logs.get(0).get("mode").getAsString());
    }

    /** Tried as a new user would: fresh install, privacy asked, agreed, update offered 2 s later. */
    @Test
    public void newUserAgreesToPrivacyThenUpdateScreenOpens() {
        // Config asks for privacy consent and the offered update is one version above the
        // installed one, so both screens appear.
        server.config.addProperty("isShowPrivacy", 1);
        server.update.addProperty("updateVersion", Device.getVersionCode(app) + 1);
        FragmentActivity game = newGame();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(game, init);
        AlertDialog dialog = privacyDialog();
        assertEquals("请同意隐私政策", shadowOf(dialog).getTitle());
        // The dialog's content is a WebView loading the privacy page.
        assertTrue(shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl().endsWith("privacy.html"));
        // The init callback is held until the user answers the dialog.
        assertFalse(init.done);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> init.done);
        assertEquals("初始化成功", init.message);

        // Nothing has started at 1900 ms and the update screen appears after 100 ms more, which
        // pins the delay to 2000 ms after init.
        advance(1900);
        assertNull(shadowOf(game).peekNextStartedActivity());
        advance(100);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        GoatActivity screen = nextScreen(game);
        assertEquals("发现新版本", ((TextView) view(screen, "tv_goat_update_app")).getText().toString());
        // The back button shows because only updateVersion is raised; the forced-update test shows
        // it hidden.
        assertEquals(View.VISIBLE, view(screen, "btn_header_back").getVisibility());

        // After the dialog record is reset, a second initActivity completes with no new dialog, so
        // the agreement is remembered.
        ShadowAlertDialog.reset();
        Result<None> next = new Result<>();
        GoatSDK.getInstance().initActivity(game, next);
        await(() -> next.done);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyRefusalExitsTheGame() {
        server.config.addProperty("isShowPrivacy", 1);
        Result<None> refused = new Result<>();
        GoatSDK.getInstance().initActivity(newGame(), refused);
        // Refusing calls exitGame on the listener and kills this process, and the init callback
        // never fires; advance(0) runs tasks already due.
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertEquals(Arrays.asList("exitGame"), listener.calls);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(refused.done);
    }

    @Test
    public void initActivityWaitsForTheConfigUpToTheRetryLimit() {
        // The server object is itself a Dispatcher; keeping it before replacing it lets the new
        // one fail only the config path with 503 and forward every other request.
        Dispatcher stub = server;
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) throws InterruptedException {
                return req.getPath().equals("/api/v1/config") ? new MockResponse().setResponseCode(503) : stub.dispatch(req);
            }
        });
        // Permissions are granted so no permission request holds up init.
        shadowOf(app).grantPermissions(PERMISSIONS);
        GoatSDK.getInstance().initApplication(app, GoatEnv.SANDBOX);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(game, init);
        // Together with the later 150 ms this reaches 1500 ms, at which point init stops waiting
        // for a config that never arrives.
        advance(1350);
        await(() -> server.server.getRequestCount() > 0);
        advance(0);
        assertFalse(init.done);
        // Every config request failed, so nothing was stored.
        assertNull(ConfigStorage.getCfg());
        advance(150);
        // without a config the user is still asked to agree before init goes on
        assertFalse(init.done);
        privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> init.done);
        assertEquals("初始化成功", init.message);
    }

    @Test
    public void permissionsAreAskedAndResultsGoToPlugins() {
        metaData("BAIDU_ACTION_SET_ID", "b1");
        // No grantPermissions here, so init must ask for them.
        initApplication();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(game, init);
        advance(0);
        // The request runs in a framework android.app.Fragment tagged "GoatPermissions", and init
        // stays pending until its results come back.
        Fragment asking = game.getFragmentManager().findFragmentByTag("GoatPermissions");
        assertNotNull(asking);
        assertFalse(init.done);

        // The shadow is updated to match the result array before the results are delivered, so
        // later permission checks agree with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        asking.onRequestPermissionsResult(985, PERMISSIONS, new int[]{0, -1, -1});
        await(() -> init.done);
        assertEquals("初始化成功", init.message);
        // BaiduAction gets the permissions and results with request code 984, while the fragment
        // was given 985.
        assertEquals(Arrays.asList("permissions [984, " + Arrays.toString(PERMISSIONS) + ", [0, -1, -1]]"), BaiduAction.EVENTS);
        advance(0);
        // The fragment is removed once the results are handled.
        assertNull(game.getFragmentManager().findFragmentByTag("GoatPermissions"));
    }

    @Test
    public void forcedUpdateHidesSkipThenDownloadsAndInstalls() throws Exception {
        int version = Device.getVersionCode(app);
        // forceUpdateVersion above the installed version makes the update mandatory.
        server.update.addProperty("forceUpdateVersion", version + 1);
        server.update.addProperty("updateVersion", version + 1);
        // Android binds FileDownloader's service; Robolectric binds only a service it was given.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        FragmentActivity game = startGame();
        advance(2000);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        GoatActivity screen = nextScreen(game);
        // A forced update hides the back button, so the user cannot skip it.
        assertNotEquals(View.VISIBLE, view(screen, "btn_header_back").getVisibility());

        view(screen, "btn_goat_update_app").performClick();
        // FileDownloader hands its callbacks to the main looper in 10 ms batches
        await(() -> {
            advance(10);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        // After the download the screen starts an ACTION_VIEW install intent whose content URI
        // comes from the app's file provider.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.nortevan.sdk.provider", install.getData().getAuthority());
        // The downloaded file under the app's external download directory is 4096 bytes long.
        assertEquals(4096, new File(app.getExternalFilesDir("download"), "goat-update.apk").length());
        assertEquals("安装应用", ((TextView) view(screen, "btn_goat_update_app")).getText().toString());
        // The bar's progress is read from its private field by reflection; it ends at 100f.
        Field progress = HorizontalProgressView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        assertEquals(100f, progress.get(view(screen, "pv_goat_progressView_horizontal")));
    }

    @Test
    public void lifecycleCallsReachGoatApiAndPlugins() {
        metaData("TT_APP_ID", "tt1");
        metaData("TT_CHANNEL", "c1");
        metaData("GISM_APP_ID", "g1");
        FragmentActivity game = startGame();
        GoatSDK sdk = GoatSDK.getInstance();
        // Cleared after startGame because start-up itself records plugin events.
        AppLog.EVENTS.clear();
        GismSDK.EVENTS.clear();
        sdk.onCreate(game, null);
        sdk.onStart(game);
        sdk.onRestart(game);
        sdk.onNewIntent(game, new Intent());
        sdk.onPause(game);
        sdk.onResume(game);
        assertSame(game, ContextManager.getActivity());
        // The back key is not consumed, so the game handles it.
        assertFalse(sdk.onKeyDown(game, KeyEvent.KEYCODE_BACK, null));
        sdk.onStop(game);
        String name = game.getLocalClassName();
        // Only onPause and onResume reach AppLog, each with the activity's local class name.
        assertEquals(Arrays.asList("pause " + name, "resume " + name), AppLog.EVENTS);
        sdk.onDestroy(game);
        // onDestroy sends app_exit to GismSDK.
        assertEquals(Arrays.asList("app_exit"), GismSDK.EVENTS);
    }

    @Test
    public void everyRequestIsSignedAndTokenRefreshCarriesTheStoredToken() throws Exception {
        metaData("GOAT_GAME_ID", "g1");
        FragmentActivity game = startGame();
        GoatUser first = loginNewAccount(game, "player1", "secret1");
        // After 1000 ms quickLogin refreshes the token, so the second token differs from the
        // first.
        advance(1000);
        Result<GoatUser> again = new Result<>();
        GoatSDK.getInstance().quickLogin(game, again);
        await(() -> again.done);
        assertEquals(0, again.code);
        assertNotEquals(first.getToken(), again.data.getToken());

        RecordedRequest refresh = null;
        for (RecordedRequest r : requests()) {
            // The upgrade request opens a socket, carries no signed headers and is skipped.
            if (r.getHeader("Upgrade") != null) continue; // the report socket
            assertEquals("v1", r.getHeader("api_version"));
            assertEquals("g1", r.getHeader("game_id"));
            assertEquals("3.2.43", r.getHeader("sdk_version"));
            assertEquals(Device.get(Device.Info.DEVICE_ID), r.getHeader("device_id"));
            // The path is the failure message, naming which request's sign did not match.
            assertEquals(r.getPath(), sign(r), r.getHeader("sign"));
            if (r.getPath().startsWith("/api/v1/tokenRefresh")) refresh = r;
        }
        // The token refresh sends the first token after "gt "; sign() drops those 3 characters to
        // get the key.
        assertEquals("gt " + first.getToken(), refresh.getHeader("authorization"));
    }

    private FragmentActivity newGame() {
        // Permissions are granted first so initActivity shows no permission fragment.
        shadowOf(app).grantPermissions(PERMISSIONS);
        initApplication();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static AlertDialog privacyDialog() {
        // The dialog appears only after the config arrives, so this waits for it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View view(GoatActivity screen, String id) {
        // SDK view ids are resolved by name at runtime through Resource.getId.
        return screen.findViewById(Resource.getId(screen, id));
    }

    private static List<String> channel() {
        // The three channel values in AID, OID, CID order, as the expected lists use.
        return Arrays.asList(ChannelInfo.get(ChannelInfo.Info.GOAT_AID), ChannelInfo.get(ChannelInfo.Info.GOAT_OID),
                ChannelInfo.get(ChannelInfo.Info.GOAT_CID));
    }

    private List<RecordedRequest> requests() throws InterruptedException {
        List<RecordedRequest> list = new ArrayList<>();
        // takeRequest consumes each request and returns null once none arrives within 50 ms, so
        // the loop drains the queue; a second call returns only requests made since.
        for (RecordedRequest r; (r = server.server.takeRequest(50, TimeUnit.MILLISECONDS)) != null; ) list.add(r);
        return list;
    }

    /** MD5 of the sorted body and sign headers, then the token (or the SANDBOX key). */
    private static String sign(RecordedRequest r) throws Exception {
        // TreeMap sorts keys, giving the fixed order the sign is computed over.
        TreeMap<String, String> params = new TreeMap<>();
        String body = r.getBody().readUtf8();
        // An empty body adds no fields; otherwise each top-level JSON field becomes a parameter
        // with its string value.
        if (!body.isEmpty()) JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        // Header values join under h_ keys. For a body {"b":"2","a":"x y"} the string is
        // a=x+y&b=2&h_api_version=v1&h_device_id=…&h_timestamp=…, since URLEncoder turns the space
        // into '+'.
        params.put("h_device_id", r.getHeader("device_id"));
        params.put("h_timestamp", r.getHeader("timestamp"));
        params.put("h_api_version", r.getHeader("api_version"));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        String auth = r.getHeader("authorization");
        // Drops the trailing '&'; the three h_ entries ensure the string is never empty here.
        s.setLength(s.length() - 1);
        // The key follows with no separator: the token after "gt " when logged in, otherwise the
        // SANDBOX key.
        s.append(auth == null ? "SANDBOX_SIGN_KEY" : auth.substring(3));
        // %032x pads the digest with leading zeros to 32 hex digits; signum 1 keeps the BigInteger
        // positive.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"))));
    }
}
