/*
 * Shows a ProgressHUD for the whole life of a network call and forwards its result to a wrapped
 * GoatIDispatcher. Each callback closes the HUD first and then passes the result on through the
 * GoatIDispatcherManager singleton. Failures and errors also toast their message.
 */
package com.nortevan.network.callback;

import android.app.Activity;
import android.widget.Toast;

import com.nortevan.base.view.ProgressHUD;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;

public class GoatIDispatcherWithLoading<T> implements GoatIDispatcherCallback<T> {
    private GoatIDispatcher<T> iDispatcher;
    private Activity activity;

    /**
     * The HUD appears as soon as the wrapper is built, so build it only when the request is
     * actually sent; each of the three callbacks closes it again.
     */
    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> iDispatcher) {
        this.iDispatcher = iDispatcher;
        this.activity = activity;
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String msg, T t) {
        ProgressHUD.dismiss(activity);
        GoatIDispatcherManager.getInstance().onSuccess(iDispatcher, msg, t);
    }

    @Override
    public void onFailure(int code, String msg) {
        ProgressHUD.dismiss(activity);
        toast(msg);
        GoatIDispatcherManager.getInstance().onFailure(iDispatcher, code, msg);

    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        toast(e.getMessage());
        GoatIDispatcherManager.getInstance().onError(iDispatcher, e);
    }

    private void toast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
