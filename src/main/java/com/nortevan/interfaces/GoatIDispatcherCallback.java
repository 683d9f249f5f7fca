/*
 * Combines the success, failure and error callbacks into one full listener.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherCallback<T> extends GoatIDispatcherSuccess<T>, GoatIDispatcherFailure<T>, GoatIDispatcherError<T> {
}
