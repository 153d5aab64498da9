/*
 * Tests of the Flutter host built on FlutterHostCase: each test opens the main page, plays
 * Dart-side calls with call, and reads the native-to-Dart calls with toDart. The list of invoked
 * methods keeps growing over a test. Tests therefore note its size before an action and compare
 * only what was added after it. The expected strings fix both method names and argument formats.
 */
package com.calnelor.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.platform.FlutterEngineWarmer;
import events.RouteEvent;
import com.calnelor.live.event.ShareEvent;
import events.CancelSwitchPayTypeEvent;
import events.ChannelEvent;
import events.CloudPcEvent;
import events.ConnectTypeEvent;
import events.FinishActivityEvent;
import events.HangGameEvent;
import events.PlayStateChangeEvent;
import events.ProjectionScreenEvent;
import events.SteamLoginEvent;
import events.WeChatLoginEvent;
import events.WeChatPayResultEvent;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The Flutter host: the warmed engine and its channel, the main page's lifecycle told to Dart, the
 * native events it passes on to Dart, the second Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMainPageActivityTest extends FlutterHostCase {

    @Test
    public void theWarmedEngineIsTheOneTheMainPageAsksForWithItsChannelAndPlugins() throws Exception {
        // A second warmUp leaves the same engine object in the cache instead of making a new one.
        FlutterEngineWarmer.INSTANCE.warmUp();
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE);
        FlutterEngineWarmer.INSTANCE.warmUp();
        assertSame(engine, FlutterEngineCache.getInstance().get(ENGINE));
        // the banner view type is taken by the app's plugin
        assertFalse(engine.getPlatformViewsController().registerViewFactory("tt_banner", new PlatformViewFactory(null) {
            @Override
            public io.flutter.plugin.platform.PlatformView create(android.content.Context context, int viewId, Object args) {
                return null;
            }
        }));
        FlutterMainPageActivity.Companion.launch(app);
        // Peeking leaves the intent queued, so startNext can still take it and start the page.
        Intent launch = shadowOf(app).peekNextStartedActivity();
        assertEquals(ENGINE, launch.getStringExtra("cached_engine_id"));

        startNext();
        // The main channel answers "channel" with the string "huawei".
        assertEquals("success(huawei)", call("channel", null).toString());
    }

    @Test
    public void theMainPageTellsDartItsCreationResumeBackAndResult() throws Exception {
        FlutterMainPageActivity page = openMainPage();
        // Two seconds of main-looper time let delayed calls reach Dart before the list is read.
        // The device-id call is dropped by withoutDeviceId, so only these four calls, in this
        // order, are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("refresh_connect_and_room(null)", "to_flutter_on_create_main_activity(true)",
                "to_flutter_request_ad_launch(null)", "to_flutter_channel(huawei)"), withoutDeviceId(toDart()));

        // three seconds in the background, then back
        controllerOf(page).pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int before = toDart().size();
        // Returning after three seconds in the background makes the page ask Dart for an ad and
        // then refresh the connection and room, in that order.
        controllerOf(page).start().resume();
        assertEquals(List.of("to_flutter_request_ad(null)", "refresh_connect_and_room(null)"), toDart().subList(before, toDart().size()));

        // Back does not finish the page; it reaches Dart as goback().
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // With request code 10, result code 0 sends nothing to Dart, because the last two calls
        // must be goback() and then the quiteCloudPc that result code 1 sends.
        page.onActivityResult(10, 0, null);
        page.onActivityResult(10, 1, null);
        List<String> calls = toDart();
        assertEquals(List.of("goback()", "quiteCloudPc(null)"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void aClosedMainPageLeavesTheNextOneANewlyWiredEngine() throws Exception {
        FlutterMainPageActivity page = openMainPage();
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE);
        controllerOf(page).pause().stop().destroy();
        // The calls are read from the engine object held above. After the destroy the cache no
        // longer has an entry for ENGINE, so dart() could not find it.
        List<String> calls = engine.getDartExecutor().getInvokedMethods(CHANNEL).stream().map(Object::toString).collect(java.util.stream.Collectors.toList());
        // Destroying the page sends cancelHangGame last, drops the engine from the cache, takes
        // the channel manager off the bus and unwires the channel, so "channel" now gets
        // notImplemented.
        assertEquals("cancelHangGame(null)", calls.get(calls.size() - 1));
        assertFalse(FlutterEngineCache.getInstance().contains(ENGINE));
        assertFalse(EventBus.getDefault().isRegistered(FlutterChannelManager.INSTANCE));
        assertEquals("notImplemented", engine.getDartExecutor().deliverMethodCall(CHANNEL, "channel", null).kind);

        // Opening the page again warms a new engine, which answers "channel" as before.
        openMainPage();
        assertNotSame(engine, FlutterEngineCache.getInstance().get(ENGINE));
        assertEquals("success(huawei)", call("channel", null).toString());
    }

    @Test
    public void theSecondFlutterPageOpensOverANativeScreen() throws Exception {
        openMainPage();
        // on the main page itself a route stays in it
        EventBus.getDefault().post(new RouteEvent("/buy"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A plain Activity on top means the main page is no longer the top screen.
        Activity nativeScreen = start(new Intent(app, Activity.class));
        // The empty route sends no openFlutterPage. Each "/buy" route sends one, so the filter
        // finds two: one from the route posted while the main page was on top, and one from this
        // route.
        EventBus.getDefault().post(new RouteEvent(""));
        EventBus.getDefault().post(new RouteEvent("/buy"));
        List<String> calls = toDart();
        assertEquals(List.of("openFlutterPage(/buy)", "openFlutterPage(/buy)"), calls.stream().filter(c -> c.startsWith("openFlutterPage")).collect(java.util.stream.Collectors.toList()));
        // The FlutterPageActivity started here was queued by the "/buy" route posted over the
        // native screen.
        FlutterPageActivity page = startNext();
        assertEquals("clear_float_window(null)", toDart().get(toDart().size() - 1));

        // Dart asks native code to finish the second Flutter page.
        call("native_finish_page_activity", null);
        assertTrue(page.isFinishing());
        controllerOf(page).pause().stop().destroy();
        // Dart asks for the second page again, and a new FlutterPageActivity is started. The
        // native screen under it is left open.
        call("native_to_flutter_page", null);
        assertEquals(FlutterPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(nativeScreen.isFinishing());
    }

    @Test
    public void eachBusEventReachesDartAsItsMethod() throws Exception {
        openMainPage();
        int before = toDart().size();
        // keep has its value at the default and causes no call; cancel, with the value set to
        // true, sends cancelSwitchPayType. The "bind" login type set below shows up as the type
        // field of wechat_code.
        CancelSwitchPayTypeEvent keep = new CancelSwitchPayTypeEvent();
        CancelSwitchPayTypeEvent cancel = new CancelSwitchPayTypeEvent();
        cancel.setValue(true);
        FlutterChannelManager.INSTANCE.setLoginType("bind");
        // Seventeen events produce fifteen calls: keep sends none, and of the three CloudPcEvents
        // only two reach Dart, as restart and quiteCloudPc.
        Object[] events = {keep, cancel, new ProjectionScreenEvent(true), new ProjectionScreenEvent(false),
                new SteamLoginEvent(1002), new CloudPcEvent(0), new CloudPcEvent(1), new CloudPcEvent(2),
                new ChannelEvent("get_reward"), new WeChatPayResultEvent(true), new ConnectTypeEvent(3),
                new WeChatLoginEvent("wx-code"), new HangGameEvent(true), new HangGameEvent(false),
                new PlayStateChangeEvent(2, 60), new FinishActivityEvent(), new ShareEvent(ShareEvent.QQ, "Chess", 7)};
        for (Object event : events) EventBus.getDefault().post(event);

        assertEquals(List.of("cancelSwitchPayType(null)", "to_flutter_to_screen(null)", "to_flutter_stop_screen(null)",
                "to_steam_login(1002)", "restart(null)", "quiteCloudPc(null)", "get_reward(null)", "weChatPayResult(true)",
                "update_connect_type(3)", "wechat_code({\"code\":\"wx-code\", \"type\":\"bind\" })", "showHangGameWindow(null)",
                "cancelHangGame(null)", "playStateChange({\"statusCode\":2,\"fps\":60})", "finishFlutterActivity(null)",
                "live_share({\"type\":\"qq\",\"gameName\":\"Chess\",\"gameId\":7})"), toDart().subList(before, toDart().size()));
    }

    /**
     * Removes matching calls in place from the new list toDart built, then returns that same list.
     */
    private static List<String> withoutDeviceId(List<String> calls) {
        calls.removeIf(c -> c.startsWith("to_flutter_sm_device_id"));
        return calls;
    }
}
