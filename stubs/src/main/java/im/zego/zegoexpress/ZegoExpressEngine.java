/*
 * No media flows through this engine. Publishing and playing only keep stream ids, canvases and
 * volumes, and the device calls are only logged. The SDK, by contrast, captures, encodes, sends
 * and renders the audio and video.
 */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

/**
 * Stand-in for the Zego Express SDK's engine (live rooms), which is not served by any registry.
 * There is no network or audio: rooms live in this process (ZegoRoomRegistry), so every engine
 * logged into the same room id, the app's one (createEngine) and any a test adds
 * (createPeerEngine), sees the others' users, streams and broadcast messages. Events reach the
 * event handler on the main looper. Every call is kept in a call log; the microphone's sound level
 * is what a caller sets with simulateMicrophoneLevel.
 */
public class ZegoExpressEngine {
    /** Error codes of this stand-in. */
    public static final int ERROR_NOT_IN_ROOM = 1;
    public static final int ERROR_TOKEN_INVALID = 2;

    private static ZegoExpressEngine engine;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final ZegoEngineProfile profile;
    private IZegoEventHandler eventHandler;

    private String roomID;
    private ZegoUser user;
    private ZegoRoomConfig roomConfig;
    private String publishingStreamID;
    private final Map<String, Play> playing = new LinkedHashMap<>();
    private boolean microphoneMuted;
    private float microphoneLevel;
    private ZegoSoundLevelConfig soundLevelConfig;

    private static final class Play {
        final ZegoCanvas canvas;
        final ZegoPlayerConfig config;
        int volume = 100;

