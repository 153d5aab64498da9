/*
 * Receives OkHttp WebSocket callbacks for one WebSocketManager and moves the follow-up work onto
 * the manager's main-looper Handler. Opening starts the heartbeat. Text frames other than
 * keep-alives are parsed into BaseMonitorBean and passed to the registered listeners, and Steam
 * login actions are also posted to EventBus. Closing or failure drops the manager's socket and
 * every pending Handler task, and a 425 failure then reconnects to the same url and resends the
 * last kept message.
 */
package app.cloud.net;

import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.MonitorRes;

import com.google.gson.reflect.TypeToken;

import okio.ByteString;

import events.SteamLoginEvent;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

import log.Logger;

public class SocketListener extends WebSocketListener {
    private final WebSocketManager manager;
    /**
     * Kept so that a failed connection can reconnect to the same address.
     */
    private final String url;

    public SocketListener(WebSocketManager webSocketManager, String url) {
        this.manager = webSocketManager;
        this.url = url;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Logger.d("WebSocket-onOpen");
        WebSocketManager.startHeartbeat(this.manager);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Logger.d("WebSocket-onClosing");
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Logger.d("WebSocket-onClosed");
        // Posted rather than run here because OkHttp calls back on its own thread, so the cleanup
        // happens on the main looper.
        WebSocketManager.getHandler(this.manager).post(new Runnable() {
            @Override
            public void run() {
                clearSocket();
            }
        });
    }

    public final void clearSocket() {
        WebSocketManager.setSocket(this.manager, null);
        // Passing null removes every pending callback, including the 60-second heartbeat, so
        // heartbeats stop until the next onOpen.
        WebSocketManager.getHandler(this.manager).removeCallbacksAndMessages(null);
    }

    public final void handleMessage(final String text) {
        // The anonymous TypeToken keeps the generic MonitorRes type, so Gson builds the payload as
        // MonitorRes rather than as a map.
        BaseMonitorBean<MonitorRes> baseMonitorBean = WebSocketManager.getGson(this.manager).fromJson(text, new TypeToken<BaseMonitorBean<MonitorRes>>() {
        }.getType());
        // The size is read again on each pass, so listeners added during dispatch are also called.
        for (int i = 0; i < WebSocketManager.getListeners(this.manager).size(); i++) {
            WebSocketManager.getListeners(this.manager).get(i).onMessage(baseMonitorBean);
        }
        int action = baseMonitorBean.getAction();
        // Actions 1002 and 1003 both post a SteamLoginEvent carrying the action, and every other
        // action reaches only the listeners.
        if (action == 1002) {
            EventBus.getDefault().post(new SteamLoginEvent(baseMonitorBean.getAction()));
        } else if (action != 1003) {
        } else {
            EventBus.getDefault().post(new SteamLoginEvent(baseMonitorBean.getAction()));
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        super.onFailure(webSocket, throwable, response);
        Logger.d("WebSocket-onFailure");
        throwable.printStackTrace();
        // 425: reconnect with the stored token and resend the last message, once the failed socket is cleared
        final boolean retry = response != null && response.code() == 425;
        // retry is fixed before posting, and a null response never retries.
        WebSocketManager.getHandler(this.manager).post(new Runnable() {
            @Override
            public void run() {
                // The socket must be nulled first, because connect only builds a new socket when
                // none is held.
                resetConnection();
                if (retry) {
                    reconnect(url);
                }
            }
        });
    }

    public final void resetConnection() {
        WebSocketManager.setSocket(this.manager, null);
        WebSocketManager.getHandler(this.manager).removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Logger.d("WebSocket-onMessage  " + text);
        // Keep-alive frames carry no payload
        if ("ping1".equals(text) || "ping".equals(text) || "pong".equals(text)) {
            return;
        }
        // Parsing and dispatch run on the main looper, so listeners and EventBus subscribers are
        // called from that thread.
        WebSocketManager.getHandler(this.manager).post(new Runnable() {
            @Override
            public void run() {
                handleMessage(text);
            }
        });
    }

    public final void reconnect(String url) {
        // Uses the token stored in preferences, and if it is empty the previous token and AES key
        // stay in use.
        this.manager.connectWithStoredToken(url);
        if (WebSocketManager.getLastMessage(this.manager) != null) {
            WebSocketManager webSocketManager = this.manager;
            // The kept message is sent as stored, without re-encoding, and when encodeAndSend kept
            // it, it is already encrypted Base64 text.
            webSocketManager.sendText(WebSocketManager.getLastMessage(webSocketManager), false);
        }
    }
}
