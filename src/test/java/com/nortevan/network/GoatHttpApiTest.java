/*
 * Exercises GoatHttpApi and the GoatSDK calls built on it against the test server from
 * GoatTestBase, checking both what the client sends and how answers come back. Each test starts
 * from init, which prepares the application and a started Activity. call and login run requests to
 * completion and fail the test if a Result records an error. last drains the server's recorded
 * requests so a test can inspect their headers and bodies. The tests cover SMS login and the
 * authorization header, signed role uploads replayed with tampered parts, order field mapping and
 * refusal, and config loading.
 */
package com.nortevan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nortevan.GoatTestBase;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.RecordedRequest;

/** The HTTP layer against the server stand-in, called in the forms the SDK's callers use. */
public class GoatHttpApiTest extends GoatTestBase {
    /**
     * Phone of the test account; the server keeps the last SMS code per phone, and login reads it
     * back from there.
     */
    private static final String PHONE = "13800000000";
    private Activity game;

    @Before
    public void init() {
        initApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one asynchronous request into a fresh Result, waits for its done flag and asserts that
     * no error was set, so a refusal from the server still returns normally with its code and
     * message filled in.
     */
    private <T> Result<T> call(Consumer<Result<T>> request) {
        Result<T> r = new Result<>();
        request.accept(r);
        await(() -> r.done);
        assertNull(r.error);
        return r;
    }

    /** Logs in by SMS as LoginFgt does; the answer is the stored user. */
    private GoatUser login() {
        // The SMS must go out first so the server holds a code for PHONE; the second call then
        // signs in with that code.
        call((Result<None> r) -> GoatHttpApi.sendSms(app, "86", PHONE, "", r));
        return call((Result<GoatUser> r) -> GoatHttpApi.sms(app, "86", PHONE, server.lastSmsCode(PHONE), r)).data;
    }

    /** The last request the server received on this path. */
    private RecordedRequest last(String path) throws InterruptedException {
        // Takes requests with a 50 ms wait until none remain and keeps the last one whose path
        // starts with the prefix; every request taken is gone from the server's queue, so a later
        // call cannot find it again. Returns null when nothing matched.
        RecordedRequest found = null;
        for (RecordedRequest r; (r = server.server.takeRequest(50, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) found = r;
        }
        return found;
    }

    @Test
    public void smsLoginThenTokenCarriedAndWrongCodeFails() throws Exception {
        Result<None> sent = new Result<>();
        GoatSDK.getInstance().sendSms(game, PHONE, sent);
        await(() -> sent.done);
        assertEquals(0, sent.code);
        // Codes are kept per phone, so none may exist under "86"; this shows the phone, not the
        // country code, went out as the number.
        assertNull(server.lastSmsCode("86"));
        String code = server.lastSmsCode(PHONE);
        assertNotNull(code);

        boolean[] onMain = {false};
        // Picks a six-digit code that differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000". The wrapping Result records whether onFailure ran on the
        // main looper before passing the failure on.
        Result<GoatUser> bad = call(r -> GoatHttpApi.sms(app, "86", PHONE, code.equals("000000") ? "111111" : "000000",
                new Result<GoatUser>() {
                    @Override
                    public void onFailure(int c, String m) {
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        r.onFailure(c, m);
                    }
                }));
        assertEquals(GoatServerStub.BAD_CODE, bad.code);
        assertEquals("验证码错误", bad.message);
        assertTrue(onMain[0]);
        // A failed login must leave no user stored on the device.
        assertFalse(AccessUserStorage.exist(app));

        GoatUser user = call((Result<GoatUser> r) -> GoatHttpApi.sms(app, "86", PHONE, code, r)).data;
        // The first SMS login for an unknown phone creates the account.
        assertTrue(user.isCreate());

        // two at once from two activities: each one's spinner goes when its answer comes
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Result<None> mine = new Result<>();
        Result<None> theirs = new Result<>();
        GoatSDK.getInstance().sendSms(game, "13900000001", mine);
        GoatSDK.getInstance().sendSms(other, "13900000002", theirs);
        await(() -> mine.done && theirs.done);
        // Both requests are in flight at once from different activities, and every dialog shown so
        // far must be closed once both answers arrive.
        for (Dialog spinner : ShadowDialog.getShownDialogs()) assertFalse(spinner.isShowing());
        assertEquals(server.userByPhone(PHONE).userId, user.getUserId());
        assertEquals(user.getToken(), AccessUserStorage.getAuthUser(app).getToken());

        GoatUserInfo info = call((Result<GoatUserInfo> r) -> GoatHttpApi.getUserInfo(app, r)).data;
        assertEquals(PHONE, info.getPhone());
        // Later calls carry the stored token in the authorization header, prefixed with "gt ".
        assertEquals("gt " + user.getToken(), last("/api/v1/userInfo").getHeader("authorization"));
    }

    @Test
    public void roleStoredUnderItsIdsAndSignChecked() throws Exception {
        login();
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r1");
        role.setGoatRoleName("Hero");
        role.setGoatServerId("s1");
        role.setGoatServerName("S1");
        GoatSDK.getInstance().gameRole(game, role, null);
        await(() -> server.roles.size() == 1);
        JsonObject stored = server.roles.get(0);
        assertEquals("r1", stored.get("role_id").getAsString());
        assertEquals("Hero", stored.get("role_name").getAsString());
        assertEquals("s1", stored.get("server_id").getAsString());
        assertEquals("S1", stored.get("server_name").getAsString());

        // The body is read once here and reused for all three replays, because reading it consumes
        // it.
        RecordedRequest sent = last("/api/v1/gameRole");
        String body = sent.getBody().readUtf8();
        // The exact body and sign are accepted, which also stores a second role and gives the
        // count of 2 at the end. Changing the first sign character ("0" becomes "1", anything else
        // becomes "0") or changing r1 to r2 in the body must each be refused with BAD_SIGN.
        assertEquals(0, replay(sent, body, sent.getHeader("sign")));
        assertEquals(GoatServerStub.BAD_SIGN, replay(sent, body, (sent.getHeader("sign").startsWith("0") ? "1" : "0") + sent.getHeader("sign").substring(1)));
        assertEquals(GoatServerStub.BAD_SIGN, replay(sent, body.replace("r1", "r2"), sent.getHeader("sign")));
        assertEquals(2, server.roles.size());
    }

    /** Sends the recorded request again with this body and sign; answers the server's code. */
    private int replay(RecordedRequest sent, String body, String sign) throws Exception {
        // Copies the recorded URL and headers, overrides sign, posts the body with no media type,
        // and returns the code field of the JSON answer.
        Request request = new Request.Builder().url(sent.getRequestUrl()).headers(sent.getHeaders())
                .header("sign", sign).post(RequestBody.create(body, null)).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        return new com.google.gson.Gson().fromJson(answer, JsonObject.class).get("code").getAsInt();
    }

    @Test
    public void orderCarriesEachValueUnderItsName() {
        login();
        // Arguments are passed by position, so each expected pair below checks that a value lands
        // under its own field and not under a neighbour's.
        String id = call((Result<JsonObject> r) -> GoatHttpApi.createOrder(app, "gem60", "6", "CNY", "s1", "S1",
                "r1", "Hero", "cp1", "ext1", "Now", "{\"sub_pay_way\":\"Alipay\"}", r)).data.get("orderId").getAsString();
        JsonObject o = server.orders.get(id);
        String[][] expected = {{"product_id", "gem60"}, {"total_fee", "6"}, {"currency", "CNY"}, {"server_id", "s1"},
                {"server_name", "S1"}, {"role_id", "r1"}, {"role_name", "Hero"}, {"cp_order_id", "cp1"},
                {"ext", "ext1"}, {"platform", "Now"}, {"custom_data", "{\"sub_pay_way\":\"Alipay\"}"}};
        for (String[] kv : expected) assertEquals(kv[0], kv[1], o.get(kv[0]).getAsString());

        // This shorter form passes no role name: the server stores role_name as empty, "cp2" as
        // cp_order_id and "Wechat" as platform.
        id = call((Result<JsonObject> r) -> GoatHttpApi.createOrder(app, "gem60", "6", "CNY", "s1", "S1",
                "r1", "cp2", "", "Wechat", "", r)).data.get("orderId").getAsString();
        o = server.orders.get(id);
        assertEquals("", o.get("role_name").getAsString());
        assertEquals("cp2", o.get("cp_order_id").getAsString());
        assertEquals("Wechat", o.get("platform").getAsString());

        // The server refuses only the next order; call still returns, and the refusal shows up as
        // the Result's code and message.
        server.refuseNextOrder(2000, "未实名");
        Result<JsonObject> refused = call(r -> GoatHttpApi.createOrder(app, "gem60", "6", "CNY", "s1", "S1",
                "r1", "cp3", "", "Now", "", r));
        assertEquals(2000, refused.code);
        assertEquals("未实名", refused.message);
    }

    @Test
    public void configGivesWhatTheServerHolds() {
        // Values are set on the server before initCfg, so the wait passes only once config fetched
        // from the server has isShowPrivacy equal to 1.
        server.config.addProperty("isShowPrivacy", 1);
        server.config.addProperty("privacyAgreementUrl", "http://127.0.0.1/p2.html");
        ConfigStorage.initCfg(app, "cfgTest");
        await(() -> ConfigStorage.getCfg() != null && ConfigStorage.getCfg().getIsShowPrivacy() == 1);
        assertEquals("http://127.0.0.1/p2.html", ConfigStorage.getCfg().getPrivacyAgreementUrl());
        // teamOfServiceUrl is not set in this test, so it is compared with whatever the server
        // already holds.
        assertEquals(server.config.get("teamOfServiceUrl").getAsString(), ConfigStorage.getCfg().getTeamOfServiceUrl());
    }
}
