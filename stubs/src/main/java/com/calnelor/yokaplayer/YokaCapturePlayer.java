package com.calnelor.yokaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.calnelor.yokaplayer.video.DecoderGpuConfig;
import com.calnelor.yokaplayer.video.VideoStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltenia.InputHost;
import gamepad.GamepadType;

/**
 * Stand-in for the native cloud-game stream player (renderer and game-server session), which can't
 * be had here. There is no network, decoder or GL drawing: start(url) parses the play URL
 * ("proto://host:port?c=..&token=..&s=WxH&vb=Mbps&r=fps...") and reports connecting, handshake and
 * first frame through the listener on the main looper; then, once a second, the delay, play time,
 * video statistics and (with stats enabled) a "CliPeriodReport", all computed from the stream
 * parameters and the time the session has run. Input sent to the remote machine is kept in an input
 * log, in order. What only the server or decoder could cause (errors, rumble, remote clipboard,
 * keyboard requests, device lists) is raised by a caller through the simulate* methods.
 */
public class YokaCapturePlayer {
    private static final int REPORT_PERIOD_MS = 1000;
    /** Bits per pixel the encoder spends when the URL asks for automatic bitrate (vb=0). */
    private static final double AUTO_BITS_PER_PIXEL = 0.1;

    private static boolean initialized;
    private static String logPath;

