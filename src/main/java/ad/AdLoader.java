/*
 * Loads rewarded video ads through the ad SDK and either plays them at once or keeps them in a
 * cache keyed by code id until they expire. tryShowRewardAd is the entry point: it plays and
 * removes a valid cached ad, or else calls loadRewardAd with showImmediately set to true.
 * loadRewardAd returns without doing anything while a valid cached ad exists or a load is in
 * flight, which the shared loading flag tracks. A show request that arrives during a preload is
 * therefore dropped. showAd attaches the interaction listener and starts playback.
 */
package ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.application.CloudGameApplication;

import events.ChannelEvent;

import java.util.HashMap;
import java.util.Map;

import log.Logger;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class AdLoader {

    private static final String TAG = "ad_loader";

    public final TTAdNative adNative;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed loader.
     */
    public volatile static AdLoader instance;

    /**
     * Set just before a load request and cleared in every load callback, so at most one load per
     * loader runs at a time.
     */
    public boolean loading;

    /**
     * Holds one ad per code id. Expired entries stay in the map until a later cached ad replaces
     * them.
     */
    public Map<String, TTRewardVideoAd> adCache = new HashMap<>();

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so any loader built outside getInstance has its own cache and
     * loading flag.
     */
    public AdLoader() {
        adNative = TTAdSdk.getAdManager().createAdNative(CloudGameApplication.getInstance());
    }

    /**
     * 加载激励视频广告，showImmediately为true时加载完成后直接展示，否则放入缓存
     *
     * @param activity
     * @param taskId
     * @param userId
     * @param codeId
     * @param showImmediately
     */
    public void loadRewardAd(final Activity activity, String userId, int taskId, final String codeId,
                             final boolean showImmediately) {
        // Preloading the same code id twice would waste a request, and an in-flight load of any
        // code id blocks this call.
        if (hasValidCache(codeId) || loading) {  //已经缓存并且没有过期直接返回，正在加载直接返回
            return;
        }
        AdSlot adSlot;
        // The task id travels to the SDK as media extra, for example taskId 7 becomes
        // {"task_id":7}.
        JSONObject extraJson = new JSONObject();
        try {
            loading = true;
            extraJson.put("task_id", taskId);
        } catch (Exception e) {
            Logger.e(e);
        }
        // A vertical preload slot tied to the code id and user id.
        adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setUserID(userId)
                .setMediaExtra(extraJson.toString())
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Cleared on failure so that a later call can retry.
                loading = false;
                Logger.d(TAG, "load error code-->" + code + "errorMsg-->" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // This callback only clears the flag, because the ad is handled once the callback
                // that receives the cached ad fires.
                loading = false;
                Logger.d(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached() {
                loading = false;
                Logger.d(TAG, "onRewardVideoCached");
            }

            // The ad is ready here, so it is either played now for a show request or stored for a
            // later tryShowRewardAd.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                loading = false;
                if (showImmediately) {
                    showAd(activity, ttRewardVideoAd);
                } else {
                    // This replaces any earlier, possibly expired, ad for the same code id.
                    adCache.put(codeId, ttRewardVideoAd);
                }
                Logger.d(TAG, "onRewardVideoCached -->ttRewardVideoAd" + ttRewardVideoAd.toString());
            }

        });
    }

    /**
     * 是否有有效缓存
     *
     * @param codeId
     * @return
     */
    public boolean hasValidCache(String codeId) {
        // Looks up the cached ad and compares its expiry timestamp with the current time in
        // milliseconds.
        TTRewardVideoAd ttRewardVideoAd = adCache.get(codeId);
        if (ttRewardVideoAd != null) {
            long expireTime = ttRewardVideoAd.getExpirationTimestamp();
            Logger.d(TAG, "expireTime-->" + expireTime + "interval-->"
                    + (System.currentTimeMillis() - expireTime));
            // For example, with an expiry of 5000, a current time of 4999 gives true and 5000
            // gives false. The logged interval is negative while the ad is still valid.
            return System.currentTimeMillis() < expireTime;
        }
        return false;
    }

    /**
     * 尝试广告展示，如有缓存直接展示并移除缓存，没有缓存则加载后直接展示
     * @param activity
     * @param codeId
     * @param userId
     * @param taskId
     */
    public void tryShowRewardAd(Activity activity,String codeId,String userId,int taskId) {
        Logger.d(TAG, "tryShowRewardAd -->haveVaildCacheAd" + hasValidCache(codeId));
        if (hasValidCache(codeId)) {
            showAd(activity, adCache.get(codeId));
            // Removed after playing so that the same ad object is never shown twice from the
            // cache.
            adCache.remove(codeId);
        } else {
            // On a cache miss this loads and plays in one step, unless a load is already running.
            loadRewardAd(activity, userId, taskId, codeId, true);
        }
    }

    public final void showAd(final Activity activity, TTRewardVideoAd ttRewardVideoAd) {
        // The listener is attached before showRewardVideoAd so that it receives every callback
        // during playback.
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.d(TAG, "onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.d(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Logger.d(TAG, "onAdClose");
            }

            @Override
            public void onVideoComplete() {
                Logger.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.d(TAG, "onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.d(TAG, "rewardVerify" + rewardVerify + " errorCode-->" + errorCode + " errorMsg-->" + errorMsg);
                if (rewardVerify) {
                    // A verified reward is announced only through the default EventBus, and
                    // subscribers grant it.
                    EventBus.getDefault().post(new ChannelEvent("get_reward"));
                } else {
                    Toast.makeText(activity, R.string.ad_reward_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.d(TAG, "onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.d(TAG, "onRewardArrived" + "rewardVaild-->" + isRewardValid);
            }
        });
        //展示广告，并传入广告展示的场景
        ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
    }
}
