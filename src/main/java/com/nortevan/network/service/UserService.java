/*
 * Retrofit interface for account-management calls: sending SMS codes, authentications, binding an
 * account, a phone or a third-party login, reporting the game role, reading user info and changing
 * the password. The five authentication and binding calls answer a Resp wrapping a GoatUser.
 * sendSms, gameRole and cnChangePassword answer Resp<None>. getUserInfo, the only GET, answers
 * GoatUserInfo.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatSendSMSBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserService extends RetrofitService {

    @POST("/api/v1/sendSms")
    Call<Resp<None>> sendSms(@Body GoatSendSMSBody body);

    @POST("/api/v1/authentications")
    Call<Resp<GoatUser>> authentications(@Body GoatAuthenticationsBody body);

    @POST("/api/v1/bind/account")
    Call<Resp<GoatUser>> bindAccount(@Body GoatBindAccountBody body);

    @POST("/api/v1/bind/phone")
    Call<Resp<GoatUser>> bindPhone(@Body GoatBindPhoneBody body);

    @POST("/api/v1/bind/wechat")
    Call<Resp<GoatUser>> bindWechat(@Body GoatBindWechatBody body);

    /**
     * One-key binding sends only a token and a user type, with no SMS code and no mode.
     */
    @POST("/api/v1/bind/phoneOneKey")
    Call<Resp<GoatUser>> bindPhoneOneKey(@Body GoatBindPhoneOneKeyBody body);

    @POST("/api/v1/gameRole")
    Call<Resp<None>> gameRole(@Body GoatGameRoleBody body);

    @GET("/api/v1/userInfo")
    Call<Resp<GoatUserInfo>> getUserInfo();

    /**
     * Sends phone, new password and SMS code in GoatCnChangePasswordBody; unlike most bodies here
     * it has no mode field.
     */
    @POST("/api/v1/changePassword")
    Call<Resp<None>> cnChangePassword(@Body GoatCnChangePasswordBody body);

}
