/*
 * Connects the game to an ad SDK. init passes the TT_AD_APP_ID meta-data; loadAd fetches an ad
 * only for a slot id that AdStorage lists and keeps it in loadedAds under that id; showAd takes it
 * out of the map and shows it. The show and close callbacks each send a behaviour report built
 * from the slot's listed position and device values, then notify the game's listener. Until
 * AdStorage has filled its list, every slot is refused.
 */
package com.nortevan.lib.TTAdSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ad.TTAdSdk;
import com.google.gson.JsonObject;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.lib.TTAdSdk.storage.AdStorage;
import com.nortevan.network.GoatHttpApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Ads through the ad SDK, configured from manifest meta-data TT_AD_APP_ID. Only the positions the
 * server lists (AdStorage) are loaded; showing and closing are reported to the server.
 */
public class TTAdSdkAPI {
    /**
     * Action codes sent to the server in the behaviour report.
     */
    private static final int ACTION_SHOW = 1;
    private static final int ACTION_CLOSE = 2;
    private static TTAdSdkAPI instance;
    /**
     * Holds at most one ready ad per slot; a second load for the same slot replaces the first.
     */
    private final Map<String, TTAdSdk.Ad> loadedAds = new HashMap<>();

    private TTAdSdkAPI() {
    }

    public static TTAdSdkAPI getInstance() {
        if (null == instance) {
            instance = new TTAdSdkAPI();
        }
        return instance;
    }

    public boolean enable(Context context) {
        // Ads count as enabled only when the meta-data value is not empty.
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_AD_APP_ID"));
    }

    public void init(Application application, boolean devMode) {
        TTAdSdk.init(application, MetaData.getInstance(application).getValue("TT_AD_APP_ID"), devMode);
    }

    public void loadAd(Activity activity, final String adPositionSlotId, String loadAdType, String bidData, final GoatAdLoadListener listener) {
        // An unlisted slot fails with code -1 without any call to the ad SDK.
        if (AdStorage.getAdPosition(adPositionSlotId) == null) {
            listener.onAdLoadFailure(-1, "Ad position not found: " + adPositionSlotId);
            return;
        }
        TTAdSdk.loadAd(activity, adPositionSlotId, loadAdType, bidData, new TTAdSdk.LoadListener() {
            @Override
            public void onLoaded(TTAdSdk.Ad ad) {
                // Stored before the listener is told, so a showAd made from within onAdLoaded
                // finds the ad.
                loadedAds.put(adPositionSlotId, ad);
                listener.onAdLoaded(adPositionSlotId);
            }

            @Override
            public void onError(int code, String message) {
                listener.onAdLoadFailure(code, message);
            }
        });
    }

    /**
     * A loaded ad is shown once; the role id goes to the ad SDK as its user id.
     */
    public void showAd(final Activity activity, String adPositionSlotId, GoatRole role, final GoatAdDisplayListener listener) {
        // Uses remove rather than get, so each loaded ad is shown at most once, and another showAd
        // for the slot fails until it is loaded again.
        final TTAdSdk.Ad ad = loadedAds.remove(adPositionSlotId);
        if (ad == null) {
            listener.onAdShowFailure(-1, "Ad not loaded: " + adPositionSlotId);
            return;
        }
        // A null role sends an empty user id.
        ad.show(activity, role == null ? "" : role.getGoatRoleId(), new TTAdSdk.InteractionListener() {
            @Override
            public void onShow() {
                // The report is sent before the game's listener runs.
                report(activity, ad, ACTION_SHOW);
                listener.onAdShow();
            }

            @Override
            public void onClose() {
                report(activity, ad, ACTION_CLOSE);
                listener.onAdClose();
            }
        });
    }

    private void report(Context context, TTAdSdk.Ad ad, int action) {
        // Looks the slot up again at report time and reads restype and position as ints; for an
        // entry with position 2 and restype 1, a show reports 1, 2 and action 1.
        JsonObject position = AdStorage.getAdPosition(ad.slotId);
        GoatHttpApi.reportAdBehaviour(context, position.get("restype").getAsInt(), position.get("position").getAsInt(),
                ad.adType, ad.slotId, ad.requestId, context.getPackageName(), Device.get(Device.Info.OAID),
                Device.get(Device.Info.ADVERTISING_ID), action, Device.get(Device.Info.VERSION_NAME), null);
    }
}
