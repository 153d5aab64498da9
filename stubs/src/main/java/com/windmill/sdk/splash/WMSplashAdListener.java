package com.windmill.sdk.splash;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

/** Stand-in for the WindMill ad SDK's splash listener. */
public interface WMSplashAdListener {
    void onSplashAdSuccessLoad(String placementId);

    void onSplashAdFailToLoad(WindMillError error, String placementId);

    void onSplashAdSuccessPresent(AdInfo info);

    void onSplashAdClicked(AdInfo info);

    /** splashEye: the small ad that may stay on after the splash; the placeholder has none (null). */
    void onSplashClosed(AdInfo info, IWMSplashEyeAd splashEye);
}
