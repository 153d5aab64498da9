package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import standin.AdStandIn;

/**
 * Stand-in for the BeiZi ad SDK's splash ad: loadAd answers on the main looper (a failure only
 * when a test asked, standin.AdStandIn.failNextLoad; the request recorded is the ad id); show puts
 * a placeholder into the container, counts down AdStandIn.SHOW_MS in one-second ticks and closes.
 * The placeholder has no click-eye (the small ad left after a splash) and says so.
 */
public class SplashAd {
    private final Context context;
    private final String adId;
    private final AdListener listener;
    private final Handler handler = AdStandIn.main();
    private SplashClickEyeListener clickEyeListener;
    private boolean cancelled;

    /** timeout: how long a load may take; the placeholder answers at once. */
    public SplashAd(Context context, View skipView, String adId, AdListener listener, int timeout) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        AdStandIn.load(adId, () -> {
            if (!cancelled) {
                listener.onAdLoaded();
            }
        }, (code, message) -> {
            if (!cancelled) {
                listener.onAdFailedToLoad(code);
            }
        });
    }

    public void show(ViewGroup container) {
        View ad = AdStandIn.placeholder(context);
        ad.setOnClickListener(v -> listener.onAdClicked());
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShown();
        if (clickEyeListener != null) {
            clickEyeListener.isSupportSplashClickEye(false);
        }
        for (long left = AdStandIn.SHOW_MS; left > 0; left -= 1000) {
            long millisUntilFinished = left;
            handler.postDelayed(() -> listener.onAdTick(millisUntilFinished), AdStandIn.SHOW_MS - left);
        }
        handler.postDelayed(() -> {
            container.removeView(ad);
            listener.onAdClosed();
        }, AdStandIn.SHOW_MS);
    }

    /** A region click is the same click on a placeholder. */
    public void setSupportRegionClick(boolean support) {
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    /** Stops the countdown; no callback comes after it. */
    public void cancel(Context context) {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface SplashClickEyeListener {
        void isSupportSplashClickEye(boolean isSupportSplashClickEye);

        void onSplashClickEyeAnimationFinish();
    }

    /** Shows the click-eye of a splash; the placeholder reports it has none, so there is nothing to show. */
    public static class SplashClickEye {
        public SplashClickEye(Activity activity, String adId) {
        }
    }
}
