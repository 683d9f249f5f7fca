/*
 * Covers the sign-in paths GoatSDK offers a game: quickLogin from a stored account, its fallback
 * to the login screen, one-key login and the other buttons on its page, account switching, and the
 * visitor notice that leads to a switch. storedUser puts an account on the server and also saves
 * it on the device as signed in, so startGame begins as a later launch would. Tests also follow
 * the signed-in socket, reported by server.socketOpen, which must move to the new account on a
 * switch and close on logout. nextScreen, view, id, accountLogin and similar helpers come from
 * LoginFgtTest.
 */
package com.nortevan.sdk;

import static com.nortevan.sdk.ui.fgts.auth.LoginFgtTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortevan.GoatTestBase;
import com.google.gson.Gson;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login as GoatSDK runs it: quickLogin, one-key, switch account and the signed-in socket. */
public class LoginJobsTest extends GoatTestBase {
    private FragmentActivity game;
    /**
     * Shared quickLogin callback; its done flag stays false until a result arrives.
     */
    private final Result<GoatUser> cb = new Result<>();

    @Before
    public void clearStandIns() throws Exception {
        resetStandIns();
    }

    /** An account the server knows, stored as signed in on this device (as an earlier start left it). */
    private GoatServerStub.User storedUser(String type) {
        GoatServerStub.User u = new GoatServerStub.User();
        // The id is "200" followed by the current user count, so with no users yet it is "2000",
        // and each stored user in a test gets its own id. Token "old" on both sides lets tests see
        // quickLogin replace it.
        u.userId = "200" + server.users.size();
        u.userType = type;
        u.token = "old";
        server.users.put(u.userId, u);
        AccessUserStorage.save(app, new Gson().fromJson("{userId:" + u.userId + ",token:old}", GoatUser.class));
        return u;
    }

    private boolean isLoginScreen(GoatActivity s) {
        // A screen is the login screen when its UiMode extra holds LoginFgt's simple name; a null
        // screen means none was started.
        return s != null && LoginFgt.class.getSimpleName().equals(s.getIntent().getStringExtra(GoatActivity.UiMode));
    }

    @Test
    public void quickLoginRefreshesStoredUser() {
        GoatServerStub.User u = storedUser("account");
        game = startGame();
        GoatSDK.getInstance().quickLogin(game, cb);
        await(() -> cb.done);
        assertEquals(u.userId, cb.data.getUserId());
        // quickLogin gets a new token from the server, stores it on the device, sets the login
        // state and opens no screen.
        assertNotEquals("old", u.token);
        assertEquals(u.token, cb.data.getToken());
        assertEquals(u.token, AccessUserStorage.getAuthUser(app).getToken());
        assertTrue(GoatApi.IS_LOGIN_STATE);
        assertNull(nextScreen(game));

        // the socket: the same account signed in elsewhere tells the game
        await(() -> server.socketOpen(u.userId));
        // A pushed signed-in-elsewhere message makes the SDK call the listener's logout and close
        // its socket.
        assertTrue(server.pushSignedInElsewhere(u.userId));
        await(() -> listener.calls.contains("logout") && !server.socketOpen(u.userId));
    }

    @Test
    public void quickLoginFallsBackToLoginScreen() {
        // Without a server token the stored account cannot be refreshed, so quickLogin removes it
        // and opens the login screen without calling back.
        storedUser("account").token = null;
        game = startGame();
        GoatSDK.getInstance().quickLogin(game, cb);
        await(() -> !AccessUserStorage.exist(app));
        assertTrue(isLoginScreen(nextScreen(game)));
        assertFalse(cb.done);
        // After a second, quickLogin still opens the login screen rather than calling back.
        advance(1000);
        GoatSDK.getInstance().quickLogin(game, cb);
        assertTrue(isLoginScreen(nextScreen(game)));
    }

