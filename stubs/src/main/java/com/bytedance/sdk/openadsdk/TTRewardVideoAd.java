package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdStandIn;

/**
 * Stand-in for a loaded Pangle rewarded video: showing it opens a full-screen placeholder that
 * "plays" for AdStandIn.SHOW_MS. Played to the end it reports completion and the reward; closed
 * before that it reports a skip and no reward. A click on it reports a click.
 */
public final class TTRewardVideoAd {
    /** How long a loaded placeholder stays valid. */
    private static final long VALID_MS = 60 * 60 * 1000L;

    private final long expirationTimestamp = System.currentTimeMillis() + VALID_MS;
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean complete;

    TTRewardVideoAd() {
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad once; later calls do nothing. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown) {
            return;
        }
        shown = true;
        Handler handler = AdStandIn.main();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        TextView ad = AdStandIn.placeholder(activity);
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        root.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = AdStandIn.button(activity, "Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                if (!complete) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(() -> {
            complete = true;
            if (listener != null) {
                listener.onVideoComplete();
                // Reward amount and name are always 0 and empty, and the bundle empty, unlike
                // Pangle, which passes the reward set for the ad slot.
                listener.onRewardVerify(true, 0, "", 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
            }
        }, AdStandIn.SHOW_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }
}
