/*
 * Drives the main channel's calls through the opened main page and checks what each group of calls
 * leaves behind: replies to Dart, started intents, stored preferences, events posted on the bus,
 * dialogs, and requests or state seen by the back-end server. openPage starts the back end, opens
 * the page and lets its startup run, then records how many calls native code has already made to
 * Dart and registers on the bus, so later checks see only what each test causes. Tests send a call
 * and read the reply it returns; a null kind is read as no answer yet, so answers that come later
 * are awaited by running the main looper. leaveBusAndSingletons undoes the bus registration, the
 * sticky events and the socket singleton's token and key so they do not carry into the next test.
 */
package flutter.bridge;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.calnelor.cloudgame.FlutterHostCase;
import com.calnelor.cloudgame.FlutterMainPageActivity;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.dialog.PermissionGuideDialog;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.gameplay.PlayScreen;
import com.calnelor.cloudgame.main.info.InfoDetailActivity;
import com.calnelor.cloudgame.main.info.OnlineServiceActivity;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.live.LiveActivity;
import com.calnelor.live.event.SteamAccountChangeEvent;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.cloud.net.WebSocketManager;
import app.platform.FlutterEngineWarmer;
import com.alipay.sdk.app.PayTask;
import events.ConnectTimeEvent;
import events.LiveConnectInfoEvent;
import events.ProjectionScreenControlEvent;
import events.SaveGameFileEvent;
import events.ToastEvent;
import io.flutter.embedding.engine.dart.DartExecutor;
import logging.LogUploader;
import server.BackEndServer;
import standin.AdStandIn;
import util.PreferenceUtils;

/** The calls the Dart side makes on the main channel, by group, as the main page receives them. */
@RunWith(RobolectricTestRunner.class)
public class MainChannelHandlerTest extends FlutterHostCase {
    /**
     * Given in the cloud-PC info and added to the back end's socket tokens, so the control socket
     * opened with it is accepted; removed again in a finally block.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    /**
     * Events can be posted from worker threads while the test thread loops over this list in
     * postedOf, so a copy-on-write list lets both happen without a concurrent-modification
     * failure.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    private FlutterMainPageActivity page;
    private BackEndServer backEnd;
    /**
     * How many entries of toDart have already been looked at; newToDart returns only the entries
     * after it and then moves it to the end.
     */
    private int seen;

    /**
     * Subscribing to Object with the bus's default event inheritance makes every posted event, of
     * any type, arrive here in posting order.
     */
    @Subscribe
    public void onPosted(Object event) {
        posted.add(event);
    }

    @Before
    public void openPage() throws Exception {
        backEnd = BackEndServer.atSetting();
        page = openMainPage();
        // Two seconds of main-looper time let the work the page schedules at startup run first, so
        // its own calls to Dart fall before the baseline taken next.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        seen = toDart().size();
        // Registering only after the page has opened keeps the events posted during startup out of
        // posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void leaveBusAndSingletons() {
        EventBus.getDefault().unregister(this);
        // The default bus and the socket singleton outlive each test, so the sticky connect-time
        // and recharge-reminder events and the socket's token and key are removed here.
        EventBus.getDefault().removeStickyEvent(ConnectTimeEvent.class);
        EventBus.getDefault().removeStickyEvent(SocketRechargerRemindModel.class);
        WebSocketManager socket = WebSocketManager.getInstance();
        socket.token = null;
        socket.aesKey = null;
        AdStandIn.reset();
    }

    /** What native code told Dart since the last look. */
    private List<String> newToDart() {
        List<String> calls = toDart();
        // Copied because subList is only a view over a list that keeps growing, and such a view
        // fails once its backing list changes size.
        List<String> fresh = new ArrayList<>(calls.subList(seen, calls.size()));
        seen = calls.size();
        return fresh;
    }

