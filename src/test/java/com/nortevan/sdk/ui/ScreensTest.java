/*
 * Opens each GoatActivity UI mode by name and each SDK dialog and view, then checks that a named
 * view shows the expected text. shown() joins a view's text and hint so one contains-check covers
 * labels and empty input fields alike. assertShows polls through await, and on timeout rethrows
 * with the view's actual content.
 */
package com.nortevan.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.ProgressHUD;
import com.nortevan.base.view.webview.WebViewDialog;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.view.GoatConfirmDialog;
import com.nortevan.sdk.view.GoatContentDialog;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatPopWindow;
import com.nortevan.sdk.view.GoatTextDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Each SDK screen, dialog and view opens with the resources it looks up by name. */
public class ScreensTest extends GoatTestBase {
    /**
     * The account that signs in by SMS; the user centre and the change-password form must both
     * show it.
     */
    private static final String PHONE = "13800000000";

    /** The text (and hint) of the view with this id name under root. */
    private static String shown(View root, String id) {
        View v = root.findViewById(Resource.getId(root.getContext(), id));
        // Gives text|hint, so a label reading 提交认证 with no hint becomes "提交认证|null". A missing
        // view or one that is not a TextView gives "no TextView" and the id, which then fails the
        // check.
        return v instanceof TextView ? ((TextView) v).getText() + "|" + ((TextView) v).getHint() : "no TextView " + id;
    }

