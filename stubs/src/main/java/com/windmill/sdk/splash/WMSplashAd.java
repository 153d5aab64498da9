package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import standin.AdStandIn;

/**
 * Stand-in for the WindMill ad SDK's splash ad: loadAdAndShow loads on the main looper (or fails
 * when a test asked, standin.AdStandIn.failNextLoad), puts a placeholder into the container,
 * reports present, clicks, and after AdStandIn.SHOW_MS the close.
 */
public class WMSplashAd {
    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        String placementId = request.getPlacementId();
        AdStandIn.load(request, () -> {
            listener.onSplashAdSuccessLoad(placementId);
            AdInfo info = new AdInfo(placementId);
            View ad = AdStandIn.placeholder(activity);
            ad.setOnClickListener(v -> listener.onSplashAdClicked(info));
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            listener.onSplashAdSuccessPresent(info);
            AdStandIn.main().postDelayed(() -> {
                if (!request.isDisableAutoHideAd()) {
                    container.removeView(ad);
                }
                listener.onSplashClosed(info, null);
            }, AdStandIn.SHOW_MS);
        }, (code, message) -> listener.onSplashAdFailToLoad(new WindMillError(code, message), placementId));
    }
}
