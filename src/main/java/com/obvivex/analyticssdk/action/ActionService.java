package com.obvivex.analyticssdk.action;

import android.content.Context;

public class ActionService {
    /** Posts a pack set to the server. */
    public static final int TYPE_UPLOAD = 1;
    /** Looks up the server's address and caches it. */
    public static final int TYPE_HOST_LOOKUP = 4;

    public static ActionSupport getAction(Context context, int type) {
        // Each call makes a new action; the application context keeps it from holding an activity.
        return new ActionSupport(context.getApplicationContext(), type);
    }
}
