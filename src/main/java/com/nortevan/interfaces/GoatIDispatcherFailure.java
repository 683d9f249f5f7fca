/*
 * Receives a refusal's code and message, or the HTTP status when there is no body.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherFailure<T> extends GoatIDispatcher<T> {
    void onFailure(int code, String message);
}
