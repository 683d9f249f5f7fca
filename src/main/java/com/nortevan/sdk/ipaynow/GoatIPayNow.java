/*
 * Wraps the IPayNow plugin for payments. init must run first: it creates mIpaynowplugin and turns
 * off its environment check, and pay and onDestroy use that field directly. pay sets a receiver
 * built for this call's context and callback and then starts the payment with the data string.
 * When the plugin reports back, the receiver maps respCode to one of the callback's three methods.
 * It shows a long toast for results other than success and cancel, and logs the message.
 */
package com.nortevan.sdk.ipaynow;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class GoatIPayNow {
    private GoatIPayNow() {
    }

    private static volatile GoatIPayNow INSTANCE;

    /**
     * Lazily creates the shared instance; the volatile field and the second check inside the lock
     * keep racing threads to one instance.
     */
    public static GoatIPayNow getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatIPayNow.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIPayNow();
                }
            }
        }
        return INSTANCE;
    }

    private static final String TAG = "sdk-ipaynow";

    public IpaynowPlugin mIpaynowplugin;

    /**
     * 初始化
     */
    public void init(Context context) {
        mIpaynowplugin = IpaynowPlugin.getInstance().init(context);

        //关闭环境检测
        mIpaynowplugin.unCkeckEnvironment();

    }

    public void pay(final Context context, String data, IPayNowCallBack callback) {
        // Each call builds a fresh receiver bound to this call's context and callback before
        // starting the payment.
        mIpaynowplugin.setCallResultReceiver(createReceivePayResult(context, callback)).pay(data);
    }

    /**
     * ipaynow 接入
     * 回调
     */
    private ReceivePayResult createReceivePayResult(final Context context, IPayNowCallBack callback) {
        return new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                String respCode = responseParams.respCode;
                String errorCode = responseParams.errorCode;
                String respMsg = responseParams.respMsg;
                StringBuilder msg = new StringBuilder();
                // 00 calls onSuccess with no message. 02 (cancel), 01 (fail) and 03 (unknown) all
                // call onFailure with respCode as the code. Any other code calls onError with the
                // raw code and message.
                if (respCode.equals("00")) {
                    msg.append("交易状态:成功");
                    callback.onSuccess();
                } else if (respCode.equals("02")) {
                    msg.append("交易状态:取消");
                    callback.onFailure(respCode, msg.toString());
                } else if (respCode.equals("01")) {
                    msg.append("交易状态:失败");
                    msg.append("\n");
                    msg.append("错误码:");
                    msg.append(errorCode);
                    // The error code and reason are appended with no separator, so the text reads
                    // like "错误码:E1原因:timeout" after the status line.
                    msg.append("原因:" + respMsg);
                    callback.onFailure(respCode, msg.toString());
                } else if (respCode.equals("03")) {
                    msg.append("交易状态:未知");
                    msg.append("\n");
                    msg.append("原因:" + respMsg);
                    callback.onFailure(respCode, msg.toString());
                } else {
                    msg.append("respCode=").append(respCode).append("\n");
                    msg.append("respMsg=").append(respMsg);
                    callback.onError(new Exception(msg.toString()));
                }
                // Success and user cancel show no toast, so only failure, unknown and unrecognised
                // codes reach the user, and only after the callback has run.
                if (!respCode.equals("00") && !respCode.equals("02")) {
                    Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
                }
                Log.i(TAG, msg.toString());
            }
        };
    }

    /**
     * Relies on init having set mIpaynowplugin; it is meant to be called when the hosting activity
     * is destroyed.
     */
    public void onDestroy(){
        mIpaynowplugin.onActivityDestroy();
    }
}
