/*
 * Persists a list of GoatVerifyOrder records as JSON under one key in the file cache from Cache,
 * matched by order id. Every operation reads and parses the whole list again. change removes any
 * entry with the same order id, appends the order at the end when adding, and writes the whole
 * list back. Unlike the login cache, this list has no size limit.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.bean.GoatVerifyOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStorage {
    private static volatile PurchaseStorage INSTANCE;

    private static final String KEY = "IN_APP_PURCHASE";

    private SharePreferenceOperator sharePreferenceOperator;

    private Gson gson;

    private PurchaseStorage() {
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used to
     * obtain the file cache.
     */
    public static PurchaseStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PurchaseStorage.class) {
                if (INSTANCE == null) {
                    // Published only once its fields are set.
                    PurchaseStorage storage = new PurchaseStorage();
                    storage.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    storage.gson = new Gson();
                    INSTANCE = storage;
                }
            }

        }
        return INSTANCE;
    }

    public List<GoatVerifyOrder> getLocalData() {
        // An empty or unparseable stored value gives a new empty list instead of throwing.
        String json = sharePreferenceOperator.readString(KEY);
        if (TextUtils.isEmpty(json))
            return new ArrayList<>();

        try {
            return gson.fromJson(json, new TypeToken<List<GoatVerifyOrder>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }

    public void add(GoatVerifyOrder order) {
        change(order, true);
    }

    public void del(GoatVerifyOrder order) {
        change(order, false);
    }

    /**
     * When no order id matches, a new empty GoatVerifyOrder is returned instead of null, so a miss
     * has to be recognised from its fields.
     */
    public GoatVerifyOrder get(String orderId) {
        for (GoatVerifyOrder goatVerifyOrder : getLocalData()) {
            if (goatVerifyOrder.getOrderId().equals(orderId))
                return goatVerifyOrder;
        }
        return new GoatVerifyOrder();
    }

    public void change(GoatVerifyOrder order, boolean isAdd) {
        List<GoatVerifyOrder> list = getLocalData();

        // Replacing an order moves it to the end: with orders A, B, C stored, adding a new B
        // leaves A, C, B.
        for (GoatVerifyOrder goatVerifyOrder : list) {
            if (goatVerifyOrder.getOrderId().equals(order.getOrderId())) {
                list.remove(goatVerifyOrder);
                break;
            }
        }
        if (isAdd) {
            list.add(order);
        }
        // A failed write is printed and not rethrown.
        try {
            sharePreferenceOperator.writeString(KEY, gson.toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
