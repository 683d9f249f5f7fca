/*
 * Keeps two newest-first lists of login accounts, one for phone logins and one for password
 * logins, stored as JSON under separate keys in the file cache from Cache. getInstance builds the
 * single instance with that cache and a Gson. add and del both go through change, which reads the
 * whole list, drops any entry with the same username, optionally puts the account at the front,
 * trims the list to cacheSize and writes it back. Passwords in the password list pass through
 * Utils.base64Encode when stored and through Utils.base64Decode in getLocalData.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountStorage {
    private static volatile LoginAccountStorage INSTANCE;

    private static final String KEY_ACCOUNT = "LOGIN_ACCOUNT_CACHE";
    private static final String KEY_PHONE = "LOGIN_PHONE_CACHE";

    private SharePreferenceOperator sharePreferenceOperator;

    private Gson gson;

    private final int cacheSize = 10;

    private LoginAccountStorage() {
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static LoginAccountStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LoginAccountStorage.class) {
                if (INSTANCE == null) {
                    // Published only once its fields are set.
                    LoginAccountStorage storage = new LoginAccountStorage();
                    storage.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    storage.gson = new Gson();
                    INSTANCE = storage;
                }
            }

        }
        return INSTANCE;
    }


    /**
     * A missing, empty or unparseable value yields a new empty list, so change can add and remove
     * entries without a null check.
     */
    private List<GoatLoginAccount> getEncodeLocalData(String key) {
        String json = sharePreferenceOperator.readString(key);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            return gson.fromJson(json, new TypeToken<List<GoatLoginAccount>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    /**
     * @param type 3001: phone accounts, 3002: password accounts
     * @return the cached accounts, or null if there are none for a password type or the type is unknown
     */
    public List<GoatLoginAccount> getLocalData(int type) {
        switch (type) {
            case 3001:
                return getEncodeLocalData(KEY_PHONE);
            case 3002:
                List<GoatLoginAccount> list = getEncodeLocalData(KEY_ACCOUNT);
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        GoatLoginAccount item = list.get(i);
                        // Decoding only changes the objects Gson just built for this read, so the
                        // stored text keeps its encoded form.
                        item.setPwd(Utils.base64Decode(item.getPwd()));
                        list.set(i, item);
                    }
                    return list;
                }
        }
        return null;
    }

    public void add(GoatLoginAccount account, int type) {
        change(account, true, type);
    }

    public void del(GoatLoginAccount account, int type) {
        change(account, false, type);
    }


    /**
     * @param account
     * @param isAdd
     * @param type    (3001 phone, 3002 password)
     */
    private void change(GoatLoginAccount account, boolean isAdd, int type) {
        String key = "";
        switch (type) {
            case 3001:
                key = KEY_PHONE;
                break;
            case 3002:
                // The caller's account object is changed here: its pwd is replaced with the
                // encoded text before the lookup, for del as well as add.
                account.setPwd(Utils.base64Encode(account.getPwd()));
                key = KEY_ACCOUNT;
                break;
        }
        List<GoatLoginAccount> list = getEncodeLocalData(key);

        // The break right after remove stops the for-each before it advances past the modified
        // list, so only the first entry with a matching username is removed; stored usernames must
        // be non-null for equals to be called.
        for (GoatLoginAccount item : list) {
            if (item.getUsername().equals(account.getUsername())) {
                list.remove(item);
                break;
            }
        }
        if (isAdd) {
            Log.i("add", account.getUsername() + "");
            // Newest first. With ten saved accounts and a new username, the list grows to eleven
            // and the last, oldest entry is dropped, leaving ten. Re-adding a saved username only
            // moves it to the front.
            list.add(0, account);
            if (list.size() > cacheSize) {
                Log.i("del item", list.get(list.size() - 1).getUsername() + "");
                list.remove(list.get(list.size() - 1));
                Log.i("size", list.size() + "");
            }
        }

        // A failed write is printed and not rethrown, so add and del return normally either way.
        try {
            sharePreferenceOperator.writeString(key, gson.toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
