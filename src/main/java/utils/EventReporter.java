package utils;

import android.app.Activity;

import java.util.Map;

/** Reports an event that the Flutter side sends (report_event), under its category. */
public class EventReporter {
    public static void reportEvent(Activity activity, String id, String category, Map<String, String> data) {
        // The activity, id, category and data go on unchanged to StatisticsUtils.
        StatisticsUtils.report(activity, id, category, data);
    }
}
