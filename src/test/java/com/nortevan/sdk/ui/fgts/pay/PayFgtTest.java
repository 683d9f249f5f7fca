/*
 * Robolectric tests of the payment screen opened by GoatSDK.pay. They check which pay way is sent,
 * the order fields the server receives, how the payment plugin's outcome becomes the callback's
 * code and message, what PurchaseStorage keeps, and how server refusals are shown. Each test
 * starts the game, signs a user in through GoatHttpApi when the order needs one, opens the screen
 * with pay and clicks through it. The static IpaynowPlugin.paid flag, reset before each test,
 * decides whether the plugin reports a paid or a cancelled result. server.refuseNextOrder makes
 * the next order request fail with a given code.
 */
package com.nortevan.sdk.ui.fgts.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class PayFgtTest extends GoatTestBase {
    private FragmentActivity game;

    @Before
    public void unpaid() {
        // The static flag outlives a test; false makes the plugin report a cancel unless a test
        // sets it.
        IpaynowPlugin.paid = false;
    }

    /** Signs a new user in with the SMS code the server sent, as the SDK's SMS login does. */
    public static void smsLogin(Activity a, GoatServerStub server, String phone) {
        Result<None> sent = new Result<>();
        GoatHttpApi.sendSms(a, "86", phone, "", sent);
        await(() -> sent.done);
        Result<GoatUser> user = new Result<>();
        GoatHttpApi.sms(a, "86", phone, server.lastSmsCode(phone), user);
        await(() -> user.done);
        assertEquals(0, user.code);
    }

    /**
     * Every field set here is read back from the server's order in
     * newUserPaysWithAlipayThenIsAskedForRealName.
     */
    public static GoatPay goatPay(String sku, String amount) {
        GoatPay p = new GoatPay();
        p.setSkuId(sku);
        p.setAmount(amount);
        p.setCurrency("CNY");
        p.setServerId("s1");
        p.setServerName("一服");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setCpOrderId("cp-1");
        p.setExt("ext-1");
        return p;
    }

    private GoatActivity pay(GoatPay p, Result<JsonObject> r) {
        GoatSDK.getInstance().pay(game, p, r);
        GoatActivity screen = nextScreen(game);
        advance(1000); // past the repeat-click guard
        return screen;
    }

    /**
     * Unlike the tap helpers in the other test classes, the 600 ms advance comes after the click,
     * so the next call here is already past the repeat-click guard.
     */
    private static void click(Activity a, String id) {
        a.findViewById(Resource.getId(a, id)).performClick();
        advance(600);
    }

    /**
     * ShadowDialog keeps every dialog shown, dismissed ones too, so the list grows by one per
     * alert; serverRefusals indexes it by loop count.
     */
    private static List<Dialog> textDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GoatTextDialog).collect(Collectors.toList());
    }

    /**
     * Fails unless the server holds exactly one order, then returns it.
     */
    private JsonObject onlyOrder() {
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    @Test
    public void newUserPaysWithAlipayThenIsAskedForRealName() {
        game = startGame();
        smsLogin(game, server, "13800000000");
        Result<JsonObject> r = new Result<>();
        GoatActivity screen = pay(goatPay("gem60", "6"), r);
        // Alipay is picked before continuing; without a pick, the order goes out as Wechat, as
        // weChatPaidReportsSuccessAndKeepsTheOrderForTheCheck shows.
        click(screen, "pay_way_alipay");
        click(screen, "btn_continue_payment");
        await(() -> r.done);
        JsonObject o = onlyOrder();
        String[][] sent = {{"product_id", "gem60"}, {"total_fee", "6"}, {"currency", "CNY"}, {"server_id", "s1"},
                {"server_name", "一服"}, {"role_id", "r1"}, {"role_name", "勇者"}, {"cp_order_id", "cp-1"}, {"ext", "ext-1"},
                {"platform", "Now"}, {"custom_data", "{\"sub_pay_way\":\"Alipay\"}"},
                {"user_id", server.userByPhone("13800000000").userId}};
        // The key doubles as the assertion message, naming the field that differs.
        for (String[] kv : sent) assertEquals(kv[0], kv[1], o.get(kv[0]).getAsString());
        // The plugin gets the server's orderId, the amount and the Now pay way.
        assertEquals("orderId=" + o.get("orderId").getAsString() + "&amount=6&pay_way=Now",
                IpaynowPlugin.getInstance().lastPayData);
        // With paid false the plugin cancels: the callback gets code 1 with the plugin's status
        // text, the screen closes, and nothing is kept for the check.
        assertEquals(1, r.code);
        assertEquals("交易状态:取消", r.message);
        assertTrue(screen.isFinishing());
        assertTrue(PurchaseStorage.getInstance(game).getLocalData().isEmpty());

        // Refusal code 2000 opens the pay real-name screen over the pay screen instead of ending
        // the payment: the callback stays pending and no second order is stored.
        server.refuseNextOrder(2000, "请先实名认证");
        Result<JsonObject> r2 = new Result<>();
        GoatActivity screen2 = pay(goatPay("gem60", "6"), r2);
        click(screen2, "pay_way_alipay");
        click(screen2, "btn_continue_payment");
        // The real-name screen starts from the pay screen, not from game.
        await(() -> shadowOf(screen2).peekNextStartedActivity() != null);
        GoatActivity realName = nextScreen(screen2);
        assertTrue(realName.getSupportFragmentManager().findFragmentById(Resource.getId(realName, "flt_place_holder"))
                instanceof PayRealNameFgt);
        assertFalse(r2.done);
        assertFalse(screen2.isFinishing());
        assertEquals(1, server.orders.size());
    }

    @Test
    public void weChatPaidReportsSuccessAndKeepsTheOrderForTheCheck() {
        game = startGame();
        smsLogin(game, server, "13800000001");
        IpaynowPlugin.paid = true;
        Result<JsonObject> r = new Result<>();
        GoatActivity screen = pay(goatPay("gem60", "6"), r);
        // No pay way is clicked, so the default Wechat is sent.
        click(screen, "btn_continue_payment");
        await(() -> r.done);
        JsonObject o = onlyOrder();
        assertEquals("Now", o.get("platform").getAsString());
        assertEquals("{\"sub_pay_way\":\"Wechat\"}", o.get("custom_data").getAsString());
        assertEquals(0, r.code);
        assertEquals("支付成功", r.message);
        assertTrue(screen.isFinishing());
        // A paid order is kept locally under its orderId.
        assertEquals(o.get("orderId").getAsString(), PurchaseStorage.getInstance(game).getLocalData().get(0).getOrderId());
    }

    @Test
    public void cancelReportsFailureAndCloses() {
        game = startGame();
        Result<JsonObject> r = new Result<>();
        GoatActivity screen = pay(goatPay("gem60", "6"), r);
        // No user is signed in here; cancelling ends the payment before any order reaches the
        // server.
        click(screen, "btn_cancel_payment");
        await(() -> r.done);
        assertEquals(1, r.code);
        assertEquals("支付取消", r.message);
        assertTrue(screen.isFinishing());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void serverRefusals() {
        game = startGame();
        smsLogin(game, server, "13800000002");
        Result<JsonObject> r = new Result<>();
        GoatActivity screen = pay(goatPay("gem60", "6"), r);
        // Codes and alert names pair by index: 2001 shows the years alert, 2002 and 2004 the over
        // alert, 2003 and 2005 the quota alert. Each alert is confirmed away and the screen stays,
        // so the next click reuses it.
        int[] codes = {2001, 2002, 2004, 2003, 2005};
        String[] alerts = {"goat_payment_years_alert", "goat_payment_over_alert", "goat_payment_over_alert",
                "goat_payment_quota_alert", "goat_payment_quota_alert"};
        for (int i = 0; i < codes.length; i++) {
            // shown copies i + 1 as an effectively final value for the await lambda.
            int shown = i + 1;
            server.refuseNextOrder(codes[i], "refused");
            click(screen, "btn_continue_payment");
            await(() -> textDialogs().size() == shown);
            Dialog d = textDialogs().get(i);
            assertEquals(Resource.getStringValue(screen, alerts[i]),
                    ((TextView) d.findViewById(Resource.getId(screen, "tv_text_dialog_content"))).getText().toString());
            d.findViewById(Resource.getId(screen, "btn_text_dialog_confirm")).performClick();
            assertFalse(d.isShowing());
        }
        assertFalse(r.done);
        assertFalse(screen.isFinishing());

        // Code 100016 ends the payment: the callback fails with the server's message, the same
        // text shows as a toast, and the screen closes.
        server.refuseNextOrder(100016, "今日充值已达上限");
        click(screen, "btn_continue_payment");
        await(() -> r.done);
        assertEquals(1, r.code);
        assertEquals("今日充值已达上限", r.message);
        assertEquals("今日充值已达上限", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Any other refusal (here the server's own check of an empty product) reports failure without a toast.
        int toasts = ShadowToast.shownToastCount();
        Result<JsonObject> r2 = new Result<>();
        // An empty sku gets past the screen; the server refuses it, no order is stored, and the
        // toast count stays as it was.
        GoatActivity screen2 = pay(goatPay("", "6"), r2);
        click(screen2, "btn_continue_payment");
        await(() -> r2.done);
        assertEquals(1, r2.code);
        assertEquals("商品或金额为空", r2.message);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(screen2.isFinishing());
        assertTrue(server.orders.isEmpty());
    }
}
