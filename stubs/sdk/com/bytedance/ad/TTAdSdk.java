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
        public final String slotId, adType, bidData, requestId = UUID.randomUUID().toString();
        public String userId;

        Ad(String slotId, String adType, String bidData) {
            this.slotId = slotId;
            this.adType = adType;
            this.bidData = bidData;
        }

        public void show(Activity activity, String userId, InteractionListener listener) {
            this.userId = userId;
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
            listener.onLoaded(new Ad(slotId, adType, bidData));
        }
    }
}
