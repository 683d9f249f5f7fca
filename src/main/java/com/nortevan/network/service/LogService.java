/*
 * Retrofit interface with one POST that sends a GoatCommonLogBody to the log endpoint and expects
 * an empty Resp<None>.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatCommonLogBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogService extends RetrofitService {

    @POST("/api/v1/log")
    Call<Resp<None>> commonLog(@Body GoatCommonLogBody body);

}
