/*
 * Holds one shared WebSocket connection and the state its SocketListener works with: the socket,
 * an AES key taken from the user token, the listener list, the last kept message and a main-looper
 * Handler. connect opens a socket only when none is held, and onOpen then starts a heartbeat that
 * repeats every 60 seconds while a socket exists. encodeAndSend wraps objects in BaseMonitorBean
 * with an action code, serialises them with Gson, then encrypts and Base64-encodes them before
 * sending, whereas sendText sends text unchanged. The static accessors let SocketListener read and
 * change this state.
 */
package app.cloud.net;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.bean.QueryAccountLoginStateBean;
import com.calnelor.cloudgame.bean.RefreshRateBean;
import com.calnelor.cloudgame.bean.ResolutionBean;

import util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.platform.AesCipher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import log.Logger;

public class WebSocketManager {
    /**
     * Created lazily by getInstance.
     */
    public static WebSocketManager instance;
    /**
     * The first 16 characters of the last non-empty token, and while it is null encodeAndSend
     * sends nothing.
     */
    public String aesKey;
    public Gson gson = new Gson();
    /**
     * Bound to the main looper, and heartbeats, posted socket callbacks and reconnects all run
     * through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The message that SocketListener.reconnect resends: plain text when kept by sendText,
     * ciphertext when kept by encodeAndSend.
     */
    public String lastMessage;
    public List<MessageListener> listeners = new ArrayList<>();
    public WebSocket socket;
    public String token;

    public interface MessageListener {
        void onMessage(BaseMonitorBean baseMonitorBean);
    }

    public static Gson getGson(WebSocketManager manager) {
        return manager.gson;
    }

    public static Handler getHandler(WebSocketManager manager) {
        return manager.handler;
    }

    /**
     * Returns the value it stored, as an assignment expression would.
     */
    public static WebSocket setSocket(WebSocketManager manager, WebSocket webSocket) {
        manager.socket = webSocket;
        return webSocket;
    }

    public static String getLastMessage(WebSocketManager manager) {
        return manager.lastMessage;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public static void startHeartbeat(WebSocketManager manager) {
        manager.scheduleHeartbeat();
    }

    public static List<MessageListener> getListeners(WebSocketManager manager) {
        return manager.listeners;
    }

    public void connectWithStoredToken(String url) {
        // Reads the user_token preference, which defaults to an empty string.
        connect(url, PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_token", ""));
    }

    public String buildSocketUrl(GamePlayConfigBean gamePlayConfigBean) {
        String flutterToken = PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_flutter_token", "");
        int i = gamePlayConfigBean.getGameIpInfo().port;
        // The socket listens 6 ports above the game port
        return "ws://" + gamePlayConfigBean.getGameIpInfo().ip + ":" + (i + 6) + "/api/v1/ws?token=" + flutterToken;
    }

    public void removeListener(MessageListener messageListener) {
        this.listeners.remove(messageListener);
    }

    public void close() {
        LogUtils.d("WebSocket-close");
        WebSocket webSocket = this.socket;
        if (webSocket != null) {
            // cancel drops the connection at once without a close handshake; pending Handler tasks
            // are left, but a heartbeat that fires later sees a null socket and stops.
            webSocket.cancel();
        }
        this.socket = null;
    }

    public final void scheduleHeartbeat() {
        // A one-shot delay of 60000 ms, which sendHeartbeat sets again each time.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, 60000L);
    }

    public final void sendHeartbeat() {
        Logger.d("WebSocket-sendHeart " + this.socket);
        if (this.socket != null) {
            // The next heartbeat is set before sending and only while a socket exists, so the
            // chain ends once the socket is cleared.
            scheduleHeartbeat();
            // The Integer 1 takes the fallback branch of encodeAndSend, which gives a
            // BaseMonitorBean with action 1 and payload 1.
            send(1);
        }
    }

    public void addListener(MessageListener messageListener) {
        this.listeners.add(messageListener);
    }

    public void sendText(String message, boolean keepAsLast) {
        // The raw text is kept for resending only when the caller asks for it.
        if (keepAsLast) {
            this.lastMessage = message;
        }
        Logger.d("WebSocket-send 1 " + message + keepAsLast);
        WebSocket webSocket = this.socket;
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void send(Object message) {
        encodeAndSend(message, false);
    }

    public void connect(String url, String userToken) {
        Logger.d("WebSocket-checkAndconnect " + (this.socket == null));
        // An empty token keeps the previous token and key, and a token shorter than 16 characters
        // makes substring throw.
        if (!StringUtils.isEmpty(userToken)) {
            this.token = userToken;
            this.aesKey = userToken.substring(0, 16);
        }
        // While a socket is held, this call only updates the token; SocketListener nulls the
        // socket on close or failure, so the next call connects again.
        if (this.socket == null) {
            // Each connection builds its own client with 60-second connect, read and write
            // timeouts, sends the header client: phone, and gets a listener bound to this url for
            // retries.
            this.socket = new OkHttpClient.Builder().readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).connectTimeout(60L, TimeUnit.SECONDS).build().newWebSocket(new Request.Builder().get().url(url).addHeader("client", "phone").build(), new SocketListener(this, url));
        }
    }

    /**
     * message must not be null, because getClass is called on it first.
     */
    public void encodeAndSend(Object message, boolean keepAsLast) {
        String json;
        int action;
        // isAssignableFrom matches when the class of message is RefreshRateBean or a supertype of
        // it, so an instance of a subclass goes to the generic branch.
        if (message.getClass().isAssignableFrom(RefreshRateBean.class)) {
            action = 3;
            message = new BaseMonitorBean(action, message, System.currentTimeMillis());
            json = this.gson.toJson(message);
        } else if (message.getClass().isAssignableFrom(ResolutionBean.class)) {
            action = 4;
            message = new BaseMonitorBean(action, message, System.currentTimeMillis());
            json = this.gson.toJson(message);
        } else if (message.getClass().isAssignableFrom(QueryAccountLoginStateBean.class)) {
            action = 5;
            // The login-state query sends no payload, only action 5 and a timestamp.
            message = new BaseMonitorBean(action, null, System.currentTimeMillis());
            json = this.gson.toJson(message);
        } else {
            // Strings go out as they are, without a wrapper, and any other object is wrapped with
            // action 1 and the current time in milliseconds.
            json = message.getClass().isAssignableFrom(String.class) ? (String) message : this.gson.toJson(new BaseMonitorBean(1, message, System.currentTimeMillis()));
        }
        Logger.d("WebSocket-send " + json + this.socket);
        if (json != null) {
            String key = this.aesKey;
            if (key != null) {
                // Encrypted with the user token and its first 16 characters
                String encryptToBase64 = AesCipher.encryptToBase64(json.getBytes(), this.token.getBytes(), key.getBytes());
                if (keepAsLast) {
                    this.lastMessage = encryptToBase64;
                }
                WebSocket webSocket = this.socket;
                // With no socket the encrypted text is not sent, though it may still be kept as
                // lastMessage.
                if (webSocket != null) {
                    webSocket.send(encryptToBase64);
                }
            }
        }
    }
}
