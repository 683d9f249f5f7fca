/*
 * Receives the server's message and the parsed data of a successful answer.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherSuccess<T> extends GoatIDispatcher<T> {
    void onSuccess(String message, T data);
}
