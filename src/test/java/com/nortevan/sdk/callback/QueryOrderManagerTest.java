/*
 * Tests that QueryOrderManager keeps orders in PurchaseStorage, polls the server for their status
 * and reports paid ones to the KsAction and GismSDK plugins. Orders are created through
 * GoatHttpApi.createOrder for an SMS-logged-in user, and their status is then edited directly in
 * the server's order map. kept() reads back the stored order ids so a test can watch orders leave
 * storage.
 */
package com.nortevan.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.gism.sdk.GismSDK;
import com.google.gson.JsonObject;
import com.kuaishou.action.KsAction;
import com.nortevan.GoatTestBase;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.bean.None;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.nortevan.sdk.ui.fgts.pay.PayFgtTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class QueryOrderManagerTest extends GoatTestBase {
    private FragmentActivity game;

    @Before
    public void plugins() {
        // Event lists are static and tests compare them exactly, so they are emptied and the
        // plugin ids set before each test.
        KsAction.EVENTS.clear();
        GismSDK.EVENTS.clear();
        metaData("KS_APP_ID", "ks1");
        metaData("GISM_APP_ID", "gism1");
    }

    /** An order the server created for the signed-in user, then set to the given status. */
    private String order(String amount, String status) {
        // The amount doubles as the SKU suffix: order("6", …) makes SKU "gem6", which reappears in
        // the GismSDK pay event.
        GoatPay p = PayFgtTest.goatPay("gem" + amount, amount);
        Result<JsonObject> r = new Result<>();
        GoatHttpApi.createOrder(game, p.getSkuId(), p.getAmount(), p.getCurrency(), p.getServerId(), p.getServerName(),
                p.getRoleId(), p.getRoleName(), p.getCpOrderId(), p.getExt(), "Now", "", r);
        await(() -> r.done);
        String id = r.data.get("orderId").getAsString();
        // Status is set after creation so a test can change what the next query sees.
        server.orders.get(id).addProperty("status", status);
        return id;
    }

    private List<String> kept() {
        return PurchaseStorage.getInstance(game).getLocalData().stream().map(GoatVerifyOrder::getOrderId)
                .collect(Collectors.toList());
    }

    /** The revenue events a plug-in got. */
    private static List<String> pays(List<String> events) {
        // Keeps only revenue events, ignoring anything else the plugins recorded.
        return events.stream().filter(e -> e.startsWith("pay [")).collect(Collectors.toList());
    }

    @Test
    public void keptOrderIsQueriedAfterSixSeconds() {
        game = startGame();
        PayFgtTest.smsLogin(game, server, "13800000010");
        String paid = order("6", "create"), open = order("30", "create");
        QueryOrderManager.getInstance().verifyOrder(paid);
        QueryOrderManager.getInstance().verifyOrder(open);
        assertEquals(Arrays.asList(paid, open), kept());
        // The first order is paid only after both are queued, so the scheduled query, not the
        // queueing, must find it.
        server.orders.get(paid).addProperty("status", "payment");
        // At 5900 ms both orders are still kept and nothing is reported; by 6100 ms the query has
        // run, the paid order is dropped and reported, and the open one stays.
        advance(5900);
        assertEquals(2, kept().size());
        assertTrue(pays(KsAction.EVENTS).isEmpty());
        advance(200);
        await(() -> kept().size() == 1);
        assertEquals(Collections.singletonList(open), kept());
        // KsAction gets only the amount; GismSDK gets amount, SKU, the "Now" argument and
        // currency.
        assertEquals(Collections.singletonList("pay [6]"), pays(KsAction.EVENTS));
        assertEquals(Collections.singletonList("pay [6, gem6, Now, CNY]"), pays(GismSDK.EVENTS));
    }

    @Test
    public void initActivityRequeriesKeptOrdersAndDropsStaleOnes() throws Exception {
        game = startGame();
        PayFgtTest.smsLogin(game, server, "13800000011");
        String done = order("6", "complete"), open = order("30", "create"), stale = order("68", "complete");
        PurchaseStorage store = PurchaseStorage.getInstance(game);
        long now = System.currentTimeMillis();
        store.add(new GoatVerifyOrder(done, now - 60000));
        store.add(new GoatVerifyOrder(open, now - 60000));
        // The stale order is stored 301000 ms ago, over five minutes, against 60000 ms for the
        // others; it is dropped without a pay event although its status is complete.
        store.add(new GoatVerifyOrder(stale, now - 301000));

        // The game starts again: a new storage instance reads the kept orders back.
        setStatic("com.nortevan.sdk.storage.PurchaseStorage", "INSTANCE", null);
        // The new instance reads all three ids back in insertion order.
        assertEquals(Arrays.asList(done, open, stale), kept());
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result<None> init = new Result<>();
        GoatSDK.getInstance().initActivity(again, init);
        await(() -> init.done && kept().size() == 1);
        assertEquals(Collections.singletonList(open), kept());
        assertEquals(Collections.singletonList("pay [6]"), pays(KsAction.EVENTS));
    }
}
