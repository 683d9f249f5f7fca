/*
 * Retrofit interface whose calls return raw JsonObject payloads: a POST of GoatConfigBody for the
 * config, and a GET of the version endpoint named updateApp.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatConfigBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ConfigService extends RetrofitService {

    @POST("/api/v1/config")
    Call<Resp<JsonObject>> config(@Body GoatConfigBody body);

    @GET("/api/v1/version")
    Call<Resp<JsonObject>> updateApp();

}
