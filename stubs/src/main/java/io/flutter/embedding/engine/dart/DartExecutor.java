package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Flutter embedding (no registry serves it): the engine's link to the Dart side.
 * No Dart code runs here; a caller (a test, the launcher) plays the Dart side instead:
 * {@link #deliverMethodCall} makes a call on a channel as Dart would, {@link #getInvokedMethods}
 * reads every call native code made on a channel, and {@link #setDartMethodCallHandler} answers
 * those that wait for a result (without it they get notImplemented).
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> invoked = new ConcurrentHashMap<>();
    private DartEntrypoint entrypoint;

    /** Starts the Dart app; a second call is ignored, as in Flutter. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /**
     * Flutter's BinaryMessenger sends encoded ByteBuffers; this stub passes the MethodCall object
     * straight through, with no codec.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        invoked.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>())).add(call);
        if (reply == null) return;
        MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
        if (dart == null) {
            reply.notImplemented();
        } else {
            dart.onMethodCall(call, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    // ---- the Dart side ----

    /**
     * Makes a method call on the channel as Dart would, on the calling thread. The returned reply
     * records what native code answered (now or later); a channel without a native handler answers
     * notImplemented, and a handler that throws answers an error, as in Flutter.
     */
    public Reply deliverMethodCall(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = nativeHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to handle method call " + method + " on " + channel, e);
            reply.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
        return reply;
    }

    /** Every call native code made on the channel so far (method and arguments), in order. */
    public List<MethodCall> getInvokedMethods(String channel) {
        List<MethodCall> calls = invoked.get(channel);
        if (calls == null) return new ArrayList<>();
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The Dart side's handler for calls native code makes on the channel with a result callback. */
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** What native code answered to one call from the Dart side. */
    public static final class Reply implements MethodChannel.Result {
        /** "success", "error" or "notImplemented"; null while there is no answer yet. */
        public volatile String kind;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        private synchronized void submit(String kind, Object value, String code, String message, Object details) {
            if (this.kind != null) throw new IllegalStateException("Reply already submitted");
            this.value = value;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            this.kind = kind;
        }

        @Override
        public void success(Object result) {
            submit("success", result, null, null, null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit("error", null, errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit("notImplemented", null, null, null, null);
        }

        @Override
        public String toString() {
            return "error".equals(kind) ? "error(" + errorCode + ", " + errorMessage + ")" : kind + "(" + value + ")";
        }
    }

    /** The Dart function to run: its bundle and function name. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** main() of the app's bundle. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
