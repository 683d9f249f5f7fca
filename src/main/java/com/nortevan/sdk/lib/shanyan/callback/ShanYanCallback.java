/*
 * Outcome: a result string, a failure code with message, or an exception.
 */
package com.nortevan.sdk.lib.shanyan.callback;

public interface ShanYanCallback {
    void onSuccess(String result);

    void onFailure(int code, String message);

    void onError(Exception e);
}