    private static void assertShows(View root, String id, String text) {
        try {
            // await throws AssertionError on timeout; it is replaced by one naming the id and what
            // the view actually shows.
            await(() -> shown(root, id).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(id + " shows \"" + shown(root, id) + "\", not \"" + text + "\"");
        }
    }

    @Test
    public void everyUiModeOpensWithItsViewsAndTexts() {
        initApplication();
        Result<None> sent = new Result<>();
        GoatHttpApi.sendSms(app, "86", PHONE, "", sent);
        await(() -> sent.done);
        Result<GoatUser> login = new Result<>();
        // Logs in with the code the server last sent to PHONE, so screens that need a signed-in
        // user have one.
        GoatHttpApi.sms(app, "86", PHONE, server.lastSmsCode(PHONE), login);
        await(() -> login.done);
        server.update.addProperty("updateMsg", "修复了若干问题");
        // The update, with its message set, goes to every screen as an extra; only UpdateAppFgt is
        // expected to show it.
        GoatUpdateApp update = new Gson().fromJson(server.update, GoatUpdateApp.class);

        // Each row is the UI mode name, a view id name and text that view's text or hint must
        // contain.
        String[][] screens = {
                {"LoginFgt", "btn_confirm_login", "手机号登录"},
                {"LoginRealNameFgt", "btn_confirm_verified", "提交认证"},
                {"PayRealNameFgt", "btn_confirm_verified", "提交认证"},
                {"PlayMustRealNameFgt", "et_iet_input", "请输入真实姓名"},
                {"VisitorNoticeFgt", "tv_text_title", "游客提示"},
                {"PayFgt", "pay_way_alipay", "支付宝支付"},
                {"VisitorMustRNNoticeFgt", "tv_text_content", "继续游戏请完成实名认证"},
                {"BindPhoneFgt", "btn_confirm_login", "绑定手机"},
                {"UpdateAppFgt", "tv_goat_update_app", "修复了若干问题"},
                {"UserCenterFgt", "tv_text_account", "当前账号：" + PHONE}};
        GoatActivity screen = null;
        for (String[] s : screens) {
            Intent intent = new Intent(app, GoatActivity.class).putExtra(GoatActivity.UiMode, s[0])
                    .putExtra(GoatActivity.GoatUpdate, update);
            // A fresh activity per mode; screen ends as the last one, UserCenterFgt, for the
            // follow-up step.
            screen = Robolectric.buildActivity(GoatActivity.class, intent).setup().get();
            // The fragment in the placeholder must be the class named by the UI mode.
            assertEquals(s[0], screen.getSupportFragmentManager()
                    .findFragmentById(Resource.getId(screen, "flt_place_holder")).getClass().getSimpleName());
            assertShows(screen.getWindow().getDecorView(), s[1], s[2]);
        }

        // ChangePwdFgt from the user centre, the bound phone filled in
        advance(1000);
        screen.findViewById(Resource.getId(screen, "btn_goat_modifyPwd")).performClick();
        // Runs the pending fragment transaction before the placeholder is checked.
        advance(10);
        assertEquals("ChangePwdFgt", screen.getSupportFragmentManager()
                .findFragmentById(Resource.getId(screen, "flt_place_holder")).getClass().getSimpleName());
        assertShows(screen.getWindow().getDecorView(), "btn_confirm_login", "确认修改");
        GoatIconEditText phone = screen.findViewById(Resource.getId(screen, "iet_phone_login"));
        // The phone field is pre-filled with the signed-in number.
        assertEquals(PHONE, phone.getContent());
    }

    @Test
    public void recreatedScreenKeepsOneFirstScreen() {
        initApplication();
        Intent intent = new Intent(app, GoatActivity.class).putExtra(GoatActivity.UiMode, "VisitorNoticeFgt");
        // After recreate() restores saved state, the first screen exists once: one back stack
        // entry and one fragment.
        GoatActivity screen = Robolectric.buildActivity(GoatActivity.class, intent).setup().recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void dialogsAndFloatingBallShow() {
        FragmentActivity game = startGame();

        new GoatConfirmDialog(game, "确定退出吗").show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertShows(d.getWindow().getDecorView(), "tv_confirm_content_dialog", "确定退出吗");
        assertShows(d.getWindow().getDecorView(), "btn_confirm_cancel_dialog", "取消");

        TextView content = new TextView(game);
        new GoatContentDialog(game, content).show();
        // The supplied view is placed inside the dialog's flt_place_dialog container.
        assertSame(ShadowDialog.getLatestDialog().findViewById(Resource.getId(game, "flt_place_dialog")), content.getParent());

        new GoatTextDialog(game, "今日游戏时间已用完", null).show();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_text_dialog_content", "今日游戏时间已用完");

        ProgressHUD.show(game);
        // The HUD shows after queued work, so the clock moves 10 ms first.
        advance(10);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(Resource.getId(game, "background")).getBackground());

        WebViewDialog web = new WebViewDialog(game, null);
        web.openUrl(server.config.get("privacyAgreementUrl").getAsString());
        assertTrue(web.isShowing());

        GoatPopWindow pop = new GoatPopWindow(game, new ArrayAdapter<>(game, Resource.getLayout(game, "goat_select_item"),
                Resource.getId(game, "tv_select_item_name"), new String[]{"player1"}), (p, v, i, id) -> { });
        pop.showPopupWindow(game.findViewById(android.R.id.content));
        assertTrue(pop.isShowing());
        // The pop window's content holds the list as its first child.
        ListView list = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
        // Each row is built from the goat_select_item layout and shows the name given to the
        // adapter.
        assertShows(list.getAdapter().getView(0, null, list), "tv_select_item_name", "player1");

        // Sets the login flag directly instead of logging in before the ball is added.
        GoatApi.IS_LOGIN_STATE = true;
        FloatingView.get().add();
        advance(4000);
        ViewGroup root = game.findViewById(android.R.id.content);
        assertNotNull(((ImageView) root.findViewById(Resource.getId(game, "icon"))).getDrawable());
        // The hide zone view carries its prompt text.
        assertEquals("拖到此处隐藏悬浮球", FloatingView.get().getFloatWindowHideView().getText().toString());
        FloatingView.get().createRemindWindow();
        // The reminder shows the "don't remind" checkbox in the content view.
        assertShows(root, "cb_suspend_remindwindow", "不再提醒");
    }
}
