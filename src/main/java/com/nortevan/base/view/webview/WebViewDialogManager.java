/*
 * Builds the customer-service URL from manifest meta-data, the stored user and the given role,
 * then opens it in a new WebViewDialog that is kept as the current dialog. The host activity
 * forwards its results through onActivityResult so that a file chooser opened by the page can be
 * answered. Only the dialog opened most recently receives those results.
 */
package com.nortevan.base.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * Opens the customer-service page and hands activity results to the dialog it opened.
 */
public class WebViewDialogManager {
    private static final WebViewDialogManager INSTANCE = new WebViewDialogManager();
    /** The API host of the release environment; meta-data GOAT_API_URL stands for it when set. */
    private static final String CS_HOST = "https://api.sdkvendor.example";

    /**
     * Replaced on each openCs, after which an earlier dialog no longer receives activity results.
     */
    private WebViewDialog dialog;

    private WebViewDialogManager() {
    }

    public static WebViewDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens {API}/cs?game_id=..&user_id=..&role_id=..&role_name=..&server_id=..&server_name=..
     * (the stored user's id; "" for what is unknown). Call on the UI thread.
     */
    public void openCs(Activity activity, GoatRole goatRole, WebDispatcher dispatcher) {
        String api = MetaData.getInstance(activity).getValue("GOAT_API_URL");
        GoatUser user = AccessUserStorage.getAuthUser(activity);
        // A missing role becomes an empty one, so every role parameter still appears in the URL,
        // with an empty value.
        GoatRole role = goatRole == null ? new GoatRole() : goatRole;
        // An empty GOAT_API_URL falls back to CS_HOST, and Uri.Builder encodes each value; with
        // game id 12 and no stored user, for example, the query starts
        // game_id=12&user_id=&role_id=.
        String url = Uri.parse(TextUtils.isEmpty(api) ? CS_HOST : api).buildUpon().appendPath("cs")
                .appendQueryParameter("game_id", text(MetaData.getInstance(activity).getValue("GOAT_GAME_ID")))
                .appendQueryParameter("user_id", text(user == null ? null : user.getUserId()))
                .appendQueryParameter("role_id", text(role.getGoatRoleId()))
                .appendQueryParameter("role_name", text(role.getGoatRoleName()))
                .appendQueryParameter("server_id", text(role.getGoatServerId()))
                .appendQueryParameter("server_name", text(role.getGoatServerName()))
                .build().toString();
        dialog = new WebViewDialog(activity, dispatcher);
        dialog.openUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps null to an empty string so that appendQueryParameter always receives a string.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
