package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import provider.SettingBaseUrlProvider;

/**
 * Stand-in for the app's back end (its API host, file host, analytics collector and control WebSocket), built on okhttp's
 * MockWebServer. It keeps in memory what the app sends and answers from that: layouts saved come back
 * in the lists and on load, a chat line is kept, a gift moves balance and records. An empty store
 * gives empty lists, zero balances and "not found" codes. The API part is in {@link Api}, the live
 * rooms in {@link LiveRooms}, the socket in {@link ControlSocket}.
 * Start: {@link #atSetting()} listens at the address the app's provider.SettingBaseUrlProvider
 * gives (the setting app.server.url).
 */
public class BackEndServer extends Dispatcher {

    private static BackEndServer shared;

    final Gson gson = new Gson();
    final MockWebServer server = new MockWebServer();
    /** Everything the app has sent and what the answers are made from; all of it starts empty. */
    public final Store store = new Store();
    final Api api = new Api(this);
    final LiveRooms live = new LiveRooms(this);
    final ControlSocket socket = new ControlSocket(this);
    private int sessions;

    /** The one server of this process, listening where the setting app.server.url points; started on first use. */
    public static synchronized BackEndServer atSetting() throws IOException {
        if (shared == null) {
            HttpUrl url = HttpUrl.get(new SettingBaseUrlProvider().getBaseUrl());
            BackEndServer s = new BackEndServer();
            s.server.setDispatcher(s);
            s.server.start(InetAddress.getByName(url.host()), url.port());
            shared = s;
        }
        return shared;
    }

    public String url() {
        return server.url("/").toString();
    }

    /** The requests as they came, oldest first (the body of each is kept). */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    /** Sends {action, data, timestamp} as plain JSON to every open control socket. */
    public void push(int action, Object data) {
        socket.push(action, data);
    }

    /** The beans read from the control sockets (decrypted), oldest first. */
    public List<JsonObject> socketFrames() {
        return socket.frames;
    }

