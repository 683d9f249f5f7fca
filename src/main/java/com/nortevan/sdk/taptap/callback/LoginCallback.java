/*
 * Receives a login's outcome: the user on success, a refusal's code and message, or an exception.
 */
package com.nortevan.sdk.taptap.callback;

import com.nortevan.bean.GoatUser;

public interface LoginCallback {
    void onLoginSuccess(String message, GoatUser user);

    void onLoginFailure(int code, String message);

    void onLoginError(Exception e);
}
