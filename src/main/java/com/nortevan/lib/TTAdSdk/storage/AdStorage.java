package com.nortevan.lib.TTAdSdk.storage;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;

/**
 * The ad positions the server lists ({"idKey": slot id, "position": int, "restype": int}), kept for loadAd.
 */
public class AdStorage {
    private static JsonArray adPositions = new JsonArray();

    public static void getAdPositions(Activity activity) {
        GoatHttpApi.getAdPosition(activity, new GoatIDispatcherSuccess<JsonArray>() {
            @Override
            public void onSuccess(String message, JsonArray data) {
                if (data != null) {
                    adPositions = data;
                }
            }
        });
    }

    /**
     * The position whose idKey is this slot id, or null when the server does not list it.
     */
    public static JsonObject getAdPosition(String adPositionSlotId) {
        for (JsonElement element : adPositions) {
            JsonObject position = element.getAsJsonObject();
            if (position.has("idKey") && position.get("idKey").getAsString().equals(adPositionSlotId)) {
                return position;
            }
        }
        return null;
    }
}
