package com.nortevan.sdk.callback;

/**
 * UI step run after a result has been handed to the game, e.g. closing the screen.
 */
public interface UiActionCallback {
    void action();
}
