package com.windmill.sdk.splash;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for the WindMill ad SDK's splash "eye" (the small ad left after a splash). The
 * placeholder splash has none, so nothing implements it here.
 */
public interface IWMSplashEyeAd {
    void show(Context context, Rect target, WMSplashEyeAdListener listener);

    View getSplashView();

    int[] getSuggestedSize(Context context);

    void onFinished();

    void destroy();
}
