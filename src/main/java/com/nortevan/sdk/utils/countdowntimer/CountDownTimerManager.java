/*
 * Runs an anti-addiction check loop: startCountDownTimer drops any running timer and sends a
 * report with game status 0, and the server's failure code decides what happens next. Codes 2007,
 * 2009 and 2011 start or restart a ten-minute timer. When it ends, onFinish sends a report with
 * status 10, so the check repeats for as long as those codes keep coming back. Code 2006 opens the
 * visitor notice screen, 2011 may also open the pay real-name screen, and 2008 or 2010 show a
 * blocking dialog that ends the game. The activity and the timer are state shared by this single
 * instance.
 */
package com.nortevan.sdk.utils.countdowntimer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Resource;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.google.gson.JsonObject;

public class CountDownTimerManager implements OnCountDownTimerListener {
    private static final String TAG = "CDTimerSupport";
    private final int millisInFuture = 10;
    private Activity mActivity;
    private CountDownTimerSupport mCDTimer;

    private CountDownTimerManager() {
    }

    private static CountDownTimerManager INSTANCE;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CountDownTimerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CountDownTimerManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new CountDownTimerManager();
            }
        }
        return INSTANCE;
    }

    /**
     * 开启计时器
     */
    public void startCountDownTimer() {
        // The activity is taken again at each start. The failure callback later uses it to launch
        // screens and to show dialogs.
        mActivity = GoatApi.mActivity;
        // Stopping first sets the timer to null, so a later 2007, 2009 or 2011 reply builds a
        // fresh timer instead of resetting the old one.
        stop();
        CountDownTimerManager.getInstance().setShowRN(false);
        addictionReport(0);
    }

    /**
     * The dialog cannot be cancelled, so the back key does not close it. Its button is the only
     * way out: it finishes the activity and calls exitGame if a listener is registered.
     */
    private void showWarnDialog(Activity activity, String key) {
        GoatTextDialog goatTextDialog = new GoatTextDialog(activity, Resource
                .getStringValue(activity, key), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (listener != null) {
                    listener.exitGame();
                }
            }
        });
        goatTextDialog.setCancelable(false);
        goatTextDialog.show();
    }

    /**
     * 暂停CountDownTimer
     */
    public void pause() {
        if (mCDTimer != null)
            mCDTimer.pause();
    }

    /**
     * 恢复CountDownTimer
     */
    public void resume() {
        if (mCDTimer != null)
            mCDTimer.resume();
    }

    /**
     * 停止CountDownTimer
     */
    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            mCDTimer = null;
        }
    }

    public void setShowRN(boolean isShowing) {
        if (mCDTimer != null) {
            mCDTimer.setShowRN(isShowing);
        }
    }

    /**
     * 防沉迷查询游戏属性接口
     *
     * @param gameStatus 游戏状态
     */
    private void addictionReport(int gameStatus) {
        // A success reply is only logged. All control flow comes from the error code passed to
        // onFailure.
        GoatHttpApi.addictionReport(mActivity, gameStatus, new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String successRes, JsonObject response) {
                Log.d(TAG, "CDTimerSupportOnSuccess");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The intent is built for every failure, but only codes 2006 and 2011 launch it,
                // each time with a different UiMode extra.
                Intent intent = new Intent(mActivity, GoatActivity.class);
                switch (errCode) {
                    case 2006:
                        // The static flag on the notice screen stops a second copy from opening
                        // while one is already shown.
                        if (!VisitorMustRNNoticeFgt.isShowing) {
                            intent.putExtra("UiMode", VisitorMustRNNoticeFgt.class
                                    .getSimpleName());
                            mActivity.startActivity(intent);
                        }
                        break;
                    case 2007:
                    case 2009:
                    case 2011:
                        // A new timer runs 10 * 60 * 1000 = 600000 ms in total and ticks every
                        // 60000 ms. An existing timer is reset and started again from its full
                        // length.
                        if (mCDTimer == null) {
                            mCDTimer = new CountDownTimerSupport(10 * 60 * 1000L, 60 * 1000L);
                            mCDTimer.setOnCountDownTimerListener(CountDownTimerManager.this);
                            mCDTimer.start();
                        } else {
                            mCDTimer.reset();
                            mCDTimer.start();
                        }
                        // Only code 2011 opens the pay real-name screen, and only while the
                        // timer's flag is unset. Setting the flag afterwards stops later 2011
                        // replies handled by the same timer from opening it again.
                        if (!(mCDTimer.isShowRN()) && errCode == 2011) {
                            intent.putExtra("UiMode", PayRealNameFgt.class
                                    .getSimpleName());
                            // The extra tells the real-name screen to show a close button.
                            intent.putExtra("showCloseBtn", true);
                            mActivity.startActivity(intent);
                            mCDTimer.setShowRN(true);
                            Log.d(TAG, "CDTimerSupportShowPayRealNameFgt");
                        }
                        break;
                    case 2008:
                        // The two underage codes differ only in the message key passed to the
                        // blocking exit dialog.
                        showWarnDialog(mActivity, "goat_game_underage_play_time_over_alert");
                        break;
                    case 2010:
                        showWarnDialog(mActivity, "goat_game_underage_not_play_time_alert");
                        break;
                    default:
                        break;
                }
                Log.d(TAG, "CDTimerSupport: " + errCode);
            }

            @Override
            public void onError(Exception exception) {
                Log.d(TAG, "CDTimerSupportOnError");
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59500 ms is logged as 59s.
        Log.d(TAG, "CDTimerSupportOnTick : " + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "CDTimerSupportOnFinish");
        // Status 10 marks the report sent after a full timer run. The server's reply then decides
        // whether the timer runs again.
        addictionReport(10);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "CDTimerSupportOnCancel");
    }
}
