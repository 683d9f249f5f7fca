/*
 * Builds JSON log payloads for events. A request is stamped with channel and app identifiers,
 * wrapped with the event type and a timestamp in seconds, and serialized as a one-element JSON
 * array. The first list builder goes through generateLogEntity; the map-taking overload wraps the
 * request as given and merges extra string pairs into it.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Log 相关方法
 *
 */
public class LogUtils {
    /**
     * 获取日志实体
     * @param context
     * @param eventType 事件类型
     * @param baseReq
     * @return
     */
    public <T extends BaseReq> LogEntity<T> generateLogEntity(Context context, String eventType, T baseReq) {
        // Each of the three channel identifiers falls back to "0" when its lookup is null or
        // empty.
        MetaData metaData = MetaData.getInstance(context);
        String cid = ChannelInfo.get(ChannelInfo.Info.GOAT_CID);
        baseReq.setCid(TextUtils.isEmpty(cid)?"0":cid);

        String aid = ChannelInfo.get(ChannelInfo.Info.GOAT_AID);
        baseReq.setAid(TextUtils.isEmpty(aid)?"0":aid);

        String oid = ChannelInfo.get(ChannelInfo.Info.GOAT_OID);
        baseReq.setOid(TextUtils.isEmpty(oid)?"0":oid);

        baseReq.setGameId(metaData.getValue("GOAT_GAME_ID"));
        baseReq.setPlatform(metaData.getPlatform());
        baseReq.setSdkVersion("3.2.43");

        // Milliseconds are divided down to whole seconds and truncated to int; for example 5999 ms
        // gives 5.
        return new LogEntity<>(eventType, (int) (System.currentTimeMillis() / 1000), baseReq);
    }

    /**
     * 获取日志数组
     * @param context
     * @param eventType 事件类型
     * @param baseReq
     * @return
     */
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventType, T baseReq) {
        LogEntity<T> logEntity = generateLogEntity(context, eventType, baseReq);
        List<LogEntity<T>> log = new ArrayList<>();
        log.add(logEntity);

        // Stays null when Gson throws, so callers receive null rather than an exception.
        String result = null;
        try {
            result = new Gson().toJson(log);
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * 获取事件参数
     * @param context
     * @param eventType 事件类型
     * @param baseReq
     * @param event
     * @return
     */
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventType, T baseReq, HashMap<String, String> event) {
        // This does not call generateLogEntity, so the request's channel, game, platform and SDK
        // fields are left as the caller set them.
        LogEntity<T> logEntity = new LogEntity<>(eventType, (int) (System.currentTimeMillis () / 1000), baseReq);
        JsonObject jsonObject = new Gson().toJsonTree(logEntity).getAsJsonObject();
        if (event != null && !event.isEmpty()) {
            // Extra pairs are added as string properties of the serialized "value" member,
            // replacing any property with the same key; a null or empty map skips this.
            JsonObject jsonElement = jsonObject.get("value").getAsJsonObject();
            for (Map.Entry<String, String> stringStringEntry : event.entrySet()) {
                jsonElement.addProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        return jsonArray.toString();
    }

}
