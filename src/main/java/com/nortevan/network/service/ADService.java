/*
 * Retrofit interface for ads: a GET that fetches ad positions as a JSON array, and a POST that
 * reports one GoatReportAdBehaviourBody. Each method only builds a Call, which sends nothing until
 * it is executed or enqueued.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ADService extends RetrofitService {

    @GET("/api/v1/ad/position")
    Call<Resp<JsonArray>> getAdPosition();

    @POST("/api/v1/ad/behaviour")
    Call<Resp<JsonObject>> reportAdBehaviour(@Body GoatReportAdBehaviourBody body);

}
