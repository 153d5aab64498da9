/*
 * Loads, caches and shows a single banner express ad from the openadsdk SDK inside one shared
 * LinearLayout that Flutter embeds as a platform view. preloadBanner only fetches, while
 * showBanner renders the cached ad or fetches and renders. Both reuse a cached ad younger than 50
 * minutes. A successful load stores the first ad and its time. bindExpressAd renders it and, on
 * render success, swaps it into the container and reports to Flutter through
 * FlutterChannelManager.
 */
package brivenix;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calnelor.cloudgame.FlutterChannelManager;

import util.ScreenUtils;

import io.flutter.plugin.platform.PlatformView;

import java.lang.ref.WeakReference;
import java.util.List;

import log.Logger;

public class AdManager2 implements PlatformView {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public volatile static AdManager2 instance;
    public ViewGroup container;
    public TTNativeExpressAd expressAd;
    public long loadTime;
    public WeakReference<Context> contextRef;

    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    public void preloadBanner(Context context,String codeId, boolean isAutoPlay, int width, int height) {
        // 50 * 60 * 1000 is 3,000,000 milliseconds, so an ad loaded more than 50 minutes ago is
        // fetched again.
        if (expressAd == null || (System.currentTimeMillis() - loadTime) > 50 * 60 * 1000) {
            loadAd(context, codeId, isAutoPlay, width, height, false);
        }
    }


    public void showBanner(Context context,String codeId, boolean isAutoPlay, int width, int height) {
        if (expressAd == null || (System.currentTimeMillis() - loadTime) > 50 * 60 * 1000) {
            loadAd(context, codeId, isAutoPlay, width, height, true);
        } else {
            bindExpressAd(expressAd);
        }
    }

    public void loadAd(Context context,String codeId, boolean isAutoPlay, int width, int height, boolean isShow) {
        long loadStartTime= System.currentTimeMillis();
        // Held weakly so this long-lived singleton does not keep an Activity alive; bindExpressAd
        // reads it back for the dislike dialog.
        contextRef = new WeakReference<>(context);
        // The container is created once and reused, so a view taken from getView earlier also
        // receives the new ad.
        if (container == null) {
            container = new LinearLayout(context);
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.dpToPx(context,width),ScreenUtils.dpToPx(context,height))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.d("tt_banner","errorCode-->"+ i + "  errorMsg--->"+s);
                // A failed load empties the container, so a previously shown banner disappears
                // too.
                container.removeAllViews();

            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                Logger.d("tt_banner","onNativeExpressAdLoad-->adCount"+ list.size() +"loadTime-->"+(System.currentTimeMillis() - loadStartTime));
                if (isAutoPlay){
                    TTNativeExpressAd ad = list.get(0);
                    // Autoplay makes the banner rotate every 30,000 milliseconds, that is 30
                    // seconds.
                    ad.setSlideIntervalTime(30*1000);
                }
                // Stored before binding so a later showBanner can reuse this ad without another
                // request.
                expressAd = list.get(0);
                loadTime = System.currentTimeMillis();
                if (isShow){
                    bindExpressAd(list.get(0));
                }
            }
        });
    }

    public void bindExpressAd(TTNativeExpressAd ad) {
        long showAdTime = System.currentTimeMillis();

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.d("tt_banner","mBannerAd onClick");
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.d("tt_banner","mBannerAd onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.d("tt_banner","mBannerAd onRenderFail--> errorMsg-->"+msg +" errorCode-->"+code );
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.d("tt_banner","mBannerAd onRenderSuccess --> renderTime--->"+(System.currentTimeMillis()-showAdTime));
                // Only a successful render replaces what the container shows, so a failed render
                // leaves the previous banner in place.
                container.removeAllViews();
                container.addView(view);
                FlutterChannelManager.INSTANCE.banner(true);
            }
        });


        // The dislike dialog needs an Activity, so the stored context is cast; if it has been
        // collected, render is skipped and nothing is shown.
        if (contextRef.get() != null) {
            ad.setDislikeCallback((Activity) contextRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    Logger.d("tt_banner","disLike onSelect");
                    container.removeAllViews();
                    // Closing by dislike tells Flutter the banner is gone.
                    FlutterChannelManager.INSTANCE.banner(false);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
            ad.render();
        }

    }
    @Override
    public void dispose() {
        if (container != null) {
            container.removeAllViews();
            // The container is kept so a cached ad can render into it and getView can return it again.
        }
    }

    @Override
    public View getView() {
        // Null before the first loadAd, because only loadAd creates the container.
        return container;
    }
}
