// Stand-in for the ad SDK behind lib.TTAdSdk (not served by any registry): only the members the
// SDK calls. It fetches no ads: a loaded ad is a record of its request, and showing it reports
// shown, then closed.
package com.bytedance.ad;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class TTAdSdk {
    public static String appId;

    public interface LoadListener {
        void onLoaded(Ad ad);

        void onError(int code, String message);
    }

    public interface InteractionListener {
        void onShow();

        void onClose();
    }

    public static class Ad {
        public final String slotId, adType, requestId = UUID.randomUUID().toString();

        Ad(String slotId, String adType) {
            this.slotId = slotId;
            this.adType = adType;
        }

        public void show(Activity activity, String userId, InteractionListener listener) {
            listener.onShow();
            listener.onClose();
        }
    }

    public static void init(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void loadAd(Context context, String slotId, String adType, String bidData, LoadListener listener) {
        if (appId == null) {
            listener.onError(-1, "TTAdSdk not initialized");
        } else {
            listener.onLoaded(new Ad(slotId, adType));
        }
    }
}
