/*
 * Builds one Retrofit client per backend service interface and hands them out by class. init must
 * run first: it stores the context, sets request logging by environment, registers every service
 * against its Domain URL or a manifest override, then sets up the WebSocket side. Every request
 * passes through an interceptor that turns a BaseReq built from the stored context into headers,
 * adding a signature and, for token refresh, an authorization value.
 */
package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.RetrofitService;
import com.nortevan.network.service.UserService;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.network.utils.ParameterUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit API
 * CONFIG：      获取配置的 HTTP 接口
 * AUTH：        授权相关的 HTTP 接口
 * USER：        用户信息的 HTTP 接口
 * ORDER：       订单相关的 HTTP 接口
 * LOG：         上报日志的 HTTP 接口
 * REPORT：      防沉迷相关的 HTTP 接口
 * MSG：         message 消息相关的 HTTP 接口
 * AD：          广告相关的 HTTP 接口
 */

class RetrofitApi {

    /**
     * Read both when services are built and by the interceptor at request time, so it must stay
     * valid for as long as requests are made.
     */
    private static Context context;
    /**
     * One logging interceptor is shared by all clients, so the level set in init applies to each
     * of them.
     */
    private final static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    /**
     * Filled only by init; calling init again rebuilds and replaces each entry.
     */
    private final static Map<Class<? extends RetrofitService>, RetrofitService> apiMaps = new HashMap<>();

    // (1) connectTimeout (2) writeTimeout (3) readTimeout
    private static int[] timeouts = new int[] {60, 60, 60};

    static void init(Context context, String env) {
        // Assigned before the services are built because createServiceByDomain reads manifest
        // meta-data through this context.
        RetrofitApi.context = context;
        // Bodies are logged for every environment except release, compared case-insensitively.
        logging.level("release".equalsIgnoreCase(env)
                ? HttpLoggingInterceptor.Level.NONE
                : HttpLoggingInterceptor.Level.BODY);

        //根据 URL 的不同的环境生成不同的 api
        apiMaps.put(AuthService.class, createServiceByDomain(AuthService.class, env, Domain.AUTH));
        apiMaps.put(ConfigService.class, createServiceByDomain(ConfigService.class, env, Domain.CONFIG));
        apiMaps.put(LogService.class, createServiceByDomain(LogService.class, env, Domain.LOG));
        apiMaps.put(OrderService.class, createServiceByDomain(OrderService.class, env, Domain.ORDER));
        apiMaps.put(UserService.class, createServiceByDomain(UserService.class, env, Domain.USER));
        apiMaps.put(AddictionService.class, createServiceByDomain(AddictionService.class, env, Domain.REPORT));
        apiMaps.put(MsgService.class, createServiceByDomain(MsgService.class, env, Domain.MSG));
        apiMaps.put(ADService.class, createServiceByDomain(ADService.class, env, Domain.AD));

        GoatWsApi.init(env);
    }

    /**
     * 通过 Retrofit.Builder 构建对象
     * @param service
     * @param env
     * @param domain
     * @param <T>
     * @return
     */
    private static <T> T createServiceByDomain(Class<T> service,
                                               String env, Domain domain) {
        // GOAT_API_URL (manifest meta-data), when set, stands for every domain.
        String api = MetaData.getInstance(context).getValue("GOAT_API_URL");
        return  new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(api) ? domain.getURL(env) : api)
                .addConverterFactory(GsonConverterFactory.create())
                .client(createClient(env))
                .build().create(service);
    }

    /**
     * 通过 Class 获取 API 接口
     * @param service
     * @param <T>
     * @return
     */
    static <T extends RetrofitService> T getService(Class<T> service) {
        // Unchecked cast keyed by class; returns null for a class init has not registered, or
        // before init has run.
        return (T)apiMaps.get(service);
    }

    /**
     * Called once per service, so each Retrofit instance gets its own OkHttpClient with 60-second
     * connect, write and read timeouts.
     */
    private static OkHttpClient createClient(String env) {
        // Added before the logging interceptor, so logged requests already carry the headers added
        // here.
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();

                //生成 sign，并将所有的参数一同添加到 headers 中去
                try {
                    // A fresh BaseReq is built for each request, so header values reflect the
                    // context's state at send time.
                    BaseReq baseReq = new BaseReq(RetrofitApi.context);

                    //仅针对 tokenRefresh 接口
                    if (chain.request().url().toString().contains("/api/v1/tokenRefresh")) {
                        String key = chain.request().url().queryParameter("authorization");
                        if (!TextUtils.isEmpty(key)) {
                            // The query value gets a "gt " prefix unless it already has one: "abc"
                            // becomes "gt abc", while "gt abc" is left alone.
                            if (!key.startsWith("gt ")) key = "gt " + key;
                            baseReq.setAuthorization(key);
                        }
                    }

                    //生成 sign
                    String sign = ParameterUtils.generateSign(env, request, baseReq);
                    // An empty signature is not set, so baseReq keeps whatever sign it was built
                    // with.
                    if (!TextUtils.isEmpty(sign)) {
                        baseReq.setSign(sign);
                    }

                    // Every field of the BaseReq, converted to strings, is added as a request
                    // header.
                    Map<String, String> headers = GsonUtils.Object2MapString(baseReq);
                    for (Map.Entry<String, String> entry:headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }

                    builder.addHeader("Content-Type", "application/json");
                    //沙箱环境下的调试日志
                    ParameterUtils.sandboxLog(env, request, headers);

                } catch (Exception e) {
                    // A failure in any step is only printed; the request still proceeds with
                    // whatever headers were added before it.
                    e.printStackTrace();
                }

                return chain.proceed(builder.build());
            }
        }).addInterceptor(logging).connectTimeout(timeouts[0], TimeUnit.SECONDS)
                .writeTimeout(timeouts[1], TimeUnit.SECONDS).readTimeout(timeouts[2], TimeUnit.SECONDS).build();
    }
}
