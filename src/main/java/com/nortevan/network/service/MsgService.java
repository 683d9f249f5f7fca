/*
 * Retrofit interface with one POST that sends a GoatReportRegistrationIDBody to the registrationId
 * endpoint; the reply carries no data and is typed Resp<None>.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatReportRegistrationIDBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MsgService extends RetrofitService {

    @POST("/api/v1/registrationId")
    Call<Resp<None>> reportRegistrationID(@Body GoatReportRegistrationIDBody body);

}
