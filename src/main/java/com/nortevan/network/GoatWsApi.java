/*
 * Keeps one OkHttp WebSocket for the signed-in user in static state. init stores the environment;
 * wsLoginOut closes any open socket and opens a new one authorised with the stored token; close
 * drops the socket; destroy also shuts down the shared client's threads. A loginOut message closes
 * the socket and posts GoatListener.logout to the main thread. wsLoginOut opens nothing until init
 * has set env, or while no user is stored.
 */
package com.nortevan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The REPORT_WS socket of the signed-in user: when the server pushes {"type":"loginOut"} (the same
 * account signed in elsewhere), the game is told through GoatListener.logout.
 */
public class GoatWsApi {
    private static String env;
    private static OkHttpClient client;
    private static WebSocket webSocket;

    /**
     * Package-private; env selects the REPORT_WS URL.
     */
    static void init(String env) {
        GoatWsApi.env = env;
    }

    /** Opens the socket for the stored user, closing any earlier one. */
    public static void wsLoginOut(Context context) {
        close();
        GoatUser user = AccessUserStorage.getAuthUser(context);
        // No socket is opened without an environment or a stored user, and the earlier socket has
        // already been closed either way.
        if (env == null || user == null) return;
        // GOAT_API_URL, when set, stands for the domain: the same host with the ws scheme.
        String api = MetaData.getInstance(context).getValue("GOAT_API_URL");
        // replaceFirst changes only a leading http, so https becomes wss and http becomes ws,
        // while a value without that prefix is used as it is.
        String url = TextUtils.isEmpty(api) ? Domain.REPORT_WS.getURL(env) : api.replaceFirst("^http", "ws");
        // One client is reused across sockets until destroy.
        if (client == null) client = new OkHttpClient();
        Request request = new Request.Builder().url(url).header("authorization", "gt " + user.getToken()).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    // Text that is not JSON, and any other message type, is ignored without
                    // closing the socket.
                    if (!"loginOut".equals(new JSONObject(text).optString("type"))) return;
                } catch (JSONException e) {
                    return;
                }
                // Code 1000 is a normal closure.
                ws.close(1000, "loginOut");
                // WebSocket callbacks run on OkHttp's threads, so the game's listener is reached
                // through the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
                        if (listener != null) listener.logout();
                    }
                });
            }
        });
    }

    public static void close() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }

    public static void destroy() {
        close();
        if (client != null) {
            // Shutting down the dispatcher's executor ends OkHttp's worker threads, and client is
            // nulled so that the next wsLoginOut builds a new one.
            client.dispatcher().executorService().shutdown();
            client = null;
        }
    }
}
