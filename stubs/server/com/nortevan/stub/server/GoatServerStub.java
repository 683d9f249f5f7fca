// Stand-in for the vendor's API server (the hosts of network/Domain.java and the REPORT_WS socket),
// which can't be had here: okhttp's MockWebServer on 127.0.0.1 at a free port, all state in memory.
// It checks each request's sign the way ParameterUtils makes it, does the work each endpoint names and
// answers {"code","msg","data"} as Resp reads it (0 success; refusals carry their code and message).
// Tests and the example start it and point the SDK's GOAT_API_URL meta-data at start()'s URL.
package com.nortevan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GoatServerStub extends Dispatcher {
    public static final int OK = 0, BAD_SIGN = 1001, NOT_SIGNED_IN = 1002, BAD_PARAM = 1003, BAD_CODE = 1004,
            BAD_PASSWORD = 1005, BAD_TOKEN = 1006, TAKEN = 1007, NO_ORDER = 1008, NO_API = 1404;
    /** The sign keys of ParameterUtils, used when a request carries no user token. */
    public static final String[] SIGN_KEYS = {"SANDBOX_SIGN_KEY", "RELEASE_SIGN_KEY"};

    /** An account; token is null while signed out. partners holds "WeChat:code", "TapTap:token" ... */
    public static class User {
        public String userId, userType, account, password, phone, device, realName, idCard, token;
        public int authStatus;
        public final Set<String> partners = new HashSet<>();
    }

    /** Every request is recorded too: server.takeRequest() gives them in order. */
    public final MockWebServer server = new MockWebServer();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** one-key login token (as the carrier's SDK gives it) -> the phone it stands for */
    public final Map<String, String> oneKeyTokens = new ConcurrentHashMap<>();
    /** order id -> the creation body plus orderId, user_id and status (create, payment, complete) */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** what was submitted: roles (role_id, role_name, server_id, server_name, user_id), logs, push ids, ad reports */
    public final List<JsonObject> roles = new ArrayList<>(), logs = new ArrayList<>(),
            registrations = new ArrayList<>(), adReports = new ArrayList<>();
    /** answered as they are: config (isShowPrivacy, teamOfServiceUrl, privacyAgreementUrl), update, ad positions */
    public final JsonObject config = new JsonObject(), update = new JsonObject();
    public final JsonArray adPositions = new JsonArray();
    /** files served by path, e.g. the update package, the agreement pages and the customer-service page */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the anti-addiction answer: 0 passes, 2006-2011 refuse with addictionMsg */
    public volatile int addictionCode;
    public volatile String addictionMsg = "防沉迷限制";

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int seq, refuseCode;
    private String refuseMsg;

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts on 127.0.0.1 at a free port; answers the base URL (http://127.0.0.1:port/) for GOAT_API_URL. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        files.put("/terms.html", "<html><body>服务条款</body></html>".getBytes(StandardCharsets.UTF_8));
        files.put("/privacy.html", "<html><body>隐私协议</body></html>".getBytes(StandardCharsets.UTF_8));
        files.put("/cs", "<html><body>客服中心</body></html>".getBytes(StandardCharsets.UTF_8));
        files.put("/goat-update.apk", new byte[4096]);
        config.addProperty("isShowPrivacy", 0);
        config.addProperty("teamOfServiceUrl", base + "terms.html");
        config.addProperty("privacyAgreementUrl", base + "privacy.html");
        update.addProperty("forceUpdateVersion", 0);
        update.addProperty("updateVersion", 0);
        update.addProperty("updateMsg", "发现新版本");
        update.addProperty("downloadUrl", base + "goat-update.apk");
        return base;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The code last "sent" to this phone (null if none); it is also printed. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The next order creation is refused with this code (e.g. 2000: not real-name verified). */
    public synchronized void refuseNextOrder(int code, String msg) {
        refuseCode = code;
        refuseMsg = msg;
    }

    public synchronized User userByPhone(String phone) {
        return find(u -> phone.equals(u.phone));
    }

    public boolean socketOpen(String userId) {
        return sockets.containsKey(userId);
    }

    /** Tells the user's open socket that the account signed in elsewhere; false when none is open. */
    public boolean pushSignedInElsewhere(String userId) {
        WebSocket ws = sockets.get(userId);
        return ws != null && ws.send("{\"type\":\"loginOut\",\"msg\":\"账号已在其他设备登录\"}");
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest req) {
        String path = req.getPath(), route = path.split("\\?")[0];
        if ("websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) return socket(byToken(req));
        byte[] file = files.get(route);
        if (file != null) return new MockResponse().setBody(new Buffer().write(file));
        try {
            JsonObject body = new JsonObject();
            if ("POST".equals(req.getMethod())) {
                String json = req.getBody().clone().readUtf8();
                if (!json.isEmpty()) body = JsonParser.parseString(json).getAsJsonObject();
            } else if (path.contains("?")) {
                for (String p : path.split("\\?")[1].split("&")) {
                    String[] kv = p.split("=");
                    body.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            if (!signOk(req, body)) throw new Refusal(BAD_SIGN, "签名错误");
            return resp(OK, "success", handle(route, body, req));
        } catch (Refusal r) {
            return resp(r.code, r.getMessage(), null);
        } catch (Exception e) {
            return resp(BAD_PARAM, "参数错误: " + e, null);
        }
    }

    private JsonElement handle(String route, JsonObject b, RecordedRequest req) {
        User me = byToken(req);
        switch (route) {
            case "/api/v1/config": return config;
            case "/api/v1/version": return update;
            case "/api/v1/tokenRefresh": return signIn(need(me), null, null);
            case "/api/v1/login": return login(s(b, "username"), s(b, "password"), false);
            case "/api/v1/thirdLogin": {
                JsonObject cred = JsonParser.parseString(s(b, "token")).getAsJsonObject();
                if ("goat".equals(s(b, "account_type"))) return login(s(cred, "account"), s(cred, "password"), true);
                if (!"phone".equals(s(b, "account_type"))) throw new Refusal(BAD_PARAM, "不支持的登录方式");
                String phone = oneKey(s(cred, "token"));
                return signIn(userByPhone(phone), "phone", u -> u.phone = phone);
            }
            case "/api/v1/partner": {
                String id = s(b, "third_id") + ":" + partnerValue(s(b, "third_token"));
                return signIn(find(u -> u.partners.contains(id)), s(b, "third_id"), u -> u.partners.add(id));
            }
            case "/api/v1/visitor": {
                String device = req.getHeader("device_id");
                return signIn(find(u -> "visitor".equals(u.userType) && device != null && device.equals(u.device)), "visitor", u -> u.device = device);
            }
            case "/api/v1/logout": need(me).token = null; return null;
            case "/api/v1/sendSms": {
                String phone = s(b, "phone");
                if (!phone.matches("\\d{5,15}")) throw new Refusal(BAD_PARAM, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[GoatServerStub] SMS to +" + s(b, "area") + " " + phone + ": " + code);
                return null;
            }
            case "/api/v1/sms": {
                String phone = s(b, "phone");
                checkCode(phone, s(b, "sms_code"));
                return signIn(userByPhone(phone), "phone", u -> u.phone = phone);
            }
            case "/api/v1/changePassword": {
                String phone = s(b, "phone");
                checkCode(phone, s(b, "sms_code"));
                User u = userByPhone(phone);
                if (u == null) throw new Refusal(BAD_PARAM, "该手机号未绑定账号");
                u.password = s(b, "new_password");
                return null;
            }
            case "/api/v1/authentications": {
                JsonObject id = JsonParser.parseString(s(b, "data")).getAsJsonObject();
                if (s(id, "realName").isEmpty() || !s(id, "idCard").matches("\\d{17}[\\dXx]")) {
                    throw new Refusal(BAD_PARAM, "身份信息有误");
                }
                need(me).realName = s(id, "realName");
                me.idCard = s(id, "idCard");
                me.authStatus = 1;
                return user(me, false);
            }
            case "/api/v1/bind/account": {
                String account = s(b, "account");
                if (account.isEmpty() || find(u -> account.equals(u.account)) != null) throw new Refusal(TAKEN, "该账号已存在");
                need(me).account = account;
                me.password = s(b, "password");
                return user(me, false);
            }
            case "/api/v1/bind/phone":
                need(me);
                checkCode(s(b, "phone"), s(b, "sms_code"));
                return bindPhone(me, s(b, "phone"));
            case "/api/v1/bind/phoneOneKey": return bindPhone(need(me), oneKey(s(b, "token")));
            case "/api/v1/bind/wechat": {
                String id = "WeChat:" + s(b, "we_token");
                if (find(u -> u.partners.contains(id)) != null) throw new Refusal(TAKEN, "该微信已绑定其他账号");
                need(me).partners.add(id);
                return user(me, false);
            }
            case "/api/v1/gameRole": return record(roles, b, need(me));
            case "/api/v1/userInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("goatAccount", need(me).account != null ? me.account : me.phone);
                o.addProperty("phone", me.phone);
                o.addProperty("isWeChatBind", me.partners.stream().anyMatch(p -> p.startsWith("WeChat:")));
                o.addProperty("authStatus", me.authStatus);
                return o;
            }
            case "/api/v1/log": return record(logs, b, me);
            case "/api/v1/registrationId": return record(registrations, b, need(me));
            case "/api/v1/ad/position": return adPositions;
            case "/api/v1/ad/behaviour": return record(adReports, b, me);
            case "/api/v1/addiction/report":
            case "/api/v1/addiction/isCanLogin":
                need(me);
                if (addictionCode != 0) throw new Refusal(addictionCode, addictionMsg);
                return new JsonObject();
            case "/api/v1/order": return createOrder(b, need(me));
            case "/api/v1/order/query": {
                JsonObject o = order(s(b, "order_id")), q = new JsonObject();
                q.addProperty("orderId", s(o, "orderId"));
                q.addProperty("status", s(o, "status"));
                q.addProperty("skuId", s(o, "product_id"));
                q.addProperty("skuDesc", s(o, "product_id"));
                q.addProperty("payWay", s(o, "platform"));
                q.addProperty("amount", s(o, "total_fee"));
                q.addProperty("currency", s(o, "currency"));
                return q;
            }
            case "/api/v1/verify": {
                JsonObject o = order(s(b, "order_id"));
                o.addProperty("status", "payment");
                return o;
            }
            default: throw new Refusal(NO_API, "no such api: " + route);
        }
    }

    private JsonElement login(String account, String password, boolean createIfNew) {
        if (account.isEmpty() || password.isEmpty()) throw new Refusal(BAD_PARAM, "账号或密码不能为空");
        User u = find(x -> account.equals(x.account) || account.equals(x.phone));
        if (u == null && !createIfNew) throw new Refusal(BAD_PASSWORD, "账号不存在");
        if (u != null && !password.equals(u.password)) throw new Refusal(BAD_PASSWORD, "账号或密码错误");
        return signIn(u, "account", x -> {
            x.account = account;
            x.password = password;
        });
    }

    /** Signs in the user (new when null: created with this type and filled by init) with a fresh token. */
    private JsonElement signIn(User u, String type, Consumer<User> init) {
        boolean create = u == null;
        if (create) {
            u = new User();
            u.userId = String.valueOf(100000 + users.size() + 1);
            u.userType = type;
            init.accept(u);
            users.put(u.userId, u);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return user(u, create);
    }

    private JsonObject user(User u, boolean create) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userType", u.userType);
        o.addProperty("token", u.token);
        o.addProperty("isCreate", create);
        o.addProperty("isAuthentication", u.authStatus == 1);
        return o;
    }

    private JsonElement bindPhone(User me, String phone) {
        User other = userByPhone(phone);
        if (other != null && other != me) throw new Refusal(TAKEN, "该手机号已绑定其他账号");
        me.phone = phone;
        return user(me, false);
    }

    private JsonElement createOrder(JsonObject b, User me) {
        if (refuseCode != 0) {
            int code = refuseCode;
            refuseCode = 0;
            throw new Refusal(code, refuseMsg);
        }
        if (s(b, "product_id").isEmpty() || s(b, "total_fee").isEmpty()) throw new Refusal(BAD_PARAM, "商品或金额为空");
        String id = "GO" + (++seq);
        JsonObject o = b.deepCopy(), r = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("user_id", me.userId);
        o.addProperty("status", "create");
        orders.put(id, o);
        r.addProperty("orderId", id);
        if ("Wechat".equals(s(b, "platform"))) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wx_stub");
            w.addProperty("partnerid", "1900000109");
            w.addProperty("prepayid", "wx" + id);
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("sign", md5(id));
            r.add("pay_way_data", w);
        } else {
            r.addProperty("pay_way_data", "orderId=" + id + "&amount=" + s(b, "total_fee") + "&pay_way=" + s(b, "platform"));
        }
        return r;
    }

    private JsonObject order(String id) {
        JsonObject o = orders.get(id);
        if (o == null) throw new Refusal(NO_ORDER, "订单不存在");
        return o;
    }

    private JsonElement record(List<JsonObject> list, JsonObject b, User me) {
        if (me != null) b.addProperty("user_id", me.userId);
        list.add(b);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Refusal(BAD_CODE, "验证码错误");
        smsCodes.remove(phone);
    }

    private String oneKey(String token) {
        String phone = oneKeyTokens.get(token);
        if (phone == null) throw new Refusal(BAD_TOKEN, "一键登录token无效");
        return phone;
    }

    /** The WeChat code of {"code":..}, the token of {"token":..}, or the value itself. */
    private static String partnerValue(String v) {
        if (v.startsWith("{")) {
            JsonObject o = JsonParser.parseString(v).getAsJsonObject();
            v = o.has("code") ? s(o, "code") : s(o, "token");
        }
        if (v.isEmpty()) throw new Refusal(BAD_TOKEN, "授权无效");
        return v;
    }

    private User find(Predicate<User> p) {
        return users.values().stream().filter(p).findFirst().orElse(null);
    }

    private User byToken(RecordedRequest req) {
        String auth = req.getHeader("authorization");
        if (auth == null) return null;
        String token = auth.replaceAll("gt ", "");
        return find(u -> token.equals(u.token));
    }

    private static User need(User me) {
        if (me == null) throw new Refusal(NOT_SIGNED_IN, "请重新登录");
        return me;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** ParameterUtils' rule: sorted key=urlencoded(value)& of the body (or query) and three headers, plus the key. */
    private boolean signOk(RecordedRequest req, JsonObject params) throws IOException {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        map.put("h_device_id", String.valueOf(req.getHeader("device_id")));
        map.put("h_timestamp", String.valueOf(req.getHeader("timestamp")));
        map.put("h_api_version", String.valueOf(req.getHeader("api_version")));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        s.setLength(s.length() - 1);
        String auth = req.getHeader("authorization");
        String[] keys = auth == null || auth.isEmpty() ? SIGN_KEYS : new String[]{auth.replaceAll("gt ", "")};
        for (String key : keys) {
            if (md5(s + key).equalsIgnoreCase(req.getHeader("sign"))) return true;
        }
        return false;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse resp(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    /** The REPORT_WS socket of the user whose token the upgrade carries. */
    private MockResponse socket(User u) {
        if (u == null) return new MockResponse().setResponseCode(401);
        String id = u.userId;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(id, ws);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                sockets.remove(id, ws);
                ws.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(id, ws);
            }
        });
    }
}
