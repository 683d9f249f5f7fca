/*
 * Retrofit interface for sign-in and session calls. Six of its seven methods answer a Resp
 * wrapping a GoatUser; only logout answers Resp<None>. visitor and logout share GoatModeBody,
 * which carries nothing but mode. Each method only builds a Call, and nothing is sent until that
 * Call is executed or enqueued.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AuthService extends RetrofitService {

    /**
     * accessToken maps to the tokenRefresh path as a GET with no request body.
     */
    @GET("/api/v1/tokenRefresh")
    Call<Resp<GoatUser>> accessToken();

    @POST("/api/v1/login")
    Call<Resp<GoatUser>> login(@Body GoatLoginBody body);

    @POST("/api/v1/partner")
    Call<Resp<GoatUser>> partner(@Body GoatPartnerBody body);

    @POST("/api/v1/thirdLogin")
    Call<Resp<GoatUser>> thirdLogin(@Body GoatThirdLoginBody body);

    @POST("/api/v1/visitor")
    Call<Resp<GoatUser>> visitor(@Body GoatModeBody body);

    @POST("/api/v1/logout")
    Call<Resp<None>> logout(@Body GoatModeBody body);

    @POST("/api/v1/sms")
    Call<Resp<GoatUser>> sms(@Body GoatSMSBody body);

}
