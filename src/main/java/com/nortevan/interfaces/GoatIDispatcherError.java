/*
 * Receives the exception when a request got no answer at all.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherError<T> extends GoatIDispatcher<T> {
    void onError(Exception e);
}
