package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.callback.ResponseCallback;
import com.nortevan.network.request.GoatVerifyBody;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatCommonLogBody;
import com.nortevan.network.request.GoatConfigBody;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatQueryBody;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.nortevan.network.request.GoatReportRegistrationIDBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatSendSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP API 接口的实现类，用于声明对外提供的 HTTP 接口
 */
@SuppressWarnings("unused")
public class GoatHttpApi {

    /**
     * Source-retention annotation types used only to hold string constants; nothing reads them at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {
        String UNION = "union";
        String USER = "user";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface UserType {
        String PHONE = "phone";
        String Wechat = "wechat";
        String COMMON = "common";
    }

    /** 联合账号登录 */
    private static String mode;
    /**
     * Lazily defaults to "user". Once setTargetUnion runs, every later body built with getMode
     * carries "union" for the rest of the process, since this class only ever switches it to
     * union.
     */
    public static String getMode() {
        if (TextUtils.isEmpty(mode)) mode = Mode.USER;
        return mode;
    }
    public static void setTargetUnion() { mode = Mode.UNION; }

    /**
     * Must run before any call below. getService returns null for a service not yet built, and the
     * call then throws NullPointerException.
     */
    public static void init(Context context, String env) {
        RetrofitApi.init(context, env);
    }

    ///////////////////////////// CONFIG ////////////////////////////////////////////////
    /** 获取配置 */
    public static void config(Context context, String os, GoatIDispatcher<JsonObject> listener) {
        // All requests are asynchronous. Results reach the listener through ResponseCallback,
        // never through a return value.
        RetrofitApi.getService(ConfigService.class).config(new GoatConfigBody(os, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /** 版本更新接口 */
    public static void updateApp(Context context, GoatIDispatcher<JsonObject> listener) {
        RetrofitApi.getService(ConfigService.class).updateApp()
                .enqueue(new ResponseCallback<JsonObject>(context, listener));
    }


    ///////////////////////////// AUTH ////////////////////////////////////////////////

    /** 刷新 ACCESS TOKEN 接口 */
    public static void accessToken(Context context, GoatIDispatcher<GoatUser> listener) {
        // No body is sent. The shared headers and sign come from the interceptor in RetrofitApi,
        // which applies to every request.
        RetrofitApi.getService(AuthService.class).accessToken()
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 登录接口
     * @param context context
     * @param userName userName
     * @param pwd pwd
     * @param listener listener
     */
    public static void login(Context context, String userName, String pwd, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(AuthService.class).login(new GoatLoginBody(userName, pwd, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 伙伴平台登录接口
     * @param context context
     * @param thirdID thirdID
     * @param thirdToken thirdToken
     * @param listener listener
     */
    public static void partner(Context context, String thirdID, String thirdToken, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(AuthService.class).partner(new GoatPartnerBody(thirdID, thirdToken, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 第三方登录接口
     * @param context context
     * @param accountType accountType
     * @param token token
     * @param listener listener
     */
    public static void thirdLogin(Context context, String accountType, String token, GoatIDispatcher<GoatUser> listener) {
        // Unlike the other login calls, this body carries no mode.
        RetrofitApi.getService(AuthService.class).thirdLogin(new GoatThirdLoginBody(accountType, token))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 游客登录接口
     * @param context context
     * @param listener listener
     */
    public static void visitor(Context context, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(AuthService.class).visitor(new GoatModeBody(getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /** 登出接口 */
    public static void logout(Context context, GoatIDispatcher<None> listener) {
        RetrofitApi.getService(AuthService.class).logout(new GoatModeBody(getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /** 短信验证码登录接口 */
    public static void sms(Context context, String area, String phoneNo, String smsCode, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(AuthService.class).sms(new GoatSMSBody(area, phoneNo, smsCode, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }


    ///////////////////////////// USER ////////////////////////////////////////////////

    /**
     * 发送短信
     * @param context
     * @param area
     * @param phoneNo
     * @param smsType
     * @param listener
     */
    public static void sendSms(Context context, String area, String phoneNo, String smsType, GoatIDispatcher<None> listener) {
        RetrofitApi.getService(UserService.class).sendSms(new GoatSendSMSBody(phoneNo, smsType, getMode(), area))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 实名认证接口
     * @param context context
     * @param realName 真实姓名
     * @param idCard 身份证
     * @param listener listener
     */
    public static void realName(Context context, String realName, String idCard, GoatIDispatcher<GoatUser> listener) {
        // Both fields are packed into one JSON string that travels as a single body field, tagged
        // with type "idCard". HashMap gives no key order in that string.
        Map<String, String> map = new HashMap<>(2);
        map.put("realName", realName);
        map.put("idCard", idCard);

        String json = new Gson().toJson(map);
        RetrofitApi.getService(UserService.class)
                .authentications(new GoatAuthenticationsBody(json, "idCard", getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 绑定账号接口
     * @param context context
     * @param account 账号
     * @param pwd 密码
     * @param listener listener
     */
    public static void bindAccount(Context context, String account, String pwd, GoatIDispatcher<GoatUser> listener) {
        // Binds with type "account" and user type "common". bindPhone and bindPhoneOneKey use
        // "phone", and bindWechat uses "wechat".
        RetrofitApi.getService(UserService.class)
                .bindAccount(new GoatBindAccountBody(account, pwd, "account", UserType.COMMON, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 绑定手机接口
     * @param context context
     * @param area 区号
     * @param phoneNo 手机号
     * @param smsCode 验证码
     * @param listener listener
     */
    public static void bindPhone(Context context, String area, String phoneNo, String smsCode, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(UserService.class).bindPhone(new GoatBindPhoneBody(area, phoneNo, smsCode, UserType.PHONE, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 绑定微信接口
     * @param context context
     * @param weToken wetoken
     * @param listener listener
     */
    public static void bindWechat(Context context, String weToken, GoatIDispatcher<GoatUser> listener) {
        RetrofitApi.getService(UserService.class).bindWechat(new GoatBindWechatBody(weToken, UserType.Wechat, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 一键登录绑定手机号接口
     * @param context context
     * @param pretoken pretoken
     * @param listener listener
     */
    public static void bindPhoneOneKey(Context context, String pretoken, GoatIDispatcher<GoatUser> listener) {
        // No mode is sent here, unlike bindPhone.
        RetrofitApi.getService(UserService.class).bindPhoneOneKey(new GoatBindPhoneOneKeyBody(pretoken, UserType.PHONE))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 上报游戏角色信息
     * @param context context
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     * @param listener
     */
    public static void gameRole(Context context, String roleId, String roleName, String serverId, String serverName, GoatIDispatcher<None> listener) {
        RetrofitApi.getService(UserService.class)
                .gameRole(new GoatGameRoleBody(roleId, roleName, serverId, serverName, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context, GoatIDispatcher<GoatUserInfo> listener) {
        RetrofitApi.getService(UserService.class).getUserInfo()
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 账号密码登录修改密码
     * @param context context
     * @param phone 手机号
     * @param newPwd 新密码
     * @param smsCode 验证码
     */
    public static void cnChangePassword(Context context, String phone, String newPwd, String smsCode, GoatIDispatcher<None> listener) {
        // The SMS code travels in the body, and no mode is sent.
        RetrofitApi.getService(UserService.class).cnChangePassword(new GoatCnChangePasswordBody(phone, newPwd, smsCode))
                .enqueue(new ResponseCallback<>(context, listener));
    }


    ///////////////////////////// LOG ////////////////////////////////////////////////

    /**
     * 发送 log
     * @param context
     * @param log
     * @param listener
     */
    public static void commonLog(Context context, String log, GoatIDispatcher<None> listener) {
        RetrofitApi.getService(LogService.class).commonLog(new GoatCommonLogBody(log, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }


    ///////////////////////////// ORDER ////////////////////////////////////////////////

    /**
     * 创建订单
     * @param context
     * @param productID
     * @param totalFee
     * @param currency
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param orderID 游戏的订单号
     * @param ext
     * @param platform 支付方式
     * @param customData
     * @param listener
     * @param <T>
     */
    public static <T> void createOrder(Context context, String productID, String totalFee, String currency,
                                       String serverId, String serverName, String roleId, String roleName,
                                       String orderID, String ext, String platform, String customData, GoatIDispatcher<JsonObject> listener) {
        // totalFee is passed through as a string, with no numeric conversion here.
        RetrofitApi.getService(OrderService.class)
                .create(new GoatCreateBody(productID, totalFee, currency, serverId, serverName, roleId, roleName,
                        orderID, ext, platform, customData, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 创建订单
     * @param context
     * @param productID
     * @param totalFee
     * @param currency
     * @param serverId
     * @param serverName
     * @param roleId
     * @param orderID 游戏的订单号
     * @param ext
     * @param platform 支付方式
     * @param customData
     * @param listener
     * @param <T>
     */
    public static <T> void createOrder(Context context, String productID, String totalFee, String currency,
                                       String serverId, String serverName, String roleId,
                                       String orderID, String ext, String platform, String customData, GoatIDispatcher<JsonObject> listener) {
        // Convenience overload that sends roleName as an empty string, not null.
        createOrder(context, productID, totalFee, currency, serverId, serverName, roleId, "",
                orderID, ext, platform, customData, listener);
    }

    /**
     * 订单验证
     * @param context
     * @param platform
     * @param orderID
     * @param body
     * @param listener
     */
    public static void verifyOrder(Context context, String platform, String orderID, String body, GoatIDispatcher<JsonObject> listener) {
        RetrofitApi.getService(OrderService.class).verify(new GoatVerifyBody(platform, orderID, body, getMode()))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 查询订单
     * @param context
     * @param orderID
     * @param platform
     * @param listener
     * @param <T>
     */
    public static <T> void queryOrder(Context context, String orderID, String platform, GoatIDispatcher<JsonObject> listener) {
        // Arguments are orderID then platform, the reverse of verifyOrder.
        RetrofitApi.getService(OrderService.class).query(new GoatQueryBody(orderID, platform))
                .enqueue(new ResponseCallback<>(context, listener));
    }


    ///////////////////////////// REPORT ////////////////////////////////////////////////

    /**
     * 防沉迷上报
     * @param context
     * @param gameStatus
     * @param listener
     * @param <T>
     */
    public static <T> void addictionReport(Context context, int gameStatus, GoatIDispatcher<JsonObject> listener) {
        // Only the game status is sent; no mode is included.
        RetrofitApi.getService(AddictionService.class).addictionReport(new GoatAddictionReportBody(gameStatus))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 是否可以登录
     * @param context
     * @param listener
     * @param <T>
     */
    public static <T> void addictionIsCanLogin(Context context, GoatIDispatcher<JsonObject> listener) {
        RetrofitApi.getService(AddictionService.class).addictionIsCanLogin()
                .enqueue(new ResponseCallback<>(context, listener));
    }

    ///////////////////////////// MSG ////////////////////////////////////////////////
    public static void reportRegistrationID(Context context, String userId, String registrationId, int pushType, String roleId, String serverId, GoatIDispatcher<None> listener) {
        RetrofitApi.getService(MsgService.class).reportRegistrationID(
                new GoatReportRegistrationIDBody(userId, registrationId, pushType, roleId, serverId))
                .enqueue(new ResponseCallback<>(context, listener));
    }

    ///////////////////////////// AD ////////////////////////////////////////////////
    /**
     * 广告位数据接口
     * @param context
     * @param listener
     * @param <T>
     */
    public static <T> void getAdPosition(Context context, GoatIDispatcher<JsonArray> listener) {
        // The response is a JSON array, so the listener is typed JsonArray rather than JsonObject.
        RetrofitApi.getService(ADService.class).getAdPosition()
                .enqueue(new ResponseCallback<>(context, listener));
    }

    /**
     * 广告数据上报接口
     * @param context
     * @param restype
     * @param position
     * @param adType
     * @param idKey
     * @param navigationID
     * @param appPackage
     * @param oaid
     * @param gaid
     * @param action
     * @param version
     * @param listener
     * @param <T>
     */
    public static <T> void reportAdBehaviour(Context context, int restype, int position, String adType, String idKey, String navigationID, String appPackage, String oaid, String gaid, int action, String version, GoatIDispatcher<JsonObject> listener) {
        // The body constructor is positional: restype, position and action are ints, and the
        // strings must keep this order.
        RetrofitApi.getService(ADService.class)
                .reportAdBehaviour(new GoatReportAdBehaviourBody(restype, position, adType, idKey, navigationID, appPackage, oaid, gaid, action, version))
                .enqueue(new ResponseCallback<>(context, listener));
    }
}
