/*
 * Declares the Retrofit endpoints to verify, create and query orders. Each one POSTs its body
 * object and returns a Resp wrapping a Gson JsonObject, so callers read result fields by name
 * rather than through a typed bean.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatVerifyBody;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatQueryBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderService extends RetrofitService {

    @POST("/api/v1/verify")
    Call<Resp<JsonObject>> verify(@Body GoatVerifyBody body);

    @POST("/api/v1/order")
    Call<Resp<JsonObject>> create(@Body GoatCreateBody body);

    @POST("/api/v1/order/query")
    Call<Resp<JsonObject>> query(@Body GoatQueryBody body);

}
