/*
 * FloatingView's hooks: onRemove hides the ball, onClick opens the user centre.
 */
package com.nortevan.sdk.lib.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
