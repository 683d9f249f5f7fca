/*
 * Counts down on the main looper by reposting one runnable that measures the time left against a
 * fixed end time on elapsedRealtime, so a late tick still reports the true time left. The state
 * goes from IDLE to RUNNING, from RUNNING to PAUSED and back through resume, and to FINISHED when
 * time runs out; reset returns any state to IDLE.
 */
package com.nortevan.sdk.utils.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down timer on the main looper that can be paused and resumed. The time left is kept while
 * paused; reset() and stop() put it back to the full length.
 */
public class CountDownTimerSupport {
    private static final int IDLE = 0, RUNNING = 1, PAUSED = 2, FINISHED = 3;
    private final long mMillisInFuture;
    private final long mInterval;
    private long mMillisLeft;
    private long mEndTime;
    private int mState = IDLE;
    /**
     * A flag kept for callers; the timer itself never reads it.
     */
    private boolean mShowRN;
    private OnCountDownTimerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * Starts from the time left. Does nothing while running or after finishing (reset() first).
     */
    public void start() {
        if (mState == RUNNING || mState == FINISHED) return;
        mState = RUNNING;
        // The end is fixed from the time left, so after a pause the count carries on where it
        // stopped.
        mEndTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }

    public void pause() {
        if (mState != RUNNING) return;
        mHandler.removeCallbacks(mTick);
        // Clamped at 0 in case the pause lands just after the end time.
        mMillisLeft = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
        mState = PAUSED;
    }

    public void resume() {
        if (mState == PAUSED) start();
    }

    public void reset() {
        mHandler.removeCallbacks(mTick);
        mMillisLeft = mMillisInFuture;
        mState = IDLE;
    }

    public void stop() {
        reset();
        mListener.onCancel();
    }

    public boolean isShowRN() {
        return mShowRN;
    }

    public void setShowRN(boolean showRN) {
        mShowRN = showRN;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mMillisLeft = 0;
                mState = FINISHED;
                mListener.onFinish();
            } else {
                mListener.onTick(left);
                // The next tick waits the interval, or only the time left when that is shorter:
                // with 2500 ms left and a 1000 ms interval, ticks report 2500, 1500 and 500, then
                // onFinish runs.
                mHandler.postDelayed(this, Math.min(left, mInterval));
            }
        }
    };
}
