/*
 * Resolves three channel values (AID, OID, CID) at startup and caches them in a static map that
 * get reads. init tries three sources in order and stops at the first one that applies. The first
 * is a channel read through HumeSDK, used when the bytedance plugin class, both TT_ meta-data
 * values and the Hume class are all present. The second is a quoted, &-separated key=value string
 * from ChannelReaderUtil, used when it is non-empty; otherwise plain meta-data entries are used.
 * get returns null for any key init has not filled, so init must run first.
 */
package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.leon.channel.helper.ChannelReaderUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ChannelInfo {
    private static final String TAG = "ChannelInfo";

    /**
     * Keyed by the Info constants and written only by init; a key that was never put reads back as
     * null.
     */
    private static HashMap<Integer, String> INFO = new HashMap<>();
    //头条oid
    private static final String TOUTIAO_GOAT_OID = "10000";
    //头条cid
    private static final String TOUTIAO_GOAT_CID = "10000";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Info {
        int GOAT_AID = 20001;
        int GOAT_OID = 20002;
        int GOAT_CID = 20003;
    }

    public static void init(Context context) {
        //加密渠道
        if (Clazz.isDependency("com.nortevan.plugin.bytedance.GoatByteDance")) {
            if (isTouTiaoEnable(context)) {
                if (Clazz.isDependency("com.bytedance.hume.readapk.HumeSDK")) {
                    String channelInfo = HumeSDK.getChannel(context);
                    // An empty channel is only logged; it is still stored as AID together with the
                    // fixed OID and CID values, and init ends there.
                    if (TextUtils.isEmpty(channelInfo))
                        Log.e(TAG, "toutiao getChannel error");
                    Log.d(TAG, "use toutiao packing method,channel: " + channelInfo);
                    INFO.put(Info.GOAT_AID, channelInfo);
                    INFO.put(Info.GOAT_OID, TOUTIAO_GOAT_OID);
                    INFO.put(Info.GOAT_CID, TOUTIAO_GOAT_CID);
                    return;
                }
            }
        }
        //新渠道
        if (Clazz.isDependency("com.leon.channel.helper.ChannelReaderUtil")
                && !TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))) {
            String channelInfo = ChannelReaderUtil.getChannel(context);
            Log.d(TAG, "use new packing method,channel: " + channelInfo);
            channelInfo = channelInfo.replaceAll("\"", "");
            Log.d(TAG, "use new packing method,replaceAll channel: " + channelInfo);
            try {
                // Example: "GOAT_AID=12&GOAT_OID=34" stores AID "12" and OID "34" and leaves CID
                // unset. An entry without "=" throws at index 1, and the catch ends parsing there,
                // so later entries are skipped but earlier ones stay. Keys are matched with
                // contains, checked in AID, OID, CID order.
                String[] channel = channelInfo.split("&");
                for (int i = 0; i < channel.length; i++) {
                    String value = channel[i].split("=")[1];
                    if (channel[i].contains("GOAT_AID")) {
                        INFO.put(Info.GOAT_AID, value);
                    } else if (channel[i].contains("GOAT_OID")) {
                        INFO.put(Info.GOAT_OID, value);
                    } else if (channel[i].contains("GOAT_CID")) {
                        INFO.put(Info.GOAT_CID, value);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "ChannelInfo error");
                e.printStackTrace();
            }
            // Returns even when parsing failed, so the meta-data fallback is not reached once this
            // source is selected.
            return;
        }
        //旧参数
        useOldPackingMethod(context);
    }

    /**
     * Only the three Info constants are accepted; any other int throws rather than returning null.
     */
    public static String get(@Info final int key) {
        switch (key) {
            case Info.GOAT_AID:
            case Info.GOAT_OID:
            case Info.GOAT_CID:
                return INFO.get(key);

            default:
                throw new IllegalArgumentException("Info Key invalid");
        }
    }

    /**
     * Both TT_APP_ID and TT_CHANNEL must be non-empty; the first missing one is logged and
     * disables the Hume path.
     */
    private static boolean isTouTiaoEnable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_APP_ID"))) {
            Log.e(TAG, "TT_APP_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_CHANNEL"))) {
            Log.e(TAG, "TT_CHANNEL不能为空");
            return false;
        }
        return true;
    }

    private static void useOldPackingMethod(Context context) {
        Log.d(TAG, "use old packing method");
        MetaData md = MetaData.getInstance(context);

        // Each value is read from the meta-data entry with the same name as its key.
        INFO.put(Info.GOAT_AID, md.getValue("GOAT_AID"));
        INFO.put(Info.GOAT_OID, md.getValue("GOAT_OID"));
        INFO.put(Info.GOAT_CID, md.getValue("GOAT_CID"));
    }
}
