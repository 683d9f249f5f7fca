/*
 * Retrofit interface for anti-addiction. It POSTs a play-status report and GETs the isCanLogin
 * check, and both answer a Resp wrapping a raw JsonObject.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AddictionService extends RetrofitService {

    @POST("/api/v1/addiction/report")
    Call<Resp<JsonObject>> addictionReport(@Body GoatAddictionReportBody body);

    @GET("/api/v1/addiction/isCanLogin")
    Call<Resp<JsonObject>> addictionIsCanLogin();

}
