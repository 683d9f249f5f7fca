/*
 * Process-wide singleton that routes request results to whichever callback interfaces a listener
 * implements, and passes each successful GoatUser result on to one shared user listener. Each of
 * the three dispatch methods does nothing when the listener is null.
 */
package com.nortevan.interfaces;

import com.nortevan.bean.GoatUser;
import com.nortevan.open.interfaces.GoatListener;

public class GoatIDispatcherManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static GoatIDispatcherManager INSTANCE = null;
    private GoatIDispatcherManager() {
    }

    public static GoatIDispatcherManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    private GoatListener goatListener;

    public GoatListener getGoatListener() {
        return goatListener;
    }

    public void setGoatListener(GoatListener listener) {
        goatListener = listener;
    }

    public <T> void onSuccess(GoatIDispatcher<T> listener, String message, T data) {
        if (listener == null) return;
        // A listener implementing the full callback interface is served by this branch only, even
        // if it also implements the single-purpose success interface.
        if (listener instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback<T>) listener).onSuccess(message, data);
        }
        else if (listener instanceof GoatIDispatcherSuccess) {
            ((GoatIDispatcherSuccess<T>) listener).onSuccess(message, data);
        }

        // The shared listener is updated after the caller's callback, and only when a caller
        // listener was passed, since a null listener returns early above.
        if (data != null) {
            if (data instanceof GoatUser) {
                if (goatListener != null) {
                    goatListener.updateUserInfo((GoatUser)data);
                }
            }
        }
    }

    public <T> void onFailure(GoatIDispatcher<T> listener, int code, String message) {
        if (listener == null) return;
        if (listener instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback<T>) listener).onFailure(code, message);
        }
        else if (listener instanceof GoatIDispatcherFailure) {
            ((GoatIDispatcherFailure<T>) listener).onFailure(code, message);
        }
    }

    public <T> void onError(GoatIDispatcher<T> listener, Exception e) {
        if (listener == null) return;
        if (listener instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback<T>) listener).onError(e);
        }
        else if (listener instanceof GoatIDispatcherError) {
            ((GoatIDispatcherError<T>) listener).onError(e);
        }
    }
}