        Play(ZegoCanvas canvas, ZegoPlayerConfig config) {
            this.canvas = canvas;
            this.config = config;
        }
    }

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
    }

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(profile, eventHandler);
        } else if (eventHandler != null) {
            engine.eventHandler = eventHandler;
        }
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine e = engine;
        engine = null;
        if (e != null) {
            e.call("destroyEngine");
            e.release();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onDestroyCompletion);
        }
    }

    /** Another user's engine in this process (a test's side of a room); not the app's engine. */
    public static ZegoExpressEngine createPeerEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        return new ZegoExpressEngine(profile, eventHandler);
    }

    /** Leaves the room and stops the monitor of an engine made by createPeerEngine. */
    public void destroyPeerEngine() {
        call("destroyPeerEngine");
        release();
    }

    private void release() {
        leaveRoom();
        handler.removeCallbacks(soundLevelTick);
        soundLevelConfig = null;
        eventHandler = null;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    // ---- room ---------------------------------------------------------------------------------

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        call("loginRoom", roomID, user.userID, user.userName);
        leaveRoom();
        deliver(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        // A missing or empty token always fails here with ERROR_TOKEN_INVALID, and the room stays
        // unjoined. The SDK, by contrast, can also authenticate with the app sign in the engine
        // profile.
        if (config == null || config.token == null || config.token.isEmpty()) {
            deliver(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, ERROR_TOKEN_INVALID, new JSONObject()));
            return;
        }
        this.roomID = roomID;
        this.user = user;
        this.roomConfig = config;
        List<ZegoExpressEngine> others = ZegoRoomRegistry.join(roomID, this);
        deliver(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
        ArrayList<ZegoUser> present = new ArrayList<>();
        ArrayList<ZegoStream> streams = new ArrayList<>();
        for (ZegoExpressEngine other : others) {
            present.add(other.user);
            if (other.publishingStreamID != null) {
                streams.add(new ZegoStream(other.user, other.publishingStreamID));
            }
            if (other.roomConfig.isUserStatusNotify) {
                other.deliver(h -> h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, list(user)));
            }
        }
        if (config.isUserStatusNotify && !present.isEmpty()) {
            deliver(h -> h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, present));
        }
        if (!streams.isEmpty()) {
            deliver(h -> h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject()));
        }
        ZegoRoomRegistry.notifyCount(roomID);
    }

    public void logoutRoom() {
        call("logoutRoom");
        leaveRoom();
    }

    public void logoutRoom(String roomID) {
        call("logoutRoom", roomID);
        if (roomID != null && roomID.equals(this.roomID)) {
            leaveRoom();
        }
    }

    private void leaveRoom() {
        String room = roomID;
        if (room == null) {
            return;
        }
        unpublish();
        playing.clear();
        ZegoUser gone = user;
        for (ZegoExpressEngine other : ZegoRoomRegistry.leave(room, this)) {
            if (other.roomConfig.isUserStatusNotify) {
                other.deliver(h -> h.onRoomUserUpdate(room, ZegoUpdateType.DELETE, list(gone)));
            }
        }
        ZegoRoomRegistry.notifyCount(room);
        roomID = null;
        user = null;
        roomConfig = null;
        deliver(h -> h.onRoomStateUpdate(room, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    /** Sends a message to every other user in the room. */
    public void sendBroadcastMessage(String roomID, String message, IZegoIMSendBroadcastMessageCallback callback) {
        call("sendBroadcastMessage", roomID, message);
        if (this.roomID == null || !this.roomID.equals(roomID)) {
            if (callback != null) {
                handler.post(() -> callback.onIMSendBroadcastMessageResult(ERROR_NOT_IN_ROOM, 0));
            }
            return;
        }
        long messageID = ZegoRoomRegistry.broadcast(roomID, this, message, user);
        if (callback != null) {
            handler.post(() -> callback.onIMSendBroadcastMessageResult(0, messageID));
        }
    }

    // ---- publish and play ---------------------------------------------------------------------

    public void startPublishingStream(String streamID) {
        call("startPublishingStream", streamID);
        unpublish();
        publishingStreamID = streamID;
        // Outside a room the stream id is still kept and no error is reported, where the SDK
        // reports that the user is not logged in. Either way, no room is told of the stream at
        // this point.
        if (roomID != null) {
            ZegoRoomRegistry.streamUpdate(roomID, this, ZegoUpdateType.ADD, new ZegoStream(user, streamID));
        }
    }

    public void stopPublishingStream() {
        call("stopPublishingStream");
        unpublish();
    }

    private void unpublish() {
        String streamID = publishingStreamID;
        publishingStreamID = null;
        if (streamID != null && roomID != null) {
            ZegoRoomRegistry.streamUpdate(roomID, this, ZegoUpdateType.DELETE, new ZegoStream(user, streamID));
        }
    }

    public void startPlayingStream(String streamID) {
        startPlayingStream(streamID, null, null);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        startPlayingStream(streamID, canvas, null);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        call("startPlayingStream", streamID, canvas == null ? null : "canvas",
                config == null ? null : config.resourceMode);
        playing.put(streamID, new Play(canvas, config));
    }

    public void stopPlayingStream(String streamID) {
        call("stopPlayingStream", streamID);
        playing.remove(streamID);
    }

    /** 0 to 200 (100 is the stream's own level). */
    public void setPlayVolume(String streamID, int volume) {
        call("setPlayVolume", streamID, volume);
        Play play = playing.get(streamID);
        if (play != null) {
            play.volume = volume;
        }
    }

    // ---- devices ------------------------------------------------------------------------------

    public void enableCamera(boolean enable) {
        // Only logged here, while the SDK turns camera capture on or off.
        call("enableCamera", enable);
    }

    public void muteMicrophone(boolean mute) {
        call("muteMicrophone", mute);
        microphoneMuted = mute;
    }

    public void setAudioConfig(ZegoAudioConfig config) {
        // The config is neither kept nor used here, while the SDK applies it to audio capture and
        // encoding.
        call("setAudioConfig");
    }

    public void enableAudioMixing(boolean enable) {
        call("enableAudioMixing", enable);
    }

    public void enableANS(boolean enable) {
        call("enableANS", enable);
    }

    /**
     * Reports, each config.millisecond, the level of this engine's published microphone and of each
     * stream it plays that someone in the room publishes.
     */
    public void startSoundLevelMonitor(ZegoSoundLevelConfig config) {
        call("startSoundLevelMonitor", config.millisecond, config.enableVAD);
        soundLevelConfig = config;
        handler.removeCallbacks(soundLevelTick);
        handler.postDelayed(soundLevelTick, config.millisecond);
    }

    private final Runnable soundLevelTick = new Runnable() {
        @Override
        public void run() {
            ZegoSoundLevelConfig config = soundLevelConfig;
            if (config == null) {
                return;
            }
            IZegoEventHandler h = eventHandler;
            if (h != null) {
                float captured = capturedLevel();
                h.onCapturedSoundLevelUpdate(captured);
                h.onCapturedSoundLevelInfoUpdate(new ZegoSoundLevelInfo(captured, vad(config, captured)));
                HashMap<String, Float> levels = new HashMap<>();
                HashMap<String, ZegoSoundLevelInfo> infos = new HashMap<>();
                if (roomID != null) {
                    for (String streamID : playing.keySet()) {
                        ZegoExpressEngine publisher = ZegoRoomRegistry.publisher(roomID, streamID);
                        if (publisher != null) {
                            float level = publisher.capturedLevel();
                            levels.put(streamID, level);
                            infos.put(streamID, new ZegoSoundLevelInfo(level, vad(config, level)));
                        }
                    }
                }
                h.onRemoteSoundLevelUpdate(levels);
                h.onRemoteSoundLevelInfoUpdate(infos);
            }
            handler.postDelayed(this, config.millisecond);
        }
    };

    private float capturedLevel() {
        return publishingStreamID == null || microphoneMuted ? 0f : microphoneLevel;
    }

    private static int vad(ZegoSoundLevelConfig config, float level) {
        // Any level above zero counts as voice here. With VAD on, a level of 0.5 gives 1, while
        // the SDK runs real voice detection on the audio.
        return config.enableVAD && level > 0 ? 1 : 0;
    }

    // ---- delivery -----------------------------------------------------------------------------

    /** Runs the event on the main looper against the handler set at that time. */
    void deliver(Consumer<IZegoEventHandler> event) {
        handler.post(() -> {
            IZegoEventHandler h = eventHandler;
            if (h != null) {
                event.accept(h);
            }
        });
    }

    private static <T> ArrayList<T> list(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private void call(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    // ---- inspection, for tests --------------------------------------------------------------------

    /** Every call made on this engine, in order, as "method(arg, ...)". */
    public List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public ZegoEngineProfile getProfile() {
        return profile;
    }

    /** The room this engine is logged into, or null. */
    public String getRoomID() {
        return roomID;
    }

    public ZegoUser getUser() {
        return user;
    }

    public String getPublishingStreamID() {
        return publishingStreamID;
    }

    public List<String> getPlayingStreamIDs() {
        return new ArrayList<>(playing.keySet());
    }

    /** The view a playing stream is shown in, or null. */
    public ZegoCanvas getPlayCanvas(String streamID) {
        Play play = playing.get(streamID);
        return play == null ? null : play.canvas;
    }

    public ZegoPlayerConfig getPlayConfig(String streamID) {
        Play play = playing.get(streamID);
        return play == null ? null : play.config;
    }

    /** The play volume of a playing stream, or -1. */
    public int getPlayVolume(String streamID) {
        Play play = playing.get(streamID);
        return play == null ? -1 : play.volume;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    /** What this engine's microphone hears, 0 to 100. */
    public void simulateMicrophoneLevel(float level) {
        microphoneLevel = level;
    }
}
