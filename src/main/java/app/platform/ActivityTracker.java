package app.platform;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityHolder;

/**
 * Keeps the created activities in creation order; the current activity is the newest one that has
 * not been destroyed. It is mirrored into ActivityHolder.activityRef.
 */
public class ActivityTracker {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void onCreated(Activity activity) {
        activities.add(new WeakReference<>(activity));
        ActivityHolder.getInstance().activityRef = new WeakReference<>(activity);
    }

    public static synchronized void onDestroyed(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
        Activity current = currentActivity();
        ActivityHolder.getInstance().activityRef = current == null ? null : new WeakReference<>(current);
    }

    /**
     * The newest activity that is still alive, or null when there is none.
     */
    public static synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
