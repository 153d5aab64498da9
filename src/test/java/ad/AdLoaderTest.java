/*
 * Robolectric tests that drive the AdLoader singleton while AdStandIn records each AdSlot
 * requested and can fail the next load. A shown ad is seen as the latest ShadowDialog. A reward
 * that reaches Dart is seen as a ChannelEvent on the default EventBus, whose method name the test
 * keeps. Each test builds a fresh activity. tearDown resets AdStandIn and nulls AdLoader.instance,
 * so the cache and loading flag held by one test don't carry into the next.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.AdSlot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import events.ChannelEvent;
import standin.AdStandIn;

/** Rewarded video as the Flutter side asks for it: ad_preload (loadRewardAd, not shown) and ad_show (tryShowRewardAd). */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Method names of each ChannelEvent posted during a test, in order.
     */
    private final List<String> channelEvents = new ArrayList<>();
    private ActivityController<Activity> page;
    private Activity activity;

    @Subscribe
    public void onChannelEvent(ChannelEvent event) {
        channelEvents.add(event.method);
    }

    @Before
    public void setUp() {
        // Registered before anything is loaded, so no event is missed.
        EventBus.getDefault().register(this);
        page = Robolectric.buildActivity(Activity.class).setup();
        activity = page.get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        page.pause().stop().destroy();
        AdStandIn.reset();
        AdLoader.instance = null;
    }

    @Test
    public void preloadCachesOneAdPerCodeIdAndShowPlaysItForTheReward() throws Exception {
        AdLoader loader = AdLoader.getInstance();
        loader.loadRewardAd(activity, "7", 3, "code-1", false);
        // Idling the main looper runs what is queued on it, here the end of the load, before the
        // asserts.
        ShadowLooper.idleMainLooper();
        AdSlot slot = (AdSlot) AdStandIn.requests().get(0);
        assertEquals("code-1", slot.getCodeId());
        assertEquals("7", slot.getUserID());
        // The task id travels to the ad SDK inside the slot's JSON media extra.
        assertEquals(3, new JSONObject(slot.getMediaExtra()).getInt("task_id"));
        assertTrue(loader.hasValidCache("code-1"));
        // A preload (last argument false) caches the ad without showing anything.
        assertNull(ShadowDialog.getLatestDialog());

        // a second preload of the same id asks for nothing; another id gets its own ad
        loader.loadRewardAd(activity, "7", 3, "code-1", false);
        loader.loadRewardAd(activity, "7", 4, "code-2", false);
        ShadowLooper.idleMainLooper();
        // Two requests in all: the repeated code-1 preload added none.
        assertEquals(2, AdStandIn.requests().size());
        assertEquals("code-2", ((AdSlot) AdStandIn.requests().get(1)).getCodeId());

        // shown from the cache (no new load), played to the end: the reward goes to Dart
        loader.tryShowRewardAd(activity, "code-1", "7", 3);
        // Still two requests, so the ad came from code-1's cache, which is then emptied while
        // code-2's cache stays.
        assertEquals(2, AdStandIn.requests().size());
        assertFalse(loader.hasValidCache("code-1"));
        assertTrue(loader.hasValidCache("code-2"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // No reward while the ad is still playing.
        assertTrue(channelEvents.isEmpty());
        // Moving the clock forward by SHOW_MS plays the ad to its end, which posts get_reward.
        ShadowLooper.idleMainLooper(AdStandIn.SHOW_MS, TimeUnit.MILLISECONDS);
        assertEquals(List.of("get_reward"), channelEvents);
    }

    @Test
    public void showWithoutCacheLoadsAndShowsAndAFailedLoadLetsTheNextTryLoad() {
        AdLoader loader = AdLoader.getInstance();
        // The load that the next show starts fails with this code and message.
        AdStandIn.failNextLoad(40000, "no fill");
        loader.tryShowRewardAd(activity, "code-3", "7", 1);
        // Still loading because the looper has not run yet.
        assertTrue(loader.loading);
        // a second ask while the first load runs is dropped
        loader.tryShowRewardAd(activity, "code-3", "7", 1);
        ShadowLooper.idleMainLooper();
        // One request only, so the second ask was dropped, and the failed load cleared loading and
        // showed nothing.
        assertEquals(1, AdStandIn.requests().size());
        assertFalse(loader.loading);
        assertNull(ShadowDialog.getLatestDialog());

        loader.tryShowRewardAd(activity, "code-3", "7", 1);
        ShadowLooper.idleMainLooper();
        // After the failure the next try loads again; the ad is shown at once, so it is not kept
        // in the cache.
        assertEquals(2, AdStandIn.requests().size());
        assertFalse(loader.hasValidCache("code-3"));
        // closed before the end: no reward
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Closed before SHOW_MS has passed, so no get_reward follows.
        ad.dismiss();
        ShadowLooper.idleMainLooper(AdStandIn.SHOW_MS, TimeUnit.MILLISECONDS);
        assertTrue(channelEvents.isEmpty());
    }
}