    /**
     * Pairs alternate key and value, so args("connectType", 3) gives {connectType=3}; a repeated
     * key keeps its last value, and an odd count throws on the missing value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private <T> T postedOf(Class<T> type) {
        // Returns the first posted event of the type in posting order, or null if none was posted,
        // so a later event of the same type is never seen here.
        for (Object o : posted) if (type.isInstance(o)) return type.cast(o);
        return null;
    }

    private Intent nextStarted() {
        // Takes the next activity start recorded on the application and removes it from the queue;
        // it is null when nothing was started, which the tests use to prove a call opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logReportZipsAndUploadsTheLogs() throws Exception {
        // log_report gives no answer to Dart; the test instead waits until the zip named by the
        // uploader reaches the back end's store, then removes it so later tests do not find it.
        assertNull(call("log_report", null).kind);
        runMainLooperUntil(() -> !LogUploader.currentLogName.isEmpty() && backEnd.store.uploads.containsKey(LogUploader.currentLogName));
        backEnd.store.uploads.remove(LogUploader.currentLogName);
    }

    @Test
    public void permissionsAreAskedWithTheGuideFirstAndAnsweredOnce() throws Exception {
        // switch_notify sends the user to this package's notification settings rather than asking
        // in place.
        assertEquals("success(true)", call("notify_enable", null).toString());
        call("switch_notify", null);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // camera: answered at once, the guide then leads to the system request
        assertEquals("success(false)", call("native_permission_camera", null).toString());
        // Camera access is not yet granted, so the first call answers false at once and leaves the
        // guide dialog showing; confirming it leads to the system request.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog && guide.isShowing());
        guide.findViewById(R.id.tv_confirm).performClick();
        // Once granted, the camera call and the codes 5 and 3 all answer true right away.
        answerPermission(true);
        assertEquals("success(true)", call("native_permission_camera", null).toString());
        assertEquals("success(true)", call("native_request_permission", 5).toString());
        assertEquals("success(true)", call("native_request_permission", 3).toString());

        // storage: the answer waits for the guide; cancel answers false, once
        DartExecutor.Reply storage = call("native_request_permission", 1);
        // Code 1 does not answer until the guide is closed: the reply stays empty while the dialog
        // shows, cancel then gives false, and confirming followed by a denial also gives false.
        assertNull(storage.kind);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("success(false)", storage.toString());
        DartExecutor.Reply again = call("native_request_permission", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        answerPermission(false);
        assertEquals("success(false)", again.toString());
    }

    private void answerPermission(boolean grant) {
        // Answers the page's last request the way the system would; when granting, the application
        // is granted the permissions too, so later checks by the page also see them.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result, so the array length matches the
        // request, for example two permissions denied give two PERMISSION_DENIED entries.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling runs the replies the page posts to the main looper after the result arrives.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sessionValuesAreStoredAndIdsAnswered() {
        // Fixing ANDROID_ID makes get_deviceID answer with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        call("save_t_id", "t-42");
        call("save_config_id", 7);
        call("update_connect_type", args("connectType", 3));
        call("userInfoAndToken", args("token", "flutter-token"));
        call("native_save_connect_token", "user-token");
        // The user id arrives as the number 4711 and is stored as the string "4711".
        call("nativeUpladUserInfo", args("userId", 4711));
        assertEquals("t-42", PreferenceUtils.getString(app, "t_id", ""));
        assertEquals(7, PreferenceUtils.getInt(app, "config_id", 0));
        assertEquals(3, PreferenceUtils.getInt(app, "LAST_CONNECT_TYPE", 0));
        assertEquals("flutter-token", PreferenceUtils.getString(app, "user_flutter_token", ""));
        assertEquals("user-token", PreferenceUtils.getString(app, "user_token", ""));
        assertEquals("4711", PreferenceUtils.getString(app, "user_id", ""));
        assertEquals("success(a1b2c3)", call("get_deviceID", null).toString());
        assertEquals("success(huawei)", call("channel", null).toString());
    }

    @Test
    public void pagesAndOutsideAppsOpen() throws Exception {
        // The argument is split on commas: the URL, an empty middle field, then "false", which
        // becomes is_show_title false on the web page intent.
        call("webViewUrl", "https://help.example/a,,false");
        Intent web = nextStarted();
        assertEquals(InfoDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.example/a", web.getStringExtra("params_url"));
        assertFalse(web.getBooleanExtra("is_show_title", true));
        call("openOnlineService", "https://service.example/chat");
        Intent service = nextStarted();
        assertEquals(OnlineServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("https://service.example/chat", service.getStringExtra("params_url"));
        // Outside links open as a view intent whose data is the given URL.
        call("open_default_web_url", "https://www.example.com/");
        assertEquals(Uri.parse("https://www.example.com/"), nextStarted().getData());

        // the store page opens in the store named, when it is there
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        // A package that is not installed starts nothing; the installed one gets a market details
        // link aimed at that package only.
        call("go_to_market", "com.other");
        assertNull(nextStarted());
        call("go_to_market", "com.store");
        Intent details = nextStarted();
        assertEquals("market://details?id=cn.lingwoyun.cpctv", details.getDataString());
        assertEquals("com.store", details.getPackage());

        // The file need not exist: the intent carries the file provider's content URI for the
        // cache path, the package-archive type and a read grant.
        File apk = new File(app.getCacheDir(), "update.apk");
        call("installApk", apk.getPath());
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cn.lingwoyun.cpctv.fileProvider/cache/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // false sets the light status-bar flag on the decor view and true clears it.
        call("hideStatusBar", false);
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        call("hideStatusBar", true);
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // native_finish finishes the other open activity but keeps the main page, and leaves the
        // splash activity's component enabled.
        Activity other = start(new Intent(app, Activity.class));
        call("native_finish", null);
        assertTrue(other.isFinishing());
        assertFalse(page.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, "com.calnelor.cloudgame.SplashActivity")));
    }

    @Test
    public void exitAppEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit turns into an exception that the handler sends back as
        // an error with "exit 0"; checkPermission is overridden empty so no other check stops the
        // test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("error(error, exit 0)", call("exit_app", null).toString());
        } finally {
            // Restored in finally so the exit-blocking manager cannot outlive this test even when
            // the assertion fails.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void theCloudPcSessionIsStartedAndSteered() throws Exception {
        HttpUrl host = HttpUrl.get(backEnd.url());
        // Cloud-PC info as the Dart side sends it, a JSON string built from the back end's
        // address.
        String cloudPc = "{\"ip\":\"" + host.host() + "\",\"port\":\"" + (host.port() - 6) + "\",\"token\":\"" + TOKEN + "\","
                + "\"transmitMode\":\"udp\",\"area_name\":\"Area 1\",\"mid\":\"pc-7\",\"gameid\":\"1\"}";
        call("runGamePlay", args("info", cloudPc, "canProtocolSwitch", true, "connectType", 2, "connectCode", "cc-9"));
        ShadowActivity.IntentForResult play = shadowOf(page).getNextStartedActivityForResult();
        // The play screen is started for a result with request code 10, and its config carries the
        // connect type, code and address given.
        assertEquals(10, play.requestCode);
        assertEquals(GamePlayActivity.class.getName(), play.intent.getComponent().getClassName());
        GamePlayConfigBean config = (GamePlayConfigBean) play.intent.getSerializableExtra("game_play_config");
        assertEquals(2, config.getConnectType());
        assertEquals("cc-9", config.getConnectCode());
        assertEquals(host.host(), config.getGameIpInfo().ip);
        // The same start is also recorded on the application's queue; it is taken here so later
        // nextStarted calls do not return it.
        shadowOf(app).getNextStartedActivity();
        // with a room id the same call opens the live room
        call("runGamePlay", args("info", cloudPc, "canProtocolSwitch", true, "connectType", 2, "roomId", 501));
        Intent live = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(501, ((GamePlayConfigBean) live.getSerializableExtra("game_play_config")).getRoomId());
        shadowOf(app).getNextStartedActivity();

        PlayScreen.bindUsbService(app);
        GamePlayActivity screen = start(play.intent);
        // The connect time is posted as a sticky event, so screens registered later still get 125
        // seconds.
        call("update_connect_time", args("connect_time", 125));
        assertEquals(125, EventBus.getDefault().getStickyEvent(ConnectTimeEvent.class).seconds);
        call("nativeRemindTime", args("time", 5, "configId", 3, "canSwitch", true, "payType", 1, "tid", "t-1"));
        SocketRechargerRemindModel remind = postedOf(SocketRechargerRemindModel.class);
        // The remind time of 5 arrives as a remaining time of 300, five times sixty.
        assertEquals(300, remind.mData.getRemainTime());
        assertEquals("t-1", remind.mData.tid);
        call("save_game_file", args("success", 1));
        // success 1 becomes a save-game event whose value is true.
        assertTrue(postedOf(SaveGameFileEvent.class).getValue());
        call("toastMsgByGamePlay", args("msg", "saved"));
        assertEquals("saved", postedOf(ToastEvent.class).getValue());
        call("native_projection_screen_control", args("togetherPlayMode", 4, "isScreening", 1));
        ProjectionScreenControlEvent projection = postedOf(ProjectionScreenControlEvent.class);
        assertEquals(4, projection.getValue());
        assertTrue(projection.getMode());
        ShadowLooper.idleMainLooper();
        // After the looper runs, the open play screen's config holds the together-play mode 4 sent
        // through the projection event.
        assertEquals(4, config(screen).getTogetherPlayMode());

        // the control socket: opened with the token, asked for the Steam login state, closed
        backEnd.store.socketTokens.add(TOKEN);
        try {
            // Frames already seen are counted so the wait below looks only at new ones; the
            // login-state query shows up as a frame with action 5.
            int frames = backEnd.socketFrames().size();
            call("native_websocket_send", args("url", backEnd.url().replace("http", "ws") + "api/v1/ws", "token", TOKEN, "queryAccountLoginState", "1"));
            runMainLooperUntil(() -> backEnd.socketFrames().size() > frames);
            assertEquals(5, backEnd.socketFrames().get(frames).get("action").getAsInt());
            call("native_websocket_send", args("exit", true));
            // exit true closes the socket and leaves the manager with no socket.
            assertNull(WebSocketManager.getInstance().socket);
        } finally {
            backEnd.store.socketTokens.remove(TOKEN);
        }

        call("quiteCloudPc", null);
        // quiteCloudPc finishes the open play screen.
        assertTrue(screen.isFinishing());
    }

    private static GamePlayConfigBean config(GamePlayActivity screen) {
        // Reads the config from the intent the screen was started with, where the test checks the
        // mode the screen took from the event.
        return (GamePlayConfigBean) screen.getIntent().getSerializableExtra("game_play_config");
    }

    @Test
    public void pingsAnswerWithEveryAddressOnceAllHaveAnswered() throws Exception {
        try (MockWebServer pc = new MockWebServer()) {
            pc.enqueue(new MockResponse().setResponseCode(404));
            pc.start(InetAddress.getByName("127.0.0.1"), 13080);
            DartExecutor.Reply reply = call("ping_filter", "[\"127.0.0.1\",\"127.0.0.2\"]");
            // The reply comes only once every address has answered, as one list with an entry per
            // address.
            runMainLooperUntil(() -> reply.kind != null);
            Set<String> delays = new HashSet<>();
            // Delays vary from run to run, so each number is replaced with "ms" and the entries
            // are compared as a set, whatever their order.
            for (Object line : (List<?>) reply.value) delays.add(line.toString().replaceAll("delay:\\d+", "delay:ms"));
            assertEquals(Set.of("{delay:ms,ip:127.0.0.1}", "{delay:-1,ip:127.0.0.2}"), delays);
        }
        DartExecutor.Reply ping = call("ping_cmd", "[{\"code\":1,\"ip\":\"127.0.0.1\"}]");
        runMainLooperUntil(() -> ping.kind != null);
        // ping_cmd keeps each entry's code and allows a delay of -1 or a measured number, with or
        // without decimals.
        assertTrue(ping.toString(), ((List<?>) ping.value).get(0).toString().matches("\\{code:1,delay:-?[0-9.]+,ip:127\\.0\\.0\\.1}"));
    }

    @Test
    public void liveRoomCallsReachTheRoom() throws Exception {
        // The stored token matches the one the room is opened with, so room calls are sent with
        // it.
        PreferenceUtils.putString(app, "user_flutter_token", "host-token");
        JsonObject room = backEnd.openRoom(501, "host-token", 3);
        try {
            // Seat 1 is marked taken by user 77 with control granted, so taking control back has a
            // seat to change.
            JsonObject seat = room.getAsJsonArray("mic_sets").get(1).getAsJsonObject();
            seat.addProperty("status", 2);
            seat.addProperty("uid", 77);
            seat.addProperty("grant_control_priv", true);
            call("to_live", 501);
            Intent visitor = nextStarted();
            assertEquals(LiveActivity.class.getName(), visitor.getComponent().getClassName());
            assertEquals(501, visitor.getIntExtra("extra_room_id", 0));
            call("native_tackback_room_control", 501);
            // The call works through the back end; the test waits until the seat's grant is false.
            runMainLooperUntil(() -> !seat.get("grant_control_priv").getAsBoolean());

            DartExecutor.Reply closed = call("close_room", 501);
            // close_room answers true only after the back end has moved the room to status 5, and
            // the page then shows a dialog.
            runMainLooperUntil(() -> closed.kind != null);
            assertEquals("success(true)", closed.toString());
            assertEquals(5, room.get("status").getAsInt());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            call("live_connect_info", args("type", "2", "info", "{}"));
            assertEquals("2", postedOf(LiveConnectInfoEvent.class).type);
            call("native_steam_account_change", true);
            assertTrue(postedOf(SteamAccountChangeEvent.class) != null);
        } finally {
            // The room is removed in finally so other tests' back-end state does not include it.
            backEnd.store.rooms.remove(501);
        }
    }

    @Test
    public void loginPayAndShareFindNoOutsideApps() throws Exception {
        // One-key login is unavailable here, so the check answers false and, half a second after
        // the request, the page tells Dart to switch to another login.
        assertEquals("success(false)", call("can_one_key_login", null).toString());
        call("to_one_key_login", null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("switch_other_login(null)"), newToDart());

        // Without the messaging app the page shows the no_wechat toast and tells Dart to close its
        // loading dialog.
        call("openLogin", args("type", "bind"));
        assertEquals(app.getString(R.string.no_wechat), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("to_close_loading_dialog(null)"), newToDart());

        call("alipay", args("info", "order=1"));
        // Waits for any new call to Dart after the baseline, which here is the pay result.
        runMainLooperUntil(() -> !toDart().subList(seen, toDart().size()).isEmpty());
        // The order info reaches the pay SDK unchanged, and the result goes to Dart as
        // aliPayResult.
        assertEquals("order=1", PayTask.lastOrderInfo());
        assertTrue(newToDart().get(0).startsWith("aliPayResult({"));

        Map<String, String> share = new HashMap<>();
        share.put("title", "Cloud game");
        share.put("url", "https://example.com/g/1");
        call("shareQQ", share);
        assertEquals(app.getString(R.string.no_qq), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsAndAdsGoThroughTheirSdks() throws Exception {
        Map<String, String> event = new HashMap<>();
        event.put("id", "click_pay");
        event.put("price", "6");
        call("report_event", event);
        // Collected bodies are read as ISO-8859-1, which maps every byte to one character, so the
        // event id can be found in raw bytes.
        runMainLooperUntil(() -> backEnd.store.collected.stream().anyMatch(b -> new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).contains("click_pay")));

        call("ad_show", args("task_id", 3, "ad_place", "code-1", "user_id", 7));
        ShadowLooper.idleMainLooper();
        // After one idle, the looper is moved forward by the ad's show time, so the reward call
        // reaches Dart.
        ShadowLooper.idleMainLooper(AdStandIn.SHOW_MS, TimeUnit.MILLISECONDS);
        assertEquals(List.of("get_reward(null)"), newToDart());
        call("banner_load", args("ad_place", "banner-1", "isSlide", false, "width", 320, "height", 50));
        // The banner load is the second ad request recorded, after the one from ad_show.
        runMainLooperUntil(() -> AdStandIn.requests().size() == 2);
    }

    @Test
    public void unknownCallsAndCallsWithoutAScreenGetNoAnswer() {
        // A call the channel does not know gets no answer and sends nothing to Dart.
        assertNull(call("no_such_method", args("a", 1)).kind);
        assertEquals(List.of(), newToDart());
        // the main page closed, the engine warmed again: no screen to act on
        controllerOf(page).pause().stop().destroy();
        FlutterEngineWarmer.INSTANCE.warmUp();
        assertNull(call("channel", null).kind);
        assertNull(call("webViewUrl", "https://help.example/a").kind);
        assertNull(nextStarted());
    }
}
