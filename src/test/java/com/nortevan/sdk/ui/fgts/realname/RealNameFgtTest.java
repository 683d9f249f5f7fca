/*
 * Robolectric tests of two real-name screens: the must-verify screen opened by
 * showPlayMustRealNameAuth, and the pay real-name screen opened from the user centre. Each test
 * signs a visitor in by API and fills the name and ID fields. It then checks field validation, the
 * server's refusal, the real name, ID and authStatus the server stores, and the listener's
 * updateUserInfo call.
 */
package com.nortevan.sdk.ui.fgts.realname;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameFgtTest extends GoatTestBase {
    private FragmentActivity game;
    private GoatUser me;

    /**
     * Signs a visitor in through GoatHttpApi, without the login screen, and keeps the user in me
     * for server lookups.
     */
    private void visitor() {
        game = startGame();
        Result<GoatUser> r = new Result<>();
        GoatHttpApi.visitor(game, r);
        await(() -> r.done);
        me = r.data;
    }

    /**
     * Waits past the repeat-click guard before clicking, then runs the main looper.
     */
    private static void tap(View view) {
        advance(600);
        view.performClick();
        advance(0);
    }

    private static void confirm(GoatActivity screen) {
        tap(screen.findViewById(Resource.getId(screen, "btn_confirm_verified")));
    }

    private static String hint(GoatActivity screen, String name) {
        return screen.getString(Resource.getStringId(screen, name));
    }

    @Test
    public void playMustRealNameChecksFieldsThenVerifiesTheUser() {
        visitor();
        Result<GoatUser> verified = new Result<>();
        GoatSDK.getInstance().showPlayMustRealNameAuth(game, verified);
        GoatActivity screen = nextScreen(game);
        // The back button is hidden, so the must-verify screen can't be left without verifying.
        assertEquals(View.GONE, screen.findViewById(Resource.getId(screen, "btn_header_back")).getVisibility());
        confirm(screen);
        assertEquals(hint(screen, "goat_hint_empty_name"), ShadowToast.getTextOfLatestToast());
        typeInto(screen, "iet_name", "张三");
        // the ID field takes no letters but x, from a text keyboard; the name field is text too
        EditText id = input(screen, "iet_id_number");
        // A then 1 are pressed; only the 1 ends up in the field.
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1}) {
            id.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("1", id.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, id.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT, input(screen, "iet_name").getInputType() & InputType.TYPE_MASK_CLASS);
        id.setText("");
        confirm(screen);
        assertEquals(hint(screen, "goat_hint_empty_idcard"), ShadowToast.getTextOfLatestToast());
        // the server's refusal is shown and the screen stays
        typeInto(screen, "iet_id_number", "123");
        confirm(screen);
        // The ID 123 passes the local checks, and the server's refusal comes back as a toast.
        await(() -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        typeInto(screen, "iet_id_number", "11010519491231002X");
        confirm(screen);
        await(() -> verified.done);
        GoatServerStub.User user = server.users.get(me.getUserId());
        assertEquals("张三", user.realName);
        assertEquals("11010519491231002X", user.idCard);
        // authStatus 1 is what the user holds once the server accepts the ID.
        assertEquals(1, user.authStatus);
        assertTrue(verified.data.isAuthentication());
        assertEquals(me.getUserId(), verified.data.getUserId());
        assertEquals("updateUserInfo", listener.calls.get(listener.calls.size() - 1));
        assertTrue(listener.lastUser.isAuthentication());
        assertTrue(screen.isFinishing());

        // verified now: nothing opens
        GoatSDK.getInstance().showPlayMustRealNameAuth(game, new Result<>());
        // A verified user gets no screen, so nextScreen returns null.
        assertNull(nextScreen(game));
    }

    @Test
    public void userCenterOpensPayRealNameAndClosesWhenVerified() {
        visitor();
        // authStatus 3 makes the user centre show the re-verify tip awaited below.
        server.users.get(me.getUserId()).authStatus = 3;
        GoatSDK.getInstance().showUserCenter(game, null);
        GoatActivity uc = nextScreen(game);
        TextView tip = uc.findViewById(Resource.getId(uc, "tv_goat_realname_tip"));
        await(() -> "请重新认证".equals(tip.getText().toString()));
        tap(uc.findViewById(Resource.getId(uc, "btn_goat_realname")));
        // the pay real-name screen's back button returns to the user centre
        tap(uc.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(Resource.getId(uc, "btn_header_back")));
        assertEquals(1, uc.getSupportFragmentManager().getFragments().size());
        assertFalse(uc.isFinishing());
        tap(uc.findViewById(Resource.getId(uc, "btn_goat_realname")));
        typeInto(uc, "iet_name", "李四");
        typeInto(uc, "iet_id_number", "110105194912310021");
        confirm(uc);
        // Verifying from the user centre closes the whole activity.
        await(uc::isFinishing);
        assertEquals(1, server.users.get(me.getUserId()).authStatus);
        assertEquals("updateUserInfo", listener.calls.get(listener.calls.size() - 1));
    }

    @Test
    public void fieldBuiltInCodeTakesText() {
        GoatIconEditText field = new GoatIconEditText(startGame());
        // getContent trims the surrounding spaces.
        field.setText(" 张三 ");
        assertEquals("张三", field.getContent());
    }
}
