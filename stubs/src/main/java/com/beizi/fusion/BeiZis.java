package com.beizi.fusion;

import android.content.Context;

/** Stand-in for the BeiZi ad SDK's entry point: records the app id it was started with. */
public final class BeiZis {
    private static String appId;

    private BeiZis() {
    }

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
