package com.windmill.sdk.splash;

import android.view.View;

/** Stand-in for the WindMill ad SDK's splash-eye listener. */
public interface WMSplashEyeAdListener {
    void onAnimationStart(View splashView);

    void onAdDismiss(boolean click);
}