    /** A user of the back end, found by the token the app sends (x-token); made on first sight with nothing in it. */
    public synchronized JsonObject account(String token) {
        JsonObject user = store.accounts.get(token);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", store.accounts.size() + 1);
            user.addProperty("nickname", "");
            user.addProperty("head_img_url", "");
            user.addProperty("yun", 0);
            store.accounts.put(token, user);
        }
        return user;
    }

    /** Opens live room roomId for the user of hostToken with the given number of seats (seat 0 is the host's). */
    public synchronized JsonObject openRoom(int roomId, String hostToken, int seats) {
        return live.open(roomId, account(hostToken), seats);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/api/v1/ws")) {
            return socket.upgrade(request);
        }
        JsonObject user = account(String.valueOf(request.getHeader("x-token")));
        Answer answer = live.handles(path) ? live.answer(request, path, user) : api.answer(request, path, user);
        String cookie = String.valueOf(request.getHeader("Cookie"));
        String sid = cookie.startsWith("sid=") ? cookie.substring(4).split(";")[0] : String.valueOf(++sessions);
        return new MockResponse().setResponseCode(answer.status)
                .setHeader("Content-Type", answer.type)
                .addHeader("Set-Cookie", "sid=" + sid + "; Path=/")
                .setBody(answer.body);
    }

    // ---- helpers shared by the parts ----

    static final class Answer {
        final int status;
        final String type;
        final okio.Buffer body;

        Answer(int status, String type, okio.Buffer body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** {code, msg, data}: the shape of BaseModel and BaseHttpRes alike. */
    Answer json(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return new Answer(200, "application/json", new okio.Buffer().writeUtf8(gson.toJson(o)));
    }

    Answer ok(JsonElement data) {
        return json(0, "", data);
    }

    Answer notFound(String what) {
        return json(404, what + " not found", null);
    }

    static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(RecordedRequest request) {
        HttpUrl fields = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : fields.queryParameterNames()) {
            map.put(name, fields.queryParameter(name));
        }
        return map;
    }

    static int intQuery(RecordedRequest request, String name) {
        String value = request.getRequestUrl().queryParameter(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    static int getInt(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** What the back end keeps. Public so that a run or a test can act as the other side (another user, an operator). */
    public static final class Store {
        /** x-token → user: id, nickname, head_img_url, yun balance, ... */
        public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
        /** layout files (keyboard file_type 0, gamepad 1) by file_id; a test may go through them while the server changes them */
        public final Map<Integer, JsonObject> files = new ConcurrentSkipListMap<>();
        /** "uid:file_id" of likes and of collections */
        public final List<String> likes = new ArrayList<>();
        public final List<String> collections = new ArrayList<>();
        /** "uid:game_id" → {file_id, file_type} of the layout bound to a game */
        public final Map<String, JsonObject> bindings = new LinkedHashMap<>();
        /** tips to show on entering a game ({id, ...}); icon configs by kind */
        public final JsonArray tips = new JsonArray();
        public final Map<String, JsonArray> icons = new LinkedHashMap<>();
        /** the analytics SDK's data packs as posted */
        public final List<byte[]> collected = new CopyOnWriteArrayList<>();
        /** uploaded files by name (served back at files/NAME) */
        public final Map<String, byte[]> uploads = new LinkedHashMap<>();
        /** device online status by access token; hang-up request ({tid, opr, time, since}) by user id */
        public final Map<String, Integer> devices = new LinkedHashMap<>();
        public final Map<Integer, JsonObject> hangUps = new LinkedHashMap<>();
        /** live rooms by room_id; gifts on offer; gift records; follows as "fan:host"; free accounts left per game */
        public final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
        public final JsonArray gifts = new JsonArray();
        public final JsonArray giftRecords = new JsonArray();
        public final List<String> follows = new ArrayList<>();
        public final Map<Integer, Integer> gameAccounts = new LinkedHashMap<>();
        /** user tokens the control socket may be keyed with (besides the token in its URL) */
        public final List<String> socketTokens = new CopyOnWriteArrayList<>();
    }

    /** The app's frame rule: AES/CBC/PKCS5 with the user token as key and its first 16 characters as IV, then Base64. */
    static String decrypt(String frame, String token) {
        try {
            byte[] key = token.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(token.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(frame)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The control WebSocket at api/v1/ws. */
    static final class ControlSocket {
        final BackEndServer owner;
        final List<JsonObject> frames = new CopyOnWriteArrayList<>();
        final List<WebSocket> open = new CopyOnWriteArrayList<>();
        /** the last Steam login action (1002/1003) pushed; a login-state query (action 5) is answered with it */
        volatile Integer steamState;

        ControlSocket(BackEndServer owner) {
            this.owner = owner;
        }

        MockResponse upgrade(RecordedRequest request) {
            String urlToken = request.getRequestUrl().queryParameter("token");
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    open.add(webSocket);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    JsonObject bean = read(text, urlToken);
                    if (bean != null) {
                        frames.add(bean);
                        answer(webSocket, bean);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    open.remove(webSocket);
                    webSocket.close(code, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    open.remove(webSocket);
                }
            });
        }

        JsonObject read(String text, String urlToken) {
            if (text.startsWith("{")) {
                return JsonParser.parseString(text).getAsJsonObject();
            }
            List<String> keys = new ArrayList<>(owner.store.socketTokens);
            if (urlToken != null) {
                keys.add(0, urlToken);
            }
            for (String key : keys) {
                String json = key.length() >= 16 ? decrypt(text, key) : null;
                if (json != null && json.startsWith("{")) {
                    return JsonParser.parseString(json).getAsJsonObject();
                }
            }
            return null; // keep-alive words and frames under an unknown key
        }

        /** 4 (resolution) is applied when it has a size, and answered 1001 {res}; 5 is answered with the Steam state. */
        void answer(WebSocket webSocket, JsonObject bean) {
            int action = getInt(bean, "action");
            if (action == 4) {
                JsonObject size = bean.getAsJsonObject("data");
                JsonObject res = new JsonObject();
                res.addProperty("res", getInt(size, "width") > 0 && getInt(size, "height") > 0);
                webSocket.send(owner.gson.toJson(message(1001, res)));
            } else if (action == 5 && steamState != null) {
                webSocket.send(owner.gson.toJson(message(steamState, null)));
            }
        }

        JsonObject message(int action, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("action", action);
            o.add("data", owner.gson.toJsonTree(data));
            o.addProperty("timestamp", System.currentTimeMillis());
            return o;
        }

        void push(int action, Object data) {
            if (action == 1002 || action == 1003) {
                steamState = action;
            }
            String text = owner.gson.toJson(message(action, data));
            for (WebSocket webSocket : open) {
                webSocket.send(text);
            }
        }
    }
}
