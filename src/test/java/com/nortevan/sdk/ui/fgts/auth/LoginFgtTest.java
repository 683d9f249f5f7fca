/*
 * Robolectric tests that drive the SDK's login screen, opened by quickLogin or showChangeAccount,
 * through several sign-in paths: phone and SMS code, account and password with the cached-account
 * drop-down, agreement links, WeChat, TapTap and visitor sign-in. Each path is checked against the
 * callback, the server's user record, local storage and the logged events. Before each test the
 * static SDK state is cleared and the TT metadata is set. A test then adds any further metadata,
 * opens the screen with openLogin, and awaits cb.done or a toast. The public static helpers, such
 * as view lookup, the guarded click, accountLogin and answerFromWeChat, are shared with other test
 * classes, which call answerFromWeChat for their own WeChat flows.
 */
package com.nortevan.sdk.ui.fgts.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.AppLog;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.wxapi.WXEntryActivity;
import com.nortevan.sdk.wxapi.WxApi;
import com.taptap.sdk.TapLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginFgtTest extends GoatTestBase {
    /**
     * The host activity from startGame; openLogin sets it, and later SDK calls and nextScreen
     * reuse it as the parent.
     */
    protected FragmentActivity game;
    /**
     * Callback passed to quickLogin in openLogin; tests wait on its done flag and then read data,
     * code or message.
     */
    protected final Result<GoatUser> cb = new Result<>();

    @Before
    public void clearStandIns() throws Exception {
        // Runs first, so static values left by an earlier test are gone before this test's
        // metadata is written.
        resetStandIns();
        // No WX_APP_ID or TAPTAP_CLIENT_ID is set here, so the WeChat and TapTap buttons stay
        // hidden, as phoneAndSmsCode checks, unless a test adds its key before openLogin.
        metaData("TT_APP_ID", "tt1");
        metaData("TT_CHANNEL", "test");
    }

    /** Stand-ins' state outlives a test. */
    public static void resetStandIns() throws Exception {
        // Clears WxApi's static INSTANCE by reflection, since weChat replaces the api on that
        // shared instance.
        setStatic("com.nortevan.sdk.wxapi.WxApi", "INSTANCE", null);
        // Tests check events with contains, so the static list must start empty; otherwise events
        // from earlier tests would pass the checks.
        AppLog.EVENTS.clear();
        // Chained assignment sets both static fields to null; tapTap reads accessToken after
        // login.
        TapLogin.clientId = TapLogin.accessToken = null;
        OneKeyLoginManager.getInstance().appId = OneKeyLoginManager.getInstance().token = null;
    }

    /** Starts the game and quickLogin with no stored user: the login screen. */
    protected GoatActivity openLogin() {
        // startGame must come first: quickLogin needs the activity, and nextScreen reads the
        // screen that quickLogin started from it.
        game = startGame();
        GoatSDK.getInstance().quickLogin(game, cb);
        return nextScreen(game);
    }

    public static int id(String name) {
        return Resource.getId(RuntimeEnvironment.getApplication(), name);
    }

    public static String str(String name) {
        return Resource.getStringValue(RuntimeEnvironment.getApplication(), name);
    }

    public static <V extends View> V view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /**
     * Advances 600 ms before clicking to get past the repeat-click guard (500 ms, per
     * UserCenterFgtTest.tap). advance(0) then runs what the click posted to the main looper, so a
     * validation toast can be asserted right after.
     */
    public static void click(View v) {
        advance(600);
        v.performClick();
        advance(0);
    }

    public static GoatIconEditText field(Activity a, String name) {
        return view(a, name);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls until the latest toast equals text; used for toasts that follow a server answer, while
     * local validation toasts are read at once after click.
     */
    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /**
     * Sets the agreement box directly, with no click and no time advance.
     */
    static void agree(Activity s) {
        ((CheckBox) view(s, "cb_agree_scheme")).setChecked(true);
    }

    /** account + password on the screen (switching to that form when needed), agreement checked. */
    public static void accountLogin(Activity s, String account, String password) {
        // The phone form shows first and btn_goat_login switches to the account form. The switch
        // is clicked only when the account field is hidden, so a second call on the same screen
        // doesn't toggle back.
        if (view(s, "iet_account_login").getVisibility() != View.VISIBLE) view(s, "btn_goat_login").performClick();
        field(s, "iet_account_login").setText(account);
        field(s, "iet_psw_login").setText(password);
        agree(s);
        // Only the confirm click goes through click, so it is the one step delayed past the guard.
        click(view(s, "btn_confirm_login"));
    }

    @Test
    public void phoneAndSmsCode() {
        GoatActivity s = openLogin();
        // Both are hidden because the @Before metadata has no WeChat or TapTap key.
        assertEquals(View.GONE, view(s, "btn_wechat_login").getVisibility());
        assertEquals(View.GONE, view(s, "btn_taptap_login").getVisibility());
        TextView getCode = view(s, "btn_vcv_get_code");
        // An empty phone fails locally with a toast before any request is sent.
        click(getCode);
        assertEquals(str("goat_hint_empty_phone"), toast());
        field(s, "iet_phone_login").setText("13800000000");
        click(getCode);
        // The button is disabled once the send succeeds and the countdown starts; awaiting that
        // means the server already holds the code read next.
        await(() -> !getCode.isEnabled());
        String code = server.lastSmsCode("13800000000");
        assertNotNull(code);
        assertTrue(AppLog.EVENTS.contains("send_sms_success"));
        // One second into the countdown, the label is the goat_vcv_countdown format filled with
        // 59.
        advance(1000);
        assertEquals(s.getString(Resource.getStringId(s, "goat_vcv_countdown"), 59), getCode.getText().toString());

        // With the code empty and the agreement unchecked, the agreement toast comes first, so the
        // agreement is checked before the code.
        click(view(s, "btn_confirm_login"));
        assertEquals(str("goat_hint_empty_agree"), toast());
        agree(s);
        click(view(s, "btn_confirm_login"));
        assertEquals(str("goat_hint_empty_code"), toast());
        EditText codeField = view(s, "et_vcv_code");
        // Picks a code that surely differs from the real one: 111111 if the server sent 000000,
        // else 000000.
        codeField.setText("000000".equals(code) ? "111111" : "000000");
        click(view(s, "btn_confirm_login"));
        awaitToast("验证码错误");
        // A wrong code keeps the screen open and the callback pending.
        assertFalse(s.isFinishing());
        assertFalse(cb.done);

        codeField.setText(code);
        click(view(s, "btn_confirm_login"));
        await(() -> cb.done);
        assertTrue(s.isFinishing());
        // The login is checked three ways: the server record has the phone, the authorised user is
        // stored, and the local list read with 3001 holds the phone number.
        assertEquals("13800000000", server.users.get(cb.data.getUserId()).phone);
        assertEquals(cb.data.getUserId(), AccessUserStorage.getAuthUser(app).getUserId());
        assertEquals("13800000000", LoginAccountStorage.getInstance(app).getLocalData(3001).get(0).getUsername());
        assertTrue(AppLog.EVENTS.contains("start_login_by_phone"));
    }

    @Test
    public void accountPasswordAndCachedAccounts() {
        GoatActivity s = openLogin();
        // Switches to the account form; an empty account is reported before an empty password.
        click(view(s, "btn_goat_login"));
        agree(s);
        click(view(s, "btn_confirm_login"));
        assertEquals(str("goat_hint_empty_account"), toast());
        field(s, "iet_account_login").setText("player1");
        click(view(s, "btn_confirm_login"));
        assertEquals(str("goat_hint_empty_password"), toast());

        // A new account name registers a user, hence isCreate and the register events below.
        accountLogin(s, "player1", "secret1");
        await(() -> cb.done);
        assertTrue(s.isFinishing());
        GoatUser first = cb.data;
        assertTrue(first.isCreate());
        assertEquals("secret1", server.users.get(first.getUserId()).password);
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("start_login_by_account", "register_success", "register account true")));

        // next time: the account is offered; another password is refused with the server's message
        Result<GoatUser> again = new Result<>();
        // A second login screen with its own callback, pre-filled with the last account and
        // password used.
        GoatSDK.getInstance().showChangeAccount(game, again);
        s = nextScreen(game);
        click(view(s, "btn_goat_login"));
        assertEquals("player1", field(s, "iet_account_login").getContent());
        assertEquals("secret1", field(s, "iet_psw_login").getContent());
        accountLogin(s, "player1", "other");
        // The server refuses a wrong password with its own message, and the screen stays open.
        awaitToast("账号或密码错误");
        assertFalse(s.isFinishing());
        accountLogin(s, "player2", "secret2");
        await(() -> again.done);
        // player2 is a new account, so a second user is created.
        assertNotEquals(first.getUserId(), again.data.getUserId());

        // the drop-down lists both, picks one, deletes one
        GoatSDK.getInstance().showChangeAccount(game, new Result<>());
        s = nextScreen(game);
        click(view(s, "btn_goat_login"));
        // The field shows the latest account, player2, and the drop-down lists both accounts.
        assertEquals("player2", field(s, "iet_account_login").getContent());
        ListView list = dropDown(s);
        assertEquals(2, list.getCount());
        // Position 1 is player1, the older entry: picking it fills both fields and closes the
        // popup.
        list.performItemClick(null, 1, 1);
        assertEquals("player1", field(s, "iet_account_login").getContent());
        assertEquals("secret1", field(s, "iet_psw_login").getContent());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        list = dropDown(s);
        // Builds row 0 (player2) from the adapter and clicks its delete icon, leaving only player1
        // in the list read with 3002.
        list.getAdapter().getView(0, null, list).findViewById(id("iv_select_item_delete")).performClick();
        assertEquals(1, LoginAccountStorage.getInstance(app).getLocalData(3002).size());
        assertEquals("player1", LoginAccountStorage.getInstance(app).getLocalData(3002).get(0).getUsername());
    }

    /**
     * Opens the account field's drop-down through its more icon; the list is the first child of
     * the latest popup's content view.
     */
    private static ListView dropDown(Activity s) {
        field(s, "iet_account_login").findViewById(id("iv_iet_more")).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
    }

    @Test
    public void agreementLinks() {
        GoatActivity s = openLogin();
        TextView scheme = view(s, "tv_check_scheme_login");
        Spanned text = (Spanned) scheme.getText();
        CheckBox agree = view(s, "cb_agree_scheme");
        assertFalse(agree.isChecked());
        // The read-and-agree phrase is itself clickable and checks the box.
        span(text, str("goat_read_and_agree")).onClick(scheme);
        assertTrue(agree.isChecked());
        // Each pair maps a link phrase's string name to the server config key holding the URL its
        // dialog must load.
        String[][] links = {{"goat_service_agreement", "teamOfServiceUrl"}, {"goat_privacy_agreement", "privacyAgreementUrl"}};
        for (String[] link : links) {
            span(text, str(link[0])).onClick(scheme);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog's layout root is the first child of its content frame, and the WebView is
            // the root's first child.
            ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(server.config.get(link[1]).getAsString(), shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
            dialog.dismiss();
        }
    }

    /**
     * Finds the clickable span over a phrase. The offset is one past the phrase start, so it lies
     * inside the phrase rather than on its boundary with a preceding span: a phrase at 10 gives
     * 11, and a missing phrase gives 0. When several spans cover that point the last one returned
     * is used, and no span at all throws.
     */
    private static ClickableSpan span(Spanned text, String phrase) {
        int at = text.toString().indexOf(phrase) + 1;
        ClickableSpan[] spans = text.getSpans(at, at, ClickableSpan.class);
        return spans[spans.length - 1];
    }

    @Test
    public void weChat() {
        metaData("WX_APP_ID", "wx_stub");
        // Registers an installed WeChat package with a signature so the SDK finds WeChat present.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(wx);
        GoatActivity s = openLogin();
        // WX_APP_ID is set, so openLogin has already created the OpenSDK api.
        assertNotNull(WxApi.getInstance().api);
        // This WeChat lacks WeChat's signing certificate: the served OpenSDK is used without that check.
        WxApi.getInstance().api = WXAPIFactory.createWXAPI(app, "wx_stub", false);
        agree(s);
        click(view(s, "btn_wechat_login"));
        // The auth request goes to WeChat's package with the userinfo scope.
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));

        // A failed answer logs wechat_setup_error and leaves the screen open for a retry.
        answerFromWeChat(-2, null);
        assertTrue(AppLog.EVENTS.contains("wechat_setup_error"));
        assertFalse(s.isFinishing());
        click(view(s, "btn_wechat_login"));
        // With code wxcode1, the server links the partner id WeChat:wxcode1 to the user.
        answerFromWeChat(0, "wxcode1");
        await(() -> cb.done);
        assertTrue(s.isFinishing());
        assertTrue(server.users.get(cb.data.getUserId()).partners.contains("WeChat:wxcode1"));
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("start_login_by_wechat", "wechat_setup_success")));
    }

    /** WeChat's answer to the login request, sent to the app's entry activity as WeChat sends it. */
    public static void answerFromWeChat(int errCode, String code) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "goat_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx_stub";
        // Sends from a context whose package name is WeChat's, so the message carries WeChat as
        // its sender; send must return true.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        }, args));
        // The send starts the app's WXEntryActivity. It is created with that intent and must
        // finish itself after handling it, and advance(0) then runs the work it posted.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        advance(0);
    }

    @Test
    public void tapTap() {
        // The client id shows the TapTap button, and the login then completes with no further
        // input.
        metaData("TAPTAP_CLIENT_ID", "tap1");
        GoatActivity s = openLogin();
        click(view(s, "btn_taptap_login"));
        await(() -> cb.done);
        assertTrue(s.isFinishing());
        // TapLogin.accessToken is read after login, when it holds the token sent to the server.
        assertTrue(server.users.get(cb.data.getUserId()).partners.contains("TapTap:" + TapLogin.accessToken));
        assertEquals(cb.data.getUserId(), AccessUserStorage.getAuthUser(app).getUserId());
    }

    @Test
    public void visitorNotice() {
        GoatActivity s = openLogin();
        // Visitor login first closes the login screen and shows a notice screen.
        click(view(s, "btn_visitor_login"));
        assertTrue(s.isFinishing());
        GoatActivity notice = nextScreen(game);
        // btn_right declines: the notice closes and a new login screen opens.
        click(view(notice, "btn_right"));
        assertTrue(notice.isFinishing());
        GoatActivity login = nextScreen(game);
        assertNotNull(view(login, "btn_confirm_login"));

        click(view(login, "btn_visitor_login"));
        notice = nextScreen(game);
        // btn_left accepts: a visitor user is created and the callback completes.
        click(view(notice, "btn_left"));
        await(() -> cb.done);
        assertTrue(notice.isFinishing());
        assertEquals("visitor", cb.data.getUserType());
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("click_visitor_play", "register_success", "register visitor true")));
        assertEquals(cb.data.getToken(), server.users.get(cb.data.getUserId()).token);
    }
}