    public static void init(String logFile) {
        initialized = true;
        logPath = logFile;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getLogPath() {
        return logPath;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> inputLog = Collections.synchronizedList(new ArrayList<>());
    private final List<String> startedUrls = new ArrayList<>();

    private PlayerCallback listener;
    private PlayerEventListener clipListener;
    private InputHost renderHost;
    private PositionListener idleListener;
    private long idleIntervalMs;
    private int idleCount;
    private volatile long lastInputTime;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private RenderData renderData = new RenderData();
    private Surface surface;
    private long renderedFrames;
    private int volume = 100;
    private int mouseMode;
    private boolean statsEnabled;

    private PlayerState state = PlayerState.IDLE;
    private Session session;

    /** One connection to the game server, as described by the play URL. */
    private final class Session {
        String protocol;
        String host;
        int port;
        String codec;
        String token;
        int width = 1920;
        int height = 1080;
        int fps = 60;
        float bitrateMbps;
        boolean video = true;
        final Map<String, String> params = new HashMap<>();

        long startTime;
        long connectTime;
        long firstFrameTime;
        long frameBase;
        long framesBeforeChange;
        long nextReport;
        int lastDelay = -1;
        long delaySum;
        int delayMin = Integer.MAX_VALUE;
        long jitterSum;
        int samples;

        int bitrateKbps() {
            if (!video) {
                return 0;
            }
            if (bitrateMbps > 0) {
                return Math.round(bitrateMbps * 1000);
            }
            return (int) Math.round(width * (double) height * fps * AUTO_BITS_PER_PIXEL / 1000);
        }

        long decodedFrames() {
            if (firstFrameTime == 0) {
                return 0;
            }
            return framesBeforeChange + (SystemClock.uptimeMillis() - frameBase) * fps / 1000;
        }

        long playTime() {
            return firstFrameTime == 0 ? 0 : SystemClock.uptimeMillis() - firstFrameTime;
        }

        int frameIntervalMs() {
            return video ? (1000 + fps - 1) / fps : 0;
        }

        void parse(String url, Map<String, String> extra) {
            int schemeEnd = url.indexOf("://");
            if (schemeEnd < 0) {
                throw new IllegalArgumentException("no protocol in " + url);
            }
            // An empty protocol leaves the choice to the player, which then uses udp.
            protocol = schemeEnd == 0 ? "udp" : url.substring(0, schemeEnd);
            String rest = url.substring(schemeEnd + 3);
            int q = rest.indexOf('?');
            String address = q < 0 ? rest : rest.substring(0, q);
            int colon = address.lastIndexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("no host:port in " + url);
            }
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
            if (q >= 0) {
                for (String pair : rest.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            if (extra != null) {
                params.putAll(extra);
            }
            codec = params.containsKey("c") ? params.get("c") : "h264";
            token = params.get("token");
            video = !"0".equals(params.get("visible"));
            String size = params.get("s");
            if (size != null) {
                String[] wh = size.split("x");
                width = Integer.parseInt(wh[0]);
                height = Integer.parseInt(wh[1]);
            }
            if (params.containsKey("r")) {
                fps = Integer.parseInt(params.get("r"));
            }
            if (params.containsKey("vb")) {
                bitrateMbps = Float.parseFloat(params.get("vb"));
            }
            if (port <= 0 || width <= 0 || height <= 0 || fps <= 0 || bitrateMbps < 0) {
                throw new IllegalArgumentException("bad stream parameters in " + url);
            }
        }
    }

    // ---- session -------------------------------------------------------------------------

    /**
     * Connects to the game server named by the play URL; extra params (may be null) add to or
     * override its query. A running session is replaced.
     */
    public void start(String url, Map<String, String> params) {
        endSession();
        startedUrls.add(url);
        Session s = new Session();
        session = s;
        s.startTime = SystemClock.uptimeMillis();
        try {
            s.parse(url, params);
        } catch (RuntimeException e) {
            state = PlayerState.ERROR;
            session = null;
            post(() -> deliverStatus(PlayerStatus.PARAM_ERROR, String.valueOf(e.getMessage())));
            return;
        }
        state = PlayerState.CONNECTING;
        armIdleCheck();
        post(() -> deliverStatus(PlayerStatus.START, "connecting " + s.protocol + "://" + s.host + ":" + s.port));
        report(StatusType.CLIENT_START, startData(s));
        post(() -> handshake(s));
    }

    public void stop() {
        Session s = session;
        if (s != null) {
            JSONObject summary = new JSONObject();
            put(summary, "PlayTime", s.playTime());
            put(summary, "Frames", s.decodedFrames());
            put(summary, "DelayAvg", s.samples == 0 ? 0 : s.delaySum / s.samples);
            put(summary, "JitterAvg", s.samples < 2 ? 0.0 : (double) s.jitterSum / (s.samples - 1));
            report(StatusType.CLIENT_SUMMARY, summary);
        }
        endSession();
        handler.removeCallbacks(idleTick);
        state = PlayerState.STOPPED;
    }

    private void endSession() {
        session = null;
    }

    private void handshake(Session s) {
        if (s != session) {
            return;
        }
        if (s.token == null || s.token.isEmpty()) {
            fail(s, PlayerStatus.CONNECT_FAILED, "server refused: no token");
            return;
        }
        s.connectTime = SystemClock.uptimeMillis();
        state = PlayerState.CONNECTED;
        deliverStatus(PlayerStatus.HANDSHAKE_SUCCESS, "connected " + s.host + ":" + s.port);
        JSONObject data = new JSONObject();
        put(data, "ConnectTime", s.connectTime - s.startTime);
        put(data, "Protocol", s.protocol);
        report(StatusType.CLIENT_CONNECT, data);
        if (s.video) {
            handler.postDelayed(() -> firstFrame(s), s.frameIntervalMs());
        }
        s.nextReport = s.connectTime + REPORT_PERIOD_MS;
        handler.postAtTime(() -> periodReport(s), s.nextReport);
    }

    private void firstFrame(Session s) {
        if (s != session) {
            return;
        }
        s.firstFrameTime = SystemClock.uptimeMillis();
        s.frameBase = s.firstFrameTime;
        s.framesBeforeChange = 1;
        state = PlayerState.PLAYING;
        deliverStatus(PlayerStatus.RECV_FIRST_IDR, "first frame " + s.width + "x" + s.height + " " + s.codec);
        if (listener != null) {
            listener.onVideoSizeChanged(s.width, s.height);
        }
    }

    private void periodReport(Session s) {
        if (s != session) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Delay: how late this client handles the report, plus the wait for the next frame.
        int delay = (int) (now - s.nextReport) + s.frameIntervalMs();
        if (s.lastDelay >= 0) {
            s.jitterSum += Math.abs(delay - s.lastDelay);
        }
        s.lastDelay = delay;
        s.delaySum += delay;
        s.delayMin = Math.min(s.delayMin, delay);
        s.samples++;
        int fps = s.firstFrameTime == 0 ? 0 : s.fps;
        int bitrate = s.firstFrameTime == 0 ? 0 : s.bitrateKbps();
        double jitterAvg = s.samples < 2 ? 0.0 : (double) s.jitterSum / (s.samples - 1);
        if (listener != null) {
            listener.onProgress(delay);
            listener.onPlayProgress(s.playTime(), state);
            listener.onVideoStats(new VideoStats(s.width, s.height, fps, bitrate, s.decodedFrames(), renderedFrames));
            listener.onNetworkSample(delay, (int) (s.delaySum / s.samples), s.delayMin);
        }
        JSONObject data = new JSONObject();
        put(data, "Fps", fps);
        put(data, "Frames", s.decodedFrames());
        put(data, "Bitrate", bitrate);
        put(data, "Delay", delay);
        put(data, "JitterAvg", jitterAvg);
        put(data, "LossRate", 0.0);
        put(data, "PlayTime", s.playTime());
        report(StatusType.PERIOD_REPORT, data);
        s.nextReport += REPORT_PERIOD_MS;
        handler.postAtTime(() -> periodReport(s), s.nextReport);
    }

    private void fail(Session s, PlayerStatus status, String desc) {
        session = null;
        state = PlayerState.ERROR;
        JSONObject data = new JSONObject();
        put(data, "Status", status.name());
        put(data, "Code", status.statusCode);
        put(data, "PlayTime", s.playTime());
        put(data, "Frames", s.decodedFrames());
        report(StatusType.CLIENT_DISCONNECT, data);
        deliverStatus(status, desc);
    }

    private JSONObject startData(Session s) {
        JSONObject data = new JSONObject();
        put(data, "Protocol", s.protocol);
        put(data, "Codec", s.codec);
        put(data, "Width", s.width);
        put(data, "Height", s.height);
        put(data, "Fps", s.fps);
        put(data, "Bitrate", s.bitrateKbps());
        put(data, "Visible", s.video ? 1 : 0);
        put(data, "Mic", s.params.get("mic"));
        put(data, "Cursor", s.params.get("cursor"));
        put(data, "PlayMode", s.params.get("pm"));
        put(data, "Gpu", DecoderGpuConfig.getGpuRenderer());
        return data;
    }

    private void report(StatusType type, JSONObject data) {
        if (!statsEnabled) {
            return;
        }
        JSONObject json = new JSONObject();
        put(json, "ReportType", type.reportType);
        put(json, "ReportData", data);
        post(() -> {
            if (listener != null) {
                listener.onStatisticsMessage(type, json);
            }
        });
    }

    private void deliverStatus(PlayerStatus status, String desc) {
        if (listener != null) {
            listener.onPlayStatus(status, new PlayerUserInfo(desc));
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- listeners and settings --------------------------------------------------------------

    public void setYokaPlayerListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setYokaClipListener(PlayerEventListener listener) {
        this.clipListener = listener;
    }

    public void setRenderViewEventListener(InputHost host) {
        this.renderHost = host;
    }

    /**
     * Calls the listener once per interval that passes without input, with the count of such
     * intervals in a row; input or resetUserOperationCheck starts the count again. Null stops it.
     */
    public void setUserOperationListener(long intervalMs, PositionListener listener) {
        idleListener = listener;
        idleIntervalMs = intervalMs;
        handler.removeCallbacks(idleTick);
        armIdleCheck();
    }

    public void resetUserOperationCheck() {
        idleCount = 0;
        lastInputTime = SystemClock.uptimeMillis();
    }

    private void armIdleCheck() {
        if (idleListener != null && idleIntervalMs > 0) {
            handler.removeCallbacks(idleTick);
            resetUserOperationCheck();
            handler.postDelayed(idleTick, idleIntervalMs);
        }
    }

    private final Runnable idleTick = new Runnable() {
        @Override
        public void run() {
            if (idleListener == null) {
                return;
            }
            long last = lastInputTime;
            if (SystemClock.uptimeMillis() - last >= idleIntervalMs) {
                idleCount++;
                idleListener.onPosition(idleCount);
                handler.postDelayed(this, idleIntervalMs);
            } else {
                // input came in this interval: count again from that input
                idleCount = 0;
                handler.postAtTime(this, last + idleIntervalMs);
            }
        }
    };

    public void setEnabledStats(boolean enabled) {
        statsEnabled = enabled;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public RenderData getRenderData() {
        return new RenderData(renderData);
    }

    public void setRenderData(RenderData data) {
        renderData = data == null ? new RenderData() : new RenderData(data);
    }

    /** Pans the picture by a fraction of the view size. */
    public void translate(float dx, float dy) {
        renderData.offsetX += dx;
        renderData.offsetY += dy;
    }

    /** Zooms by (1 + growth) about a point given as fractions of the view size. */
    public void scaleByPoint(float focusX, float focusY, float growth) {
        float factor = 1 + growth;
        renderData.offsetX = focusX - (focusX - renderData.offsetX) * factor;
        renderData.offsetY = focusY - (focusY - renderData.offsetY) * factor;
        renderData.scale *= factor;
    }

    // ---- renderer ------------------------------------------------------------------------------

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    /** Shows the current frame; the stand-in only counts the frames shown. */
    public void onDrawFrame(SurfaceHolder holder) {
        if (session != null && session.firstFrameTime != 0) {
            renderedFrames++;
        }
    }

    // ---- input to the remote machine -----------------------------------------------------------

    private void input(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            sb.append(i == 0 ? "" : ", ").append(a instanceof Character ? (int) (Character) a : a);
        }
        inputLog.add(sb.append(')').toString());
        lastInputTime = SystemClock.uptimeMillis();
    }

    /** A key by HID scan code. */
    public void sendKeyboardEvent(int scanCode, boolean down) {
        input("sendKeyboardEvent", scanCode, down);
    }

    /** Button 1 left, 2 middle, 3 right, 4/5 side buttons. */
    public void sendMouseButton(boolean down, byte button) {
        input("sendMouseButton", down, button);
    }

    public void sendMouseMoveEvent(short dx, short dy) {
        input("sendMouseMoveEvent", dx, dy);
    }

    /** Absolute position as fractions of the picture. */
    public void sendMouseAbsMoveEvent(float x, float y) {
        input("sendMouseAbsMoveEvent", x, y);
    }

    /** Wheel steps as a signed 16-bit value: 1 up, 0xFFFF down. */
    public void sendMouseScroll(char amount) {
        input("sendMouseScroll", amount);
    }

    public void sendControllerInput(boolean active, short controllerNumber, short activeMask, short buttonFlags,
                                    byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY, GamepadType type) {
        input("sendControllerInput", active, controllerNumber, activeMask, buttonFlags, leftTrigger, rightTrigger,
                leftStickX, leftStickY, rightStickX, rightStickY, type);
    }

    /** Puts text on the remote machine's clipboard. */
    public void sendClipboardText(String text) {
        input("sendClipboardText", text);
    }

    /** Brings the remote lock keys (Caps/Num/Scroll) to the given state. */
    public void synLockState(int state) {
        input("synLockState", state);
    }

    public void setMouseMode(int mode) {
        mouseMode = mode;
        input("setMouseMode", mode);
    }

    /** Asks the server for another bitrate (Mbps), size and frame rate; the session takes them on. */
    public void sendUpdateVideoProp(float bitrateMbps, int width, int height, int fps) {
        input("sendUpdateVideoProp", bitrateMbps, width, height, fps);
        Session s = session;
        if (s == null) {
            return;
        }
        s.framesBeforeChange = s.decodedFrames();
        s.frameBase = SystemClock.uptimeMillis();
        boolean resized = s.width != width || s.height != height;
        s.bitrateMbps = bitrateMbps;
        s.width = width;
        s.height = height;
        s.fps = fps;
        if (resized && s.firstFrameTime != 0) {
            post(() -> {
                if (s == session && listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            });
        }
    }

    // ---- inspection, for tests -------------------------------------------------------------------

    /** Every input sent to the remote machine, in order, as "method(arg, ...)". */
    public List<String> getInputLog() {
        synchronized (inputLog) {
            return new ArrayList<>(inputLog);
        }
    }

    public void clearInputLog() {
        inputLog.clear();
    }

    /** The URLs given to start, in order. */
    public List<String> getStartedUrls() {
        return new ArrayList<>(startedUrls);
    }

    public PlayerState getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    public int getMouseMode() {
        return mouseMode;
    }

    // ---- events only the server or decoder could cause, raised by a caller ----------------------

    /** A status from the server or decoder; an error ends the session. Delivered on the main looper. */
    public void simulateStatus(PlayerStatus status, String desc) {
        post(() -> {
            Session s = session;
            if (status.isError() && s != null) {
                fail(s, status, desc);
            } else {
                deliverStatus(status, desc);
            }
        });
    }

    /** Gamepad rumble sent by the remote game. */
    public void simulateRumble(int type, int frequence, int periodic) {
        post(() -> {
            if (listener != null) {
                listener.onFrameSize(type, frequence, periodic);
            }
        });
    }

    /** Text copied on the remote machine. */
    public void simulateRemoteClipboard(String text) {
        post(() -> {
            if (clipListener != null) {
                clipListener.onMessage(text);
            }
        });
    }

    /** A remote text field asks for (down) or releases a keyboard. */
    public void simulateKeyboardRequest(ValueKind kind, boolean down) {
        post(() -> {
            if (listener != null) {
                listener.onKeyboardEvent(kind, down);
            }
        });
    }

    /** The remote machine reports its input devices. */
    public void simulateDeviceList(long key, String... devices) {
        post(() -> {
            if (listener != null) {
                listener.onDeviceList(key, devices);
            }
        });
    }

    /** The remote machine lets go of the mouse. */
    public void simulatePointerCaptureLost() {
        post(() -> {
            if (listener != null) {
                listener.restorePointerCapture();
            }
        });
    }
}
