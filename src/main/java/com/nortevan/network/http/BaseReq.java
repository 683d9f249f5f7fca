/*
 * Collects the header values each request sends, filling most of them in the constructor from the
 * device, channel info, manifest meta-data and the stored user. Setters let the caller override
 * the channel, game, platform and version values and add the sign after construction, and getters
 * expose the fields the sign is computed from. The timestamp and authorization are read once at
 * construction, so each request builds its own BaseReq.
 */
package com.nortevan.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * The values every request carries as headers (one header per field, so all are strings); the
 * sign covers device_id, timestamp and api_version with the body.
 */
public class BaseReq {
    private String device_id;
    private String timestamp;
    private String api_version;
    private String authorization;
    /**
     * Stays null until setSign; the sign is computed outside this class.
     */
    private String sign;
    private String cid;
    private String aid;
    private String oid;
    private String game_id;
    private String platform;
    private String sdk_version;

    public BaseReq(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        device_id = Device.get(Device.Info.DEVICE_ID);
        // Counted in seconds, not milliseconds: 12345678 ms becomes "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        api_version = "v1";
        // The stored user's token, as the tokenRefresh branch of RetrofitApi writes it.
        GoatUser user = AccessUserStorage.getAuthUser(context);
        // With no user or an empty token, authorization stays null.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // A token abc gives "gt abc", the same form GoatWsApi sends.
            authorization = "gt " + user.getToken();
        }
        cid = ChannelInfo.get(ChannelInfo.Info.GOAT_CID);
        aid = ChannelInfo.get(ChannelInfo.Info.GOAT_AID);
        oid = ChannelInfo.get(ChannelInfo.Info.GOAT_OID);
        game_id = metaData.getValue("GOAT_GAME_ID");
        platform = metaData.getPlatform();
        // A fixed value that setSdkVersion can override.
        sdk_version = "3.2.43";
    }

    public String getDeviceId() {
        return device_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getApiVersion() {
        return api_version;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setGameId(String gameId) {
        this.game_id = gameId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdk_version = sdkVersion;
    }
}
