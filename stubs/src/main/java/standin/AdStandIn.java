package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in support for the Pangle ad SDK stand-in: no ad network can be had here, so every ad is a
 * plain placeholder, a solid view with the word "Ad". A load answers asynchronously on the main
 * looper, as the SDK does, and fails only when a test's own call asks for it ({@link #failNextLoad}).
 * {@link #requests()} lists what the app asked for, in order (the SDK's request object, AdSlot).
 */
public final class AdStandIn {
    /** How long a placeholder video runs before it completes by itself. */
    public static final long SHOW_MS = 5000;

    private static final List<Object> requests = new ArrayList<>();
    private static boolean failNext;
    private static int failCode;
    private static String failMessage;

    private AdStandIn() {
    }

    /** The next ad load reports this error instead of an ad. */
    public static synchronized void failNextLoad(int code, String message) {
        failNext = true;
        failCode = code;
        failMessage = message;
    }

    public static synchronized List<Object> requests() {
        return new ArrayList<>(requests);
    }

    /** Forgets the requests and any pending failure (for a test to leave the state as it found it). */
    public static synchronized void reset() {
        requests.clear();
        failNext = false;
    }

    /** Records the request, then runs loaded, or failed if a test asked for it, on the main looper. */
    public static void load(Object request, Runnable loaded, BiConsumer<Integer, String> failed) {
        boolean fail;
        int code;
        String message;
        synchronized (AdStandIn.class) {
            requests.add(request);
            fail = failNext;
            code = failCode;
            message = failMessage;
            failNext = false;
        }
        main().post(fail ? () -> failed.accept(code, message) : loaded);
    }

    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** The placeholder ad: a solid view with the word "Ad". */
    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3949AB);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A small word-button laid over a placeholder (close, skip). */
    public static TextView button(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF212121);
        view.setPadding(16, 8, 16, 8);
        return view;
    }
}
