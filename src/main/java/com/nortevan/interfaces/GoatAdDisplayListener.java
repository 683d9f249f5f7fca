package com.nortevan.interfaces;

/**
 * The game's listener for GoatSDK.showAd.
 */
public interface GoatAdDisplayListener {
    void onAdShow();

    void onAdClose();

    void onAdShowFailure(int code, String message);
}