    @Test
    public void oneKeyLoginAndItsOtherWays() {
        metaData("SHANYAN_APP_ID", "sy1");
        metaData("TAPTAP_CLIENT_ID", "tap1");
        game = startGame();
        OneKeyLoginManager shanYan = OneKeyLoginManager.getInstance();
        // The server maps the one-key library's token to a phone, so quickLogin signs in a phone
        // user and closes the auth page.
        server.oneKeyTokens.put(shanYan.token, "13900000001");
        GoatSDK.getInstance().quickLogin(game, cb);
        await(() -> cb.done);
        assertEquals(server.userByPhone("13900000001").userId, cb.data.getUserId());
        assertEquals("phone", cb.data.getUserType());
        assertFalse(shanYan.authPageOpen);
        assertNull(nextScreen(game));

        // a token the server refuses: its message, then the login screen
        GoatSDK.getInstance().showChangeAccount(game, new Result<>());
        await(() -> "一键登录token无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isLoginScreen(nextScreen(game)));
        assertFalse(shanYan.authPageOpen);

        // The third custom view on the auth page holds the other login buttons; in this setup its
        // WeChat button is hidden.
        ViewGroup row = (ViewGroup) shanYan.authThemeConfig.customViews.get(2);
        assertEquals(View.GONE, row.findViewById(id("btn_wechat_login")).getVisibility());
        row.findViewById(id("btn_goat_login")).performClick();
        GoatActivity s = nextScreen(game);
        assertEquals(View.VISIBLE, view(s, "iet_account_login").getVisibility());
        // The visitor button opens a screen that has btn_left.
        row.findViewById(id("btn_visitor_login")).performClick();
        assertNotNull(view(nextScreen(game), "btn_left"));
        Result<GoatUser> tap = new Result<>();
        GoatSDK.getInstance().showChangeAccount(game, tap);
        row = (ViewGroup) shanYan.authThemeConfig.customViews.get(2);
        // With TAPTAP_CLIENT_ID set, this button signs in a TapTap user through the switch
        // callback.
        row.findViewById(id("btn_taptap_login")).performClick();
        await(() -> tap.done && tap.data.getUserType() != null);
        assertEquals("TapTap", tap.data.getUserType());
    }

    @Test
    public void showChangeAccount() {
        GoatServerStub.User a = storedUser("account");
        game = startGame();
        GoatSDK.getInstance().quickLogin(game, cb);
        await(() -> cb.done && server.socketOpen(a.userId));

        Result<GoatUser> switched = new Result<>();
        GoatSDK.getInstance().showChangeAccount(game, switched);
        GoatActivity s = nextScreen(game);
        // In switch mode the login screen shows its back button; after the switch,
        // SWITCH_ACCOUNT_MODE is cleared and the socket moves from a to b.
        assertEquals(View.VISIBLE, view(s, "btn_header_back").getVisibility());
        accountLogin(s, "player2", "secret2");
        await(() -> switched.done);
        assertEquals("player2", server.users.get(switched.data.getUserId()).account);
        assertFalse(GoatApi.SWITCH_ACCOUNT_MODE);
        String b = switched.data.getUserId();
        await(() -> !server.socketOpen(a.userId) && server.socketOpen(b));
        Result<None> out = new Result<>();
        GoatSDK.getInstance().logout(game, out);
        await(() -> out.done && !server.socketOpen(b));
    }

    @Test
    public void visitorNoticeSwitchesAccount() {
        GoatServerStub.User visitor = storedUser("visitor");
        // For a visitor with this code a notice screen follows quickLogin; the code is reset to 0
        // before its left button starts the switch.
        server.addictionCode = 2006;
        game = startGame();
        GoatSDK.getInstance().quickLogin(game, cb);
        await(() -> cb.done);
        GoatActivity notice = awaitScreen(game);
        server.addictionCode = 0;
        click(view(notice, "btn_left"));
        GoatActivity s = nextScreen(game);
        accountLogin(s, "player3", "secret3");
        // The switch reaches the listener as changeAccountEvent, the notice finishes, and the
        // socket moves from the visitor to the new account.
        await(() -> listener.calls.contains("changeAccountEvent"));
        assertEquals("player3", server.users.get(listener.lastUser.getUserId()).account);
        assertTrue(notice.isFinishing());
        await(() -> !server.socketOpen(visitor.userId) && server.socketOpen(listener.lastUser.getUserId()));
    }
}
