package com.nortevan.interfaces;

/**
 * The game's listener for GoatSDK.loadAd.
 */
public interface GoatAdLoadListener {
    void onAdLoaded(String adPositionSlotId);

    void onAdLoadFailure(int code, String message);
}
