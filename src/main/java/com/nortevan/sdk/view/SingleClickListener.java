package com.nortevan.sdk.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, dropping clicks that come within 500 ms of the last
 * one passed on.
 */
public class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private final View.OnClickListener mListener;
    private long mLastClickTime;

    public SingleClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_INTERVAL) return;
        mLastClickTime = now;
        mListener.onClick(v);
    }
}
