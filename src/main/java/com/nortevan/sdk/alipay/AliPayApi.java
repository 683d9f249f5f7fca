/*
 * Starts an Alipay payment on a background thread and reports its outcome through the shared
 * payment callbacks on the handler's thread. pay stores the activity, runs PayTask.payV2 on a new
 * thread, and posts the result map to mHandler. The handler reads the status from a PayResult. On
 * success it first runs any QueryOrderManager hook and then calls CallbackManager.doPayResult with
 * 0; otherwise it calls doPayResult with 1. In both cases the UI action finishes the stored
 * activity, so a later pay call replaces the activity that an earlier result will close.
 */
package com.nortevan.sdk.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayApi {

    private static AliPayApi INSTANCE = null;

    private AliPayApi(){}

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static AliPayApi getInstance(){
        if(INSTANCE == null){
            synchronized (AliPayApi.class){
                if(INSTANCE == null){
                    INSTANCE = new AliPayApi();
                }
            }
        }
        return INSTANCE;
    }

    private Activity activity;

    /**
     * 支付宝支付
     * @param activity
     * @param orderInfo
     */
    public void pay(final Activity activity , @NonNull final String orderInfo){
        // Assigned before the null check, so a null activity clears the field and a pending
        // result's finish action then has nothing to close.
        this.activity = activity;
        if(activity == null){
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on this worker
                // thread and not the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Hands the result map back to mHandler so the callbacks run on the handler's
                // looper thread rather than on this worker.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝请求结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj is always the map posted by the pay thread; msg.what is not checked.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The query-order hook is run before the success result is dispatched; a null hook
                // is skipped.
                QueryOrderManager.QueryOrderCallback queryOrderCallback = QueryOrderManager.getInstance().getQueryOrderCallback();
                if(queryOrderCallback != null){
                    queryOrderCallback.queryOrder();
                }
                CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        if(activity != null){
                            activity.finish();
                        }
                    }
                });
            } else {
                // Any status other than 9000, including a cancellation, is reported as type 1,
                // which CallbackManager routes to onFailure.
                CallbackManager.getInstance().doPayResult(1, "支付取消或失败", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        if(activity != null){
                            activity.finish();
                        }
                    }
                });
            }
        };
    };
}
