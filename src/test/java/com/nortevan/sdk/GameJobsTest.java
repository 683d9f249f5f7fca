/*
 * Drives game-facing GoatSDK features from start to finish: role reports to the server, analytics
 * plug-ins and push registration, logout followed by exitGame, event tracking, register and
 * purchase events, platform meta-data and permission requests, and ad loading and showing.
 * clearStandIns empties each analytics class's static event list and resets the static ad and push
 * state, so nothing carries over from one test to the next. analytics writes the meta-data each
 * plug-in reads. paths drains the requests the server received into seen. values joins named JSON
 * fields so one assertion checks several at once. Ads records listener calls into ads in the order
 * they arrive.
 */
package com.nortevan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.baidu.action.BaiduAction;
import com.bytedance.ad.TTAdSdk;
import com.bytedance.applog.AppLog;
import com.gdt.action.GDTAction;
import com.gism.sdk.GismSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jpush.android.JPushInterface;
import com.kuaishou.action.KsAction;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.lib.TTAdSdk.storage.AdStorage;
import com.nortevan.sdk.storage.PurchaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class GameJobsTest extends GoatTestBase {
    /**
     * Collects every path that paths() has drained; taking a request removes it from the server's
     * queue, so later calls add to this list rather than rebuild it.
     */
    private final List<String> seen = new ArrayList<>();
    private final List<String> ads = new ArrayList<>();

    @Before
    public void clearStandIns() throws Exception {
        for (List<String> events : Arrays.asList(AppLog.EVENTS, KsAction.EVENTS, GDTAction.EVENTS, BaiduAction.EVENTS, GismSDK.EVENTS)) {
            events.clear();
        }
        TTAdSdk.appId = null;
        // Clears the cached singletons by class name so each test builds them again from its own
        // meta-data.
        setStatic("com.nortevan.lib.TTAdSdk.TTAdSdkAPI", "instance", null);
        setStatic("com.nortevan.lib.TTAdSdk.storage.AdStorage", "adPositions", new JsonArray());
        setStatic("com.nortevan.lib.jpush.JPushAPI", "instance", null);
    }

    /**
     * Writes the meta-data keys the analytics plug-ins read at start, one app id per library plus
     * the TT channel.
     */
    private void analytics() {
        for (String[] kv : new String[][]{{"TT_APP_ID", "tt1"}, {"TT_CHANNEL", "goat"}, {"KS_APP_ID", "ks1"},
                {"GDT_ACTION_SET_ID", "gdt1"}, {"BAIDU_ACTION_SET_ID", "bd1"}, {"GISM_APP_ID", "gism1"}}) {
            metaData(kv[0], kv[1]);
        }
    }

    /** Paths the server has received so far, in order. */
    private List<String> paths() throws InterruptedException {
        // Waits up to 300 ms for each next request and stops at the first timeout; the query
        // string is cut off so paths compare exactly.
        for (RecordedRequest r; (r = server.server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; ) {
            seen.add(r.getPath().split("\\?")[0]);
        }
        return seen;
    }

    private static String values(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        // Joins the values with single spaces in the order the keys are given; a missing key
        // throws and fails the test.
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(o.get(k).getAsString());
        return b.toString();
    }

    private GoatRole role(String id, String name, boolean create, int enterType) {
        GoatRole role = new GoatRole();
        role.setGoatRoleId(id);
        role.setGoatRoleName(name);
        role.setGoatServerId("s1");
        role.setGoatServerName("一区");
        role.setCreate(create);
        role.setGoatEnterType(enterType);
        return role;
    }

    @Test
    public void gameRoleReachesTheServerPlugInsAndPush() {
        analytics();
        metaData("JPUSH_APPKEY", "jp1");
        FragmentActivity game = startGame();
        GoatUser user = loginNewAccount(game, "u1", "p1");
        // A created role with enter type 10001 reaches the server and fires create-role events in
        // each analytics plug-in, but no push registration.
        GoatSDK.getInstance().gameRole(game, role("r1", "战士", true, 10001), null);
        await(() -> server.roles.size() == 1);
        assertEquals("r1 战士 s1 一区 " + user.getUserId(), values(server.roles.get(0),
                "role_id", "role_name", "server_id", "server_name", "user_id"));
        assertTrue(AppLog.EVENTS.contains("create_gamerole r1") && KsAction.EVENTS.contains("create_role [战士]"));
        assertTrue(GDTAction.EVENTS.contains("create_role [战士]"));
        assertTrue(BaiduAction.EVENTS.contains("create_role") && GismSDK.EVENTS.contains("create_role"));
        assertTrue(server.registrations.isEmpty());

        // A role that was not created, with enter type 10003, registers for push with push_type 3
        // and sends no create_gamerole event for r2.
        GoatSDK.getInstance().gameRole(game, role("r2", "法师", false, 10003), null);
        await(() -> server.roles.size() == 2 && server.registrations.size() == 1);
        JsonObject push = server.registrations.get(0);
        assertEquals(JPushInterface.getRegistrationID(app) + " 3 r2 s1 " + user.getUserId(), values(push,
                "registration_id", "push_type", "role_id", "server_id", "user_id"));
        assertFalse(AppLog.EVENTS.contains("create_gamerole r2"));
    }

    @Test
    public void logoutEndsTheSessionThenExitGame() throws Exception {
        // With this code, the anti-addiction timer logs it under CDTimerSupport once signed in;
        // waiting for that log shows the timer ran before logout.
        server.addictionCode = 2007; // the anti-addiction timer runs while signed in
        FragmentActivity game = startGame();
        GoatUser user = loginNewAccount(game, "u1", "p1");
        await(() -> server.socketOpen(user.getUserId()) && ShadowLog.getLogsForTag("CDTimerSupport").stream()
                .anyMatch(l -> "CDTimerSupport: 2007".equals(l.msg)));
        assertNotNull(game.findViewById(Resource.getId(game, "icon"))); // the ball
        Result<None> out = new Result<>();
        GoatSDK.getInstance().logout(game, out);
        await(() -> out.done);
        assertEquals(0, out.code);
        // Logout clears the token on the server, and the user's socket must then close.
        assertNull(server.users.get(user.getUserId()).token);
        await(() -> !server.socketOpen(user.getUserId()));
        GoatSDK.getInstance().onResume(game);
        // After onResume the icon view is no longer found in the game's layout.
        assertNull(game.findViewById(Resource.getId(game, "icon")));
        // Counts the addiction reports so far, then moves the clock on by 11 minutes, which is
        // 660000 ms; an unchanged count shows the timer stopped at logout.
        int reports = (int) paths().stream().filter("/api/v1/addiction/report"::equals).count();
        advance(11 * 60 * 1000);
        assertEquals(reports, paths().stream().filter("/api/v1/addiction/report"::equals).count());
        GoatSDK.getInstance().exitGame(game, new Result<None>() {
            @Override
            public void onSuccess(String message, None data) {
                listener.calls.add("callback " + message);
            }
        });
        // The game's own callback runs before the listener's exitGame, so those two are the last
        // entries, in that order.
        assertEquals(Arrays.asList("callback Exit Game", "exitGame"), listener.calls.subList(listener.calls.size() - 2, listener.calls.size()));
    }

    @Test
    public void trackEventReachesByteDanceOnlyWithANameAndItsMetaData() {
        analytics();
        FragmentActivity game = startGame();
        // An empty name must not reach AppLog; the plug-in logs the missing-token message instead.
        GoatSDK.getInstance().trackEvent(game, "level_up");
        GoatSDK.getInstance().trackEvent(game, "");
        assertTrue(AppLog.EVENTS.contains("level_up"));
        assertFalse(AppLog.EVENTS.contains(""));
        assertTrue(ShadowLog.getLogsForTag("plugin-toutiao").stream().anyMatch(l -> "Missing Event Token".equals(l.msg)));
        // With TT_CHANNEL emptied, even a named event is no longer sent to AppLog.
        metaData("TT_CHANNEL", "");
        GoatSDK.getInstance().trackEvent(game, "level_2");
        assertFalse(AppLog.EVENTS.contains("level_2"));
    }

    @Test
    public void registerAndRevenueEventsCarryTheirValues() {
        analytics();
        // A complete order on the server plus a matching pending entry in PurchaseStorage let
        // startGame verify it and fire revenue events without any new payment.
        JsonObject order = new JsonObject();
        for (String[] kv : new String[][]{{"orderId", "GO1"}, {"status", "complete"}, {"product_id", "gem60"},
                {"total_fee", "6.5"}, {"platform", "Alipay"}, {"currency", "CNY"}}) {
            order.addProperty(kv[0], kv[1]);
        }
        server.orders.put("GO1", order);
        PurchaseStorage.getInstance(app).add(new GoatVerifyOrder("GO1", System.currentTimeMillis()));
        FragmentActivity game = startGame();
        await(() -> !KsAction.EVENTS.isEmpty() && AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("purchase")));
        // AppLog receives the purchase with 7 as its last value, while the other plug-ins receive
        // the fee as 6.5.
        assertTrue(AppLog.EVENTS.contains("purchase [revenue, gem60, gem60, 1, Alipay, CNY, true, 7]"));
        assertTrue(KsAction.EVENTS.contains("pay [6.5]") && BaiduAction.EVENTS.contains("purchase [6.5]"));
        assertTrue(GDTAction.EVENTS.contains("purchase [6.5, gem60]") && GismSDK.EVENTS.contains("pay [6.5, gem60, Alipay, CNY]"));

        // Signing up a new account fires the register event in every plug-in.
        loginNewAccount(game, "u1", "p1");
        assertTrue(AppLog.EVENTS.contains("register account true"));
        assertTrue(KsAction.EVENTS.contains("register") && BaiduAction.EVENTS.contains("register"));
        assertTrue(GDTAction.EVENTS.contains("register [account]") && GismSDK.EVENTS.contains("register [account]"));
    }

    @Test
    public void listenerAndPlatform() {
        // GOAT_PLATFORM is set before initApplication so it is read from meta-data; with "XiaoMi",
        // initActivity completes without starting a permission request.
        metaData("GOAT_PLATFORM", "XiaoMi");
        initApplication();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(game, init);
        await(() -> init.done);
        assertEquals("XiaoMi", GoatSDK.getInstance().getPlatform(game));
        assertNull(shadowOf(game).getNextStartedActivity()); // no permission request

        // With "huawei", initActivity starts the permission request activity and has not finished
        // after 500 ms.
        metaData("GOAT_PLATFORM", "huawei");
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init2 = new Result<>();
        GoatSDK.getInstance().initActivity(other, init2);
        advance(500);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(other).getNextStartedActivity().getAction());
        assertFalse(init2.done);

        // onResume makes the first activity current again before logging in there.
        GoatSDK.getInstance().onResume(game);
        GoatUser user = loginNewAccount(game, "u1", "p1");
        assertTrue(listener.calls.contains("updateUserInfo"));
        assertEquals(user.getUserId(), listener.lastUser.getUserId());
        // The calls are cleared so that the updateUserInfo checked below can only come from
        // binding the phone.
        listener.calls.clear();
        Result<None> sms = new Result<>();
        GoatSDK.getInstance().sendSms(game, "13800000000", sms);
        await(() -> sms.done);
        Result<GoatUser> bind = new Result<>();
        GoatSDK.getInstance().bindPhone(game, "13800000000", server.lastSmsCode("13800000000"), bind);
        await(() -> bind.done);
        assertEquals(0, bind.code);
        assertTrue(listener.calls.contains("updateUserInfo"));
        assertEquals(user.getUserId(), listener.lastUser.getUserId());
    }

    /** The game's ad listeners, recording what they are told. */
    private final class Ads implements GoatAdLoadListener, GoatAdDisplayListener {
        public void onAdLoaded(String slot) {
            ads.add("loaded " + slot);
        }

        /**
         * Failures record only their kind and drop code and message, so the test compares plain
         * strings.
         */
        public void onAdLoadFailure(int code, String message) {
            ads.add("load failed");
        }

        public void onAdShow() {
            ads.add("show");
        }

        public void onAdClose() {
            ads.add("close");
        }

        public void onAdShowFailure(int code, String message) {
            ads.add("show failed");
        }
    }

    @Test
    public void adsLoadAndShowThroughTheAdSdk() {
        // The server knows only slot1, with position 4 and restype 2, and AdStorage must hold it
        // before anything is loaded.
        metaData("TT_AD_APP_ID", "ad1");
        JsonObject position = new JsonObject();
        position.addProperty("idKey", "slot1");
        position.addProperty("position", 4);
        position.addProperty("restype", 2);
        server.adPositions.add(position);
        FragmentActivity game = startGame();
        await(() -> AdStorage.getAdPosition("slot1") != null);
        // The unknown slot fails to load, and the list is checked without waiting, so load, show
        // and close have all reported by the time showAd returns.
        GoatSDK.getInstance().loadAd(game, "slot2", "reward", "", new Ads());
        GoatSDK.getInstance().loadAd(game, "slot1", "reward", "", new Ads());
        GoatSDK.getInstance().showAd(game, "slot1", role("r1", "战士", false, 0), new Ads());
        assertEquals(Arrays.asList("load failed", "loaded slot1", "show", "close"), ads);
        // Builds a set of the two reports because their order is not fixed; each is joined as
        // action, id_key, position, restype and ad_type.
        await(() -> server.adReports.size() == 2);
        // show (1) and close (2) travel on two concurrent requests: either may arrive first
        java.util.Set<String> reports = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            reports.add(values(server.adReports.get(i), "action", "id_key", "position", "restype", "ad_type"));
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList("1 slot1 4 2 reward", "2 slot1 4 2 reward")), reports);
    }

    @Test
    public void adsDoNothingWithoutTheirMetaData() throws Exception {
        // Without TT_AD_APP_ID neither load nor show calls any listener, and even after 3 s no ad
        // position has been asked of the server.
        server.adPositions.add(new JsonObject());
        FragmentActivity game = startGame();
        GoatSDK.getInstance().loadAd(game, "slot1", "reward", "", new Ads());
        GoatSDK.getInstance().showAd(game, "slot1", null, new Ads());
        advance(3000);
        assertTrue(ads.isEmpty());
        assertFalse(paths().contains("/api/v1/ad/position"));
    }
}
