/*
 * Robolectric tests of the WebSocketManager singleton against two servers: BackEndServer from
 * atSetting, which logs each frame it reads as JSON and can push messages, and a MockWebServer
 * that refuses the first handshake. Both tests store TOKEN as user_token through PreferenceUtils;
 * the first also adds it to the server's socketTokens. Because the manager is shared, each finally
 * block closes it and undoes what the test added, so a failing assert leaves no listener, token or
 * lastMessage behind. Messages can arrive on socket threads, hence the copy-on-write lists and
 * runMainLooperUntil, which waits for a condition while running the main looper.
 */
package app.cloud.net;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.MonitorRes;
import com.calnelor.cloudgame.bean.ResolutionBean;
import com.google.gson.JsonObject;

import events.SteamLoginEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.BackEndServer;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /**
     * Saved as user_token by both tests and, in the first test, also added to the server's
     * socketTokens.
     */
    static final String TOKEN = "0123456789abcdef0123456789abcdef";

    private final List<SteamLoginEvent> steam = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onSteamLogin(SteamLoginEvent event) {
        steam.add(event);
    }

    static ResolutionBean resolution(int width, int height) {
        ResolutionBean bean = new ResolutionBean();
        bean.setWidth(width);
        bean.setHeight(height);
        // Only the width is checked later; the fps is fixed.
        bean.setFps(60);
        return bean;
    }

    /**
     * Scans from the newest frame, so it returns the latest one with that action, or null.
     * Example: for actions 4, 1, 4 and action 4, it returns the third frame.
     */
    public static JsonObject lastFrame(BackEndServer backEnd, int action) {
        for (int i = backEnd.socketFrames().size() - 1; i >= 0; i--) {
            if (backEnd.socketFrames().get(i).get("action").getAsInt() == action) return backEnd.socketFrames().get(i);
        }
        return null;
    }

    @Test
    public void controlSocketCarriesEncryptedBeansHeartbeatsAndInboundMessages() throws Exception {
        BackEndServer backEnd = BackEndServer.atSetting();
        backEnd.store.socketTokens.add(TOKEN);
        // Stored before connectWithStoredToken runs, so the token is there when that call looks it
        // up.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "user_token", TOKEN);
        WebSocketManager manager = WebSocketManager.getInstance();
        List<BaseMonitorBean> inbound = new CopyOnWriteArrayList<>();
        WebSocketManager.MessageListener listener = inbound::add;
        manager.addListener(listener);
        EventBus.getDefault().register(this);
        try {
            manager.connectWithStoredToken(backEnd.url().replace("http", "ws") + "api/v1/ws");
            manager.encodeAndSend(resolution(1280, 720), false);
            // the server read the encrypted bean (action 4) and answered 1001, handed to the listeners
            runMainLooperUntil(() -> !inbound.isEmpty());
            assertEquals(1001, inbound.get(0).getAction());
            assertTrue(((MonitorRes) inbound.get(0).getData()).isRes());
            // The frame's data object holds the bean's fields as the server read them.
            assertEquals(1280, lastFrame(backEnd, 4).getAsJsonObject("data").get("width").getAsInt());

            // The count is taken before the clock moves, so the frame at this index is the first
            // one sent afterwards.
            int frames = backEnd.socketFrames().size();
            // Moving the clock forward 60 seconds lets the heartbeat's timer fire; the send itself
            // may finish on another thread, hence the wait.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            runMainLooperUntil(() -> backEnd.socketFrames().size() > frames);
            assertEquals(1, backEnd.socketFrames().get(frames).get("action").getAsInt());   // the heartbeat

            backEnd.push(1002, null);
            backEnd.push(1003, null);
            backEnd.push(7, null);
            // The earlier 1001 plus these three pushes make four; every action reaches the
            // listeners, but only 1002 and 1003 post a SteamLoginEvent, in push order.
            runMainLooperUntil(() -> inbound.size() == 4);
            assertEquals(2, steam.size());
            assertEquals(1002, steam.get(0).getValue());
            assertEquals(1003, steam.get(1).getValue());
        } finally {
            EventBus.getDefault().unregister(this);
            manager.removeListener(listener);
            manager.close();
            backEnd.store.socketTokens.remove(TOKEN);
        }
    }

    @Test
    public void refusedWith425ReconnectsWithTheStoredTokenAndResends() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "user_token", TOKEN);
        List<String> received = new CopyOnWriteArrayList<>();
        WebSocketManager manager = WebSocketManager.getInstance();
        try (MockWebServer server = new MockWebServer()) {
            // The first handshake is refused with 425; the second response upgrades to a socket
            // whose listener records each text frame.
            server.enqueue(new MockResponse().setResponseCode(425));
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    received.add(text);
                }
            }));
            server.start();
            manager.connect(server.url("/api/v1/ws").toString(), TOKEN);
            // Sent while the first handshake is being refused.
            manager.encodeAndSend(resolution(1920, 1080), true);
            runMainLooperUntil(() -> !received.isEmpty());
            // Two requests: the refused handshake and the reconnect.
            assertEquals(2, server.getRequestCount());
            // The frame that arrives after the reconnect is the manager's lastMessage.
            assertEquals(manager.lastMessage, received.get(0));
        } finally {
            manager.close();
            // Cleared because the singleton would otherwise keep it for later tests.
            manager.lastMessage = null;
        }
    }
}
