/*
 * Timer events: time left per tick, natural finish, or cancel.
 */
package com.nortevan.sdk.utils.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
