package com.nortevan.sdk.lib.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortevan.base.context.ContextManager;
import com.nortevan.sdk.GoatApi;

/**
 * Keeps the floating ball (EnFloatingView) on the content of the game's current activity
 * (ContextManager) while a user is logged in, with the hide zone under it and the reminder shown
 * after a drop into that zone. A tap on the ball opens the user centre.
 */
public class FloatingView {
    private static volatile FloatingView INSTANCE;

    /**
     * True while the ball may show. The user hiding it sets this false: add() then leaves it
     * hidden, and a roll of the device (FloatingMagnetView) brings it back.
     */
    public volatile boolean stopTurnOver = true;

    private ViewGroup mContainer;
    private FloatingHideView mHideView;
    private EnFloatingView mMainView;
    private FloatingRemindView mRemindView;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (INSTANCE == null) {
            synchronized (FloatingView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatingView();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Shows the ball at GoatApi.floatX/floatY. A new activity gets new views; the old ones are
     * removed first.
     */
    public void add() {
        Activity activity = ContextManager.getActivity();
        if (!GoatApi.IS_LOGIN_STATE || !stopTurnOver || mRemindView != null || activity == null) {
            return;
        }
        ViewGroup container = activity.findViewById(android.R.id.content);
        if (container != mContainer) {
            remove();
            mContainer = container;
            // The hide view must exist before the ball, which reads it on creation.
            mHideView = new FloatingHideView(activity);
            container.addView(mHideView);
            mMainView = new EnFloatingView(activity);
            mMainView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mMainView.setMagnetViewListener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                    removeMainView();
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    GoatApi.getInstance().showUserCenter(ContextManager.getActivity(), GoatApi.goatRole);
                }
            });
            mMainView.registerSensorEventListener();
        }
        if (mMainView.getParent() == null) {
            container.addView(mMainView);
            mMainView.setPosition();
            mMainView.onAttach();
        }
    }

    /**
     * Takes the ball off the screen only. The sensors stay on, so a hidden ball can come back.
     */
    public void removeMainView() {
        if (mMainView != null) {
            mContainer.removeView(mMainView);
        }
    }

    /**
     * Removes every view, stops the sensors and forgets the user's hiding.
     */
    public void remove() {
        if (mContainer != null) {
            removeRemindWindow();
            mContainer.removeView(mMainView);
            mContainer.removeView(mHideView);
            mMainView.unregisterSensorEventListener();
            mContainer = null;
            mMainView = null;
            mHideView = null;
        }
        stopTurnOver = true;
    }

    public FloatingHideView getFloatWindowHideView() {
        return mHideView;
    }

    public void createRemindWindow() {
        mRemindView = new FloatingRemindView(mContainer.getContext());
        mContainer.addView(mRemindView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void removeRemindWindow() {
        if (mRemindView != null) {
            mContainer.removeView(mRemindView);
            mRemindView = null;
        }
    }
}
