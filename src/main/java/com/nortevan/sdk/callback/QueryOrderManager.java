/*
 * Tracks orders whose payment may not have been confirmed, checks them with the server and reports
 * revenue once they are paid. verifyOrder saves a GoatVerifyOrder with the current time to
 * PurchaseStorage. After 6000 ms it calls queryOrder on the UI thread of ContextManager's
 * activity. queryOrder asks GoatHttpApi for the status. When the status is payment or complete, it
 * tracks revenue through the plugin and deletes the stored record. Records stay stored for any
 * other status or a failed request, so verifyLocalOrders can retry them, dropping those older than
 * five minutes. The QueryOrderCallback hook is also held here for the Alipay flow to call.
 */
package com.nortevan.sdk.callback;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 订单漏单处理
 */
public class QueryOrderManager {

    private static volatile QueryOrderManager INSTANCE;

    /**
     * The volatile field plus the second check inside the lock give one instance even when threads
     * race on first use.
     */
    public static QueryOrderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (QueryOrderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QueryOrderManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set by other code and run by AliPayApi after a 9000 status; null means no hook runs.
     */
    private QueryOrderCallback queryOrderCallback;

    public QueryOrderCallback getQueryOrderCallback() {
        return queryOrderCallback;
    }

    public void setQueryOrderCallback(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    public static final String TAG = "CnPlay";

    public interface QueryOrderCallback {
        public void queryOrder();
    }

    /**
     * 验证是否漏单
     *
     * @param orderId
     */
    public void verifyOrder(String orderId) {
        // A null or empty id is ignored, so nothing is stored or queried.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        GoatVerifyOrder goatVerifyOrder = new GoatVerifyOrder(orderId, System.currentTimeMillis());
        PurchaseStorage purchaseStorage = PurchaseStorage.getInstance(ContextManager.getActivity());
        // Stored before the delayed query, so verifyLocalOrders can still find the order if the
        // query never completes.
        purchaseStorage.add(goatVerifyOrder);

        // new Handler() binds to the calling thread's looper, so verifyOrder must be called on a
        // thread that has one. After 6000 ms the query is moved onto the current activity's UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ContextManager.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        queryOrder(orderId, goatVerifyOrder);
                    }
                });
            }
        }, 6000);
    }

    /**
     * 查询订单验证上报
     *
     * @param orderId
     */
    private void queryOrder(String orderId, GoatVerifyOrder goatVerifyOrder) {
        GoatHttpApi.queryOrder(ContextManager.getActivity(), orderId, "", new GoatIDispatcherCallback<JsonObject>() {

            @Override
            public void onSuccess(String msg, JsonObject result) {
                GoatQueryOrder goatQueryOrder = null;
                try {
                    // A parse failure leaves goatQueryOrder null, and the method then returns
                    // without deleting the stored record.
                    goatQueryOrder = new Gson().fromJson(result, GoatQueryOrder.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Goat_QueryOrder", "查询订单异常");
                }
                if (goatQueryOrder == null) {
                    return;
                }
                // Only the payment and complete statuses count as settled. The record is deleted
                // right after the revenue event, so a later verifyLocalOrders does not report the
                // same order again.
                if (goatQueryOrder.getStatus().equals(goatQueryOrder.payment)
                        || goatQueryOrder.getStatus().equals(goatQueryOrder.complete)) {
                    PluginManager.getInstance().getCnPluginIDispatcher()
                            .trackRevenueEvent(ContextManager.getActivity(), goatQueryOrder, null);
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(goatVerifyOrder);
                } else {
                    Log.i("Goat_QueryOrder", "上报未完成：" + "orderId：" + orderId + "，status：" + goatQueryOrder.getStatus());
                }
            }

            // Errors and failures are ignored, leaving the stored record in place for a later
            // verifyLocalOrders.
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 验证本地存储的订单
     */
    public void verifyLocalOrders() {
        PurchaseStorage purchaseStorage = PurchaseStorage.getInstance(ContextManager.getActivity());
        List<GoatVerifyOrder> goatVerifyOrderList = purchaseStorage.getLocalData();
        if (goatVerifyOrderList != null && goatVerifyOrderList.size() > 0) {
            Log.d(TAG, "Local Purchase size : " + goatVerifyOrderList.size());
            for (GoatVerifyOrder goatVerifyOrder : goatVerifyOrderList) {
                // Age is now minus the saved time in milliseconds. A record saved 301000 ms ago
                // exceeds 300000 and is deleted without a query, while one saved 120000 ms ago is
                // queried again.
                if (System.currentTimeMillis() - goatVerifyOrder.getTime() > 300000) { // 5分钟
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(goatVerifyOrder);
                } else {
                    queryOrder(goatVerifyOrder.getOrderId(), goatVerifyOrder);
                }
            }
        }
    }

}
