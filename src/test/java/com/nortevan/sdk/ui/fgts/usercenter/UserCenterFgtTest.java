/*
 * Robolectric tests of the user centre opened by GoatSDK.showUserCenter. They cover binding a
 * phone by SMS or one-key, binding WeChat, changing the password, real-name status, switching
 * account, and the customer service page. They also cover the API calls getUserInfo, sendSms and
 * bindPhone. Each test signs a user in, sets the server's record as needed, opens the centre with
 * center, which waits until the account line is filled, and taps buttons past the repeat-click
 * guard. Results are read from the server's user record, toasts, the top fragment and the
 * listener's recorded calls.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.WebViewDialog;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.ui.fgts.auth.LoginFgtTest;
import com.nortevan.sdk.wxapi.WxApi;
import com.nortevan.stub.server.GoatServerStub;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class UserCenterFgtTest extends GoatTestBase {
    private FragmentActivity game;

    /**
     * Resolves the id name at each call and casts to whatever view type the caller expects.
     */
    static <V extends View> V view(Activity screen, String id) {
        return screen.findViewById(Resource.getId(screen, id));
    }

    static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** Taps after the repeat-click guard's 500 ms, then lets the main looper run. */
    static void tap(Activity screen, String id) {
        advance(600);
        view(screen, id).performClick();
        advance(0);
    }

    /** Asks the server for a code to the phone and types the code it kept into the screen's code field. */
    void code(Activity screen, String phone) {
        tap(screen, "btn_vcv_get_code");
        // The send is asynchronous; the code is read only once the server holds it.
        await(() -> server.lastSmsCode(phone) != null);
        ((EditText) view(screen, "et_vcv_code")).setText(server.lastSmsCode(phone));
    }

    /**
     * The last fragment in the list is the one added most recently: the screen on top.
     */
    static Fragment top(GoatActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Starts the game only if no earlier step has done so, then signs a visitor in by API.
     */
    GoatUser visitor() {
        if (game == null) game = startGame();
        Result<GoatUser> r = new Result<>();
        GoatHttpApi.visitor(game, r);
        await(() -> r.done);
        return r.data;
    }

    /** GoatSDK.showUserCenter, waiting for the user info to fill the account line. */
    GoatActivity center(GoatRole role) {
        GoatSDK.getInstance().showUserCenter(game, role);
        GoatActivity uc = nextScreen(game);
        // The line holds only its prefix until user info arrives;
        // realNameTipAndButtonFollowTheServersStatus relies on it staying so when the server
        // refuses.
        await(() -> !"当前账号：".equals(text(uc, "tv_text_account")));
        return uc;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newVisitorBindsPhoneThenChangesPassword() {
        game = startGame();
        Result<GoatUser> login = new Result<>();
        GoatSDK.getInstance().quickLogin(game, login);
        // Visitor login goes through the notice screen, which is accepted with btn_left.
        tap(nextScreen(game), "btn_visitor_login");
        tap(nextScreen(game), "btn_left");
        await(() -> login.done);
        GoatActivity uc = center(null);
        // A visitor has no bound phone: the line says so, the bind tip shows, and the unbound icon
        // is used.
        assertEquals("当前账号：未绑定", text(uc, "tv_text_account"));
        assertEquals(View.VISIBLE, view(uc, "tv_goat_bindPhone_tip").getVisibility());
        assertEquals(Resource.getDrawable(uc, "goat_center_unbind_phone"),
                shadowOf(((ImageView) view(uc, "btn_goat_bindPhone")).getDrawable()).getCreatedFromResId());
        // No WX_APP_ID is set here, so the WeChat row is hidden.
        assertEquals(View.GONE, view(uc, "lin_goat_bindWechat").getVisibility());
        assertEquals("未实名", text(uc, "tv_goat_realname_tip"));
        // Changing the password needs a bound phone; without one, a toast shows instead of a
        // screen.
        tap(uc, "btn_goat_modifyPwd");
        assertEquals("请先绑定手机", toast());

        tap(uc, "btn_goat_bindPhone");
        assertTrue(top(uc) instanceof BindPhoneFgt);
        typeInto(uc, "iet_phone_login", "13800000000");
        // The code is fetched after the phone is typed, since the request sends to that phone.
        code(uc, "13800000000");
        ((CheckBox) view(uc, "cb_agree_scheme")).setChecked(true);
        tap(uc, "btn_confirm_login");
        await(uc::isFinishing);
        assertEquals("绑定手机成功", toast());
        assertEquals("updateUserInfo", listener.calls.get(listener.calls.size() - 1));
        // The phone is bound to the visitor's own user id, not to a new user.
        assertEquals(login.data.getUserId(), server.userByPhone("13800000000").userId);

        uc = center(null);
        assertEquals("当前账号：13800000000", text(uc, "tv_text_account"));
        assertEquals(View.GONE, view(uc, "tv_goat_bindPhone_tip").getVisibility());
        tap(uc, "btn_goat_bindPhone");
        assertEquals("该账号已绑定手机", toast());

        tap(uc, "btn_goat_modifyPwd");
        assertTrue(top(uc) instanceof ChangePwdFgt);
        EditText phone = input(uc, "iet_phone_login");
        // The change-password screen shows the bound phone and locks the field.
        assertEquals("13800000000", phone.getText().toString());
        assertFalse(phone.isEnabled());
        code(uc, "13800000000");
        typeInto(uc, "iet_new_pwd", "newpass1");
        typeInto(uc, "iet_new_pwd_again", "newpass2");
        tap(uc, "btn_confirm_login");
        // Mismatched new passwords fail locally before any request.
        assertEquals(uc.getString(Resource.getStringId(uc, "goat_new_psw_inconsistent")), toast());
        typeInto(uc, "iet_new_pwd_again", "newpass1");
        tap(uc, "btn_confirm_login");
        // A password change signs the user out: the listener gets logout, the screen closes and
        // the server drops the token.
        await(() -> listener.calls.contains("logout"));
        assertTrue(uc.isFinishing());
        assertEquals("newpass1", server.userByPhone("13800000000").password);
        assertNull(server.userByPhone("13800000000").token);
    }

    @Test
    public void realNameTipAndButtonFollowTheServersStatus() {
        GoatUser me = visitor();
        // Both arrays are indexed by authStatus 0 to 3. A null tip means the tip is hidden, and a
        // null toast means the tap opens the pay real-name screen, so 0 and 3 open it while 1 and
        // 2 only toast.
        String[] tips = {"未实名", null, "认证中", "请重新认证"};
        String[] toasts = {null, "该账号已实名", "正在认证中，结果稍后查询", null};
        for (int status = 0; status < 4; status++) {
            server.users.get(me.getUserId()).authStatus = status;
            GoatActivity uc = center(null);
            TextView tip = view(uc, "tv_goat_realname_tip");
            assertEquals(tips[status] == null ? View.GONE : View.VISIBLE, tip.getVisibility());
            if (tips[status] != null) assertEquals(tips[status], tip.getText().toString());
            tap(uc, "btn_goat_realname");
            if (toasts[status] != null) assertEquals(toasts[status], toast());
            // The fragment is on top exactly when no toast is expected.
            assertEquals(toasts[status] == null, top(uc) instanceof PayRealNameFgt);
        }
        // the server refuses: its message is shown and the account line stays as it was
        server.users.get(me.getUserId()).token = null;
        GoatSDK.getInstance().showUserCenter(game, null);
        GoatActivity uc = nextScreen(game);
        await(() -> "请重新登录".equals(toast()));
        assertEquals("当前账号：", text(uc, "tv_text_account"));
    }

    @Test
    public void bindPhoneOneKeyWhenShanYanIsSet() {
        // The ShanYan app id turns the bind button into one-key binding.
        metaData("SHANYAN_APP_ID", "sy1");
        GoatUser me = visitor();
        // a token the server doesn't know: the bind by SMS code opens instead
        OneKeyLoginManager.getInstance().token = "unknown";
        GoatActivity uc = center(null);
        tap(uc, "btn_goat_bindPhone");
        await(() -> top(uc) instanceof BindPhoneFgt);
        // The fallback screen binds nothing by itself.
        assertNull(server.users.get(me.getUserId()).phone);

        OneKeyLoginManager.getInstance().token = "tok1";
        // The server maps tok1 to this phone, so the one-key bind succeeds without SMS.
        server.oneKeyTokens.put("tok1", "13900000000");
        GoatActivity uc2 = center(null);
        tap(uc2, "btn_goat_bindPhone");
        await(uc2::isFinishing);
        assertEquals("13900000000", server.users.get(me.getUserId()).phone);
        // The one-key auth page is closed after binding.
        assertFalse(OneKeyLoginManager.getInstance().authPageOpen);
        assertEquals(me.getUserId(), listener.lastUser.getUserId());
    }

    @Test
    public void bindWechatThroughWechatsAnswer() {
        metaData("WX_APP_ID", "wx_stub");
        // An installed WeChat package, together with WX_APP_ID, lets the centre show its WeChat
        // row.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(wx);
        GoatUser me = visitor();
        // This WeChat lacks WeChat's signing certificate: the served OpenSDK is used without that check.
        WxApi.getInstance().api = WXAPIFactory.createWXAPI(app, "wx_stub", false);
        GoatActivity uc = center(null);
        assertEquals(View.VISIBLE, view(uc, "lin_goat_bindWechat").getVisibility());
        assertEquals(View.VISIBLE, view(uc, "tv_goat_bindWechat_tip").getVisibility());
        tap(uc, "btn_goat_bindWechat");
        // The bind sends a userinfo-scope request; answerFromWeChat then delivers the answer
        // through WXEntryActivity.
        assertEquals("snsapi_userinfo", shadowOf(app).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        LoginFgtTest.answerFromWeChat(0, "wxcode1");
        await(uc::isFinishing);
        assertEquals("绑定微信成功", toast());
        assertTrue(server.users.get(me.getUserId()).partners.contains("WeChat:wxcode1"));
        assertEquals(me.getUserId(), listener.lastUser.getUserId());

        uc = center(null);
        // Once bound, the tip hides and a tap only toasts, starting no activity.
        assertEquals(View.GONE, view(uc, "tv_goat_bindWechat_tip").getVisibility());
        tap(uc, "btn_goat_bindWechat");
        assertEquals("该账号已绑定微信", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchAccountFromTheUserCenter() {
        GoatUser me = visitor();
        GoatActivity uc = center(null);
        // Switching closes the centre and opens the login screen from game.
        tap(uc, "btn_goat_switchAccount");
        assertTrue(uc.isFinishing());
        GoatActivity login = nextScreen(game);
        typeInto(login, "iet_phone_login", "13700000000");
        code(login, "13700000000");
        ((CheckBox) view(login, "cb_agree_scheme")).setChecked(true);
        tap(login, "btn_confirm_login");
        // Signing in as another user reports changeAccountEvent with that user.
        await(() -> listener.calls.contains("changeAccountEvent"));
        assertNotEquals(me.getUserId(), listener.lastUser.getUserId());
        assertEquals(server.userByPhone("13700000000").userId, listener.lastUser.getUserId());
    }

    @Test
    public void customerServiceOpensThePageForTheRoleAndGetsActivityResults() {
        GoatUser me = visitor();
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r1");
        role.setGoatServerId("s1");
        // The role's ids go into the customer service page's query.
        GoatActivity uc = center(role);
        tap(uc, "btn_goat_center_customer_service");
        assertTrue(uc.isFinishing());
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is GOAT_API_URL plus cs; the query part is split off and checked below.
        assertEquals(app.getApplicationInfo().metaData.getString("GOAT_API_URL") + "cs", url.split("\\?")[0]);
        Uri page = Uri.parse(url);
        assertEquals(me.getUserId(), page.getQueryParameter("user_id"));
        assertEquals("r1", page.getQueryParameter("role_id"));
        assertEquals("s1", page.getQueryParameter("server_id"));

        // a file chooser the page opens gets the result the game forwards
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Only createIntent returns a real value; the other parameters are left empty.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        Uri file = Uri.parse("content://files/1");
        // The game passes the activity result to the SDK with request code 986, and the chooser
        // callback gets the data URI as a one-element array.
        GoatSDK.getInstance().onActivityResult(game, 986, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void userInfoSmsAndBindPhoneByApi() {
        game = startGame();
        Result<GoatUserInfo> info = new Result<>();
        GoatSDK.getInstance().getUserInfo(game, info);
        await(() -> info.done);
        // Before any sign-in, getUserInfo fails with NOT_SIGNED_IN.
        assertEquals(GoatServerStub.NOT_SIGNED_IN, info.code);
        GoatUser me = visitor();

        Result<None> sms = new Result<>();
        GoatSDK.getInstance().sendSms(game, "13800000000", sms);
        await(() -> sms.done);
        assertEquals(0, sms.code);
        assertNotNull(server.lastSmsCode("13800000000"));
        Result<GoatUser> wrong = new Result<>();
        // A wrong code is refused with BAD_CODE and the server's message.
        GoatSDK.getInstance().bindPhone(game, "13800000000", "x", wrong);
        await(() -> wrong.done);
        assertEquals(GoatServerStub.BAD_CODE, wrong.code);
        assertEquals("验证码错误", wrong.message);
        Result<GoatUser> bound = new Result<>();
        GoatSDK.getInstance().bindPhone(game, "13800000000", server.lastSmsCode("13800000000"), bound);
        await(() -> bound.done);
        assertEquals(me.getUserId(), bound.data.getUserId());
        // The listener receives the same object the bind callback got.
        assertSame(bound.data, listener.lastUser);
        assertEquals("updateUserInfo", listener.calls.get(listener.calls.size() - 1));

        Result<GoatUserInfo> info2 = new Result<>();
        GoatSDK.getInstance().getUserInfo(game, info2);
        await(() -> info2.done);
        assertEquals("13800000000", info2.data.getPhone());
        // authStatus is 0 for a visitor who has bound a phone but not verified.
        assertEquals(0, info2.data.getAuthStatus());
    }
}
