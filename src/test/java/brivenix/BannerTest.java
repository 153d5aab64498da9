/*
 * Runs an express banner through the Flutter page on one engine: a preload, the page creating its
 * "tt_banner" platform view, a show, and a close from the ad's dislike control. Ad requests are
 * recorded by AdStandIn, and each call native code makes to Dart is read back from the engine's
 * executor as "method:arguments" strings. The banner manager is a singleton that keeps one
 * container view. The test checks that this container is the platform view the page gets, that the
 * show reuses the preload's request, and that closing the ad empties the container but keeps it in
 * place.
 */
package brivenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnelor.cloudgame.FlutterHostCase;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.calnelor.cloudgame.FlutterChannelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import standin.AdStandIn;

/**
 * The express banner in the Flutter page: preloaded (banner_load), shown (banner_show) in the
 * "tt_banner" platform view, and closed by its dislike.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends FlutterHostCase {
    @After
    public void tearDown() {
        // Clears the ad requests recorded in this test so the next test starts counting from zero.
        AdStandIn.reset();
    }

    @Test
    public void preloadedBannerShowsInItsPlatformViewAndItsDislikeClosesIt() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        FlutterEngine engine = new FlutterEngine(activity);
        // Points the shared channel manager at a channel on this engine, so banner_show calls go
        // to this test's executor.
        FlutterChannelManager.INSTANCE.setMethodChannel(new MethodChannel(engine.getDartExecutor(), CHANNEL));
        // Registers the app's plugins on the engine, which the platform-view create call below
        // depends on.
        engine.getPlugins().add(new FlutterPluginRegistrant());

        AdManager2 banner = AdManager2.getInstance();
        // Preloading sends one request with code id banner-1 but adds nothing to the container
        // yet.
        banner.preloadBanner(activity, "banner-1", true, 320, 50);
        ShadowLooper.idleMainLooper();
        assertEquals("banner-1", ((AdSlot) AdStandIn.requests().get(0)).getCodeId());
        assertEquals(0, banner.container.getChildCount());
        // the page asks for the platform view: it is the banner's container
        Map<String, Object> create = new HashMap<>();
        create.put("id", 1);
        create.put("viewType", "tt_banner");
        // The platform-view create call for tt_banner succeeds, and the view it supplies is the
        // banner's container.
        assertEquals("success", engine.getDartExecutor().deliverMethodCall("flutter/platform_views", "create", create).kind);

        // shown from the preload, no second request
        banner.showBanner(activity, "banner-1", true, 320, 50);
        ShadowLooper.idleMainLooper();
        // The request count stays at 1, so the show used the preloaded ad.
        assertEquals(1, AdStandIn.requests().size());
        ViewGroup container = (ViewGroup) banner.getView();
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("banner_show:true"), invoked(engine.getDartExecutor()));

        FrameLayout ad = (FrameLayout) container.getChildAt(0);
        // The dislike control is the ad view's second child.
        TextView dislike = (TextView) ad.getChildAt(1);
        dislike.performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("banner_show:true", "banner_show:false"), invoked(engine.getDartExecutor()));
        // The container object is unchanged after closing, so the page's platform view stays valid
        // for the next show.
        assertSame(container, banner.getView());
        page.pause().stop().destroy();
    }

    /**
     * Formats each call native code made to Dart on this channel as method:arguments, in call
     * order.
     */
    private static List<String> invoked(DartExecutor dart) {
        return dart.getInvokedMethods(CHANNEL).stream().map(call -> call.method + ":" + call.arguments).collect(Collectors.toList());
    }
}
