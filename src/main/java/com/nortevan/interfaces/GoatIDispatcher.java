package com.nortevan.interfaces;

/**
 * Marker for every result listener; GoatIDispatcherManager routes by the sub-interface implemented.
 */
public interface GoatIDispatcher<T> {
}
