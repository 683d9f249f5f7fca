package com.nortevan.network.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.storage.AccessUserStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands each answer to the listener on the main looper: success (Resp code 0), failure (the
 * refusal's code and msg, or the HTTP status) or error (no answer). A GoatUser that arrives is
 * stored first, so that what runs on success finds it and later requests carry its token.
 */
public class ResponseCallback<T> implements Callback<Resp<T>> {
    private final Context context;
    private final GoatIDispatcher<T> listener;

    public ResponseCallback(Context context, GoatIDispatcher<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<Resp<T>> call, Response<Resp<T>> response) {
        final Resp<T> resp = response.body();
        if (resp == null) {
            failure(response.code(), response.message());
        } else if (resp.getCode() != Resp.SUCCESS) {
            failure(resp.getCode(), resp.getMsg());
        } else {
            final T result = resp.getData();
            if (result instanceof GoatUser) AccessUserStorage.save(context, (GoatUser) result);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GoatIDispatcherManager.getInstance().onSuccess(listener, resp.getMsg(), result);
                }
            });
        }
    }

    @Override
    public void onFailure(Call<Resp<T>> call, final Throwable t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoatIDispatcherManager.getInstance().onError(listener, t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private void failure(final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoatIDispatcherManager.getInstance().onFailure(listener, code, msg);
            }
        });
    }
}
