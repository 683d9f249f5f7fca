/*
 * Payment outcome: success, failure with code and message, or exception.
 */
package com.nortevan.sdk.ipaynow;

public interface IPayNowCallBack {
    void onSuccess();

    void onFailure(String respCode, String message);

    void onError(Exception e);
}
