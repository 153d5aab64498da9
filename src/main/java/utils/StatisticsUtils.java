package utils;

import android.content.Context;

import com.obvivex.analyticssdk.BaseSdk;

import java.util.HashMap;
import java.util.Map;

/** Reports one of the app's events to the analytics SDK: its id, its name as the event's label, and its data. */
public class StatisticsUtils {
    public static void report(Context context, String eventId, String eventName, Map<String, ?> data) {
        // The data map is copied into a new HashMap because onEvent takes Map<String, Object>. A
        // null map throws here.
        BaseSdk.onEvent(context, eventId, eventName, new HashMap<String, Object>(data));
    }
}
