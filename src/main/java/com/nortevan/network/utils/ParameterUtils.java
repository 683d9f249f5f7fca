/*
 * Builds request signatures and sandbox debug logs from an OkHttp request. generateParameterMaps
 * reads parameters from a GET query string or a POST JSON body into a key-sorted TreeMap.
 * generateParameterString joins them as URL-encoded key=value pairs. generateSign adds three
 * header fields, appends a key and hashes the result with Md5. The map builders ignore env; only
 * generateSign and sandboxLog act on it.
 */
package com.nortevan.network.utils;

import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.crypts.Md5;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtils {

    /**
     * Methods other than GET and POST return null.
     */
    public static TreeMap<String,Object> generateParameterMaps(String env, Request request) throws IOException {
        String type = request.method();
        if(type.equals("GET")){
            return generateGetParameterMaps(env, request.url().toString());
        }else if(type.equals("POST")){
            return generatePostParameterMaps(env, request.body());
        }
        return null;
    }

    /**
     * Splits on '?', then '&' and '=', URL-decoding each key and value. A key with no '=' maps to
     * "", and a repeated key keeps its last value. For example, "...?b=2&a=x%20y&c" gives {a="x
     * y", b="2", c=""}.
     */
    public static TreeMap<String,Object> generateGetParameterMaps(String env, String url) throws UnsupportedEncodingException {
        TreeMap<String,Object> tmap=new TreeMap<>();
        String[] data=url.split("\\?");
        if(data.length>1){
            String[] parm=data[1].split("&");
            for (String p :parm) {
                String[] dv=p.split("=");
                tmap.put(URLDecoder.decode(dv[0], "UTF-8"),dv.length>1?URLDecoder.decode(dv[1],"UTF-8"):"");
            }
        }
        return tmap;
    }

    public static TreeMap<String,Object> generatePostParameterMaps(String env, RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        // Writing the body into a buffer reads its bytes without sending anything; the charset
        // stays UTF-8 when the content type names none.
        body.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset((Charset.forName("UTF-8")));
        }
        String json = buffer.readString(charset);
        if(TextUtils.isEmpty(json)){
            return new TreeMap<>();
        }
        return getMap(json);
    }

    /**
     * Top-level JSON keys become entries with their org.json values unchanged, so nested objects
     * stay JSONObject or JSONArray. Text that is not a JSON object prints a stack trace and yields
     * null.
     */
    public static TreeMap<String,Object> getMap(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            TreeMap<String, Object> map = new TreeMap<>();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The TreeMap keeps keys sorted, values are URL-encoded but keys are not, and the last '&' is
     * cut off. For example, {a=1, b="x y"} gives "a=1&b=x+y".
     */
    public static String generateParameterString(String env, TreeMap<String,Object> treeMap) throws UnsupportedEncodingException {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            s.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
        }
        return s.substring(0, s.length() - 1);
    }

    /**
     * The signed string is the sorted parameters plus h_device_id, h_timestamp and h_api_version,
     * followed directly by a key. That key is the Authorization value with every "gt " removed, or
     * a default chosen by env when Authorization is empty. Only env "sandbox", in any case, picks
     * the sandbox default; any other value, including an empty env, picks the release one.
     */
    public static String generateSign(String env, Request request, BaseReq baseReq){
        env = env.toLowerCase();
        if(TextUtils.isEmpty(env)){
            env = "release";
        }
        String defaultSignKey = "SANDBOX_SIGN_KEY";
        if(!env.equals("sandbox")){
            defaultSignKey = "RELEASE_SIGN_KEY";
        }
        String parameterString = "";
        try {
            TreeMap<String, Object> parameterMaps = generateParameterMaps(env, request);
            parameterMaps.put("h_device_id",baseReq.getDeviceId());
            parameterMaps.put("h_timestamp",baseReq.getTimestamp());
            parameterMaps.put("h_api_version",baseReq.getApiVersion());
            parameterString = generateParameterString(env,parameterMaps);
            String md5Key = baseReq.getAuthorization();
            if(TextUtils.isEmpty(md5Key)){
                md5Key = defaultSignKey;
            }else{
                md5Key = md5Key.replaceAll("gt ","");
            }
            parameterString += md5Key;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Md5.encode(parameterString);
    }

    /**
     * Logs only when env equals "sandbox" exactly, because this method does not lower-case env the
     * way generateSign does. Headers print one per line, GET parameters as key:value lines and
     * other bodies as Gson JSON, all at error level under the OkHttp tag.
     */
    public static void sandboxLog(String env,Request request, Map<String,String> header){
        try {
            if(env.equals("sandbox")){
                StringBuilder log = new StringBuilder();
                log.append("\nHeader:\n");
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    log.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
                }
                log.append("\nBody:\n");
                TreeMap<String, Object> parameterMaps = generateParameterMaps(env, request);
                if(request.method().equals("GET")){
                    for (Map.Entry<String, Object> entry : parameterMaps.entrySet()) {
                        log.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
                    }
                }else{
                    log.append(new Gson().toJson(parameterMaps)).append("\n");
                }

                Log.e("OkHttp",log.toString());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
