package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdStandIn;

/**
 * Stand-in for a loaded Pangle express (banner) ad: render() builds a placeholder of the slot's
 * size (dp) and reports it; the ad reports its show when the view is attached, a click on it, and
 * a dislike when its "x" is tapped.
 */
public final class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** A single placeholder has nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        AdStandIn.main().post(() -> {
            if (listener == null) {
                return;
            }
            float width = slot.getExpressViewAcceptedWidth();
            float height = slot.getExpressViewAcceptedHeight();
            FrameLayout view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(px(context, width), px(context, height)));
            TextView ad = AdStandIn.placeholder(context);
            // The type argument is the ad's landing kind; a placeholder opens nothing.
            ad.setOnClickListener(v -> listener.onAdClicked(view, 0));
            view.addView(ad, new FrameLayout.LayoutParams(-1, -1));
            TextView dislike = AdStandIn.button(context, "x");
            dislike.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "x", false);
                }
            });
            view.addView(dislike, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(view, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view, width, height);
        });
    }

    private static int px(Context context, float dp) {
        return dp > 0 ? Math.round(dp * context.getResources().getDisplayMetrics().density) : -2;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
