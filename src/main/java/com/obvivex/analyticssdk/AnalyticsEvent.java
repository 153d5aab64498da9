package com.obvivex.analyticssdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The SDK's own events: the launch (sent once the SDK has started) and the user's login. */
public class AnalyticsEvent {
    public static final String EVENT_LAUNCH = "launch";
    public static final String EVENT_LOGIN = "login";

    /** What every launch reports: the page the app started on. */
    public static class BaseInfo {
        /**
         * The class name of the activity passed to init; null until init runs.
         */
        private static String launchPage;

        public static void init(Activity activity) {
            launchPage = activity.getClass().getName();
        }
    }

    public static class LaunchInfo {
        /**
         * Read when a LaunchInfo is made, so BaseInfo.init must run first or page is null.
         */
        public String page = BaseInfo.launchPage;
    }

    public static class LoginInfo {
        /** How the user signed in (0: the app's own account). */
        public int type;
        public User user = new User();

        public static class User {
            public String userName;
        }
    }

    public static void onLaunch(Activity activity, LaunchInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", info.page);
        BaseSdk.onEvent(activity, EVENT_LAUNCH, null, map);
    }

    public static void onLogin(Activity activity, LoginInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", info.type);
        // userName may be null; it goes into the map as null.
        map.put("user_name", info.user.userName);
        BaseSdk.onEvent(activity, EVENT_LOGIN, null, map);
    }
}
