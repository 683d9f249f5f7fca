// Stand-in for the TapTap login SDK (not served by any registry): only the members the SDK calls.
// There is no TapTap account here: a login after init hands out an access token, the same one
// until logout.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class TapLogin {
    public interface Callback {
        void onSuccess(String accessToken);

        void onCancel();

        void onError(Exception e);
    }

    public static String clientId;
    public static String accessToken;

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void login(Activity activity, Callback callback) {
        if (clientId == null) {
            callback.onError(new IllegalStateException("TapLogin not initialized"));
            return;
        }
        if (accessToken == null) {
            accessToken = UUID.randomUUID().toString();
        }
        callback.onSuccess(accessToken);
    }

    public static void logout() {
        accessToken = null;
    }
}
