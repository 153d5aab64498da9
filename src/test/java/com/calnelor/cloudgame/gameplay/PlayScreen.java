package com.calnelor.cloudgame.gameplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.usb.UsbService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.cloud.net.WebSocketManager;
import app.config.input.StreamConfig;
import app.config.input.StreamParam;
import okhttp3.HttpUrl;
import server.BackEndServer;

/**
 * The play screen as MainChannelHandler's runGamePlay starts it: GamePlayActivity with the
 * game_play_config built from the cloud PC's JSON, whose address is the back-end stand-in's (the
 * control socket listens 6 ports above the game port). Records what the screen posts on the bus,
 * and leaves the bus, the socket and the shared stream settings as it found them.
 */
public abstract class PlayScreen {
    /**
     * One value serves as the cloud PC's token in its JSON and as the signed-in user's token in
     * PictureSettingsTest.
     */
    static final String TOKEN = "0123456789abcdef0123456789abcdef";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackEndServer backEnd;
    protected ActivityController<GamePlayActivity> controller;
    protected GamePlayActivity screen;
    /**
     * Copy-on-write, because events may be posted from other threads while a test reads the list.
     */
    protected final List<Object> posted = new CopyOnWriteArrayList<>();

    /**
     * Subscribing to Object makes the default bus deliver every event posted on it.
     */
    @Subscribe
    public void onPosted(Object event) {
        posted.add(event);
    }

    @Before
    public void setUpHost() throws Exception {
        backEnd = BackEndServer.atSetting();
        // Done before any screen starts, because the play screen binds this service.
        bindUsbService(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDownHost() {
        // Open dialogs are dismissed so that none is taken for the next test's shownDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        // A screen that a test has already destroyed, as the reload tests do, is not torn down a
        // second time.
        if (controller != null && !screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs what the destroy posted while this test is still subscribed.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        // Sticky events, such as the reminders in RemainingTimeTest, would otherwise reach the
        // next test's screen.
        EventBus.getDefault().removeAllStickyEvents();
        WebSocketManager.getInstance().close();
        resetPlayState();
    }

    /** The system creates the app's USB service for a play screen's bind. */
    public static void bindUsbService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UsbService.class),
                Robolectric.buildService(UsbService.class).create().get().onBind(new Intent()));
    }

    /** The play screen's statics as a fresh start has them. */
    public static void resetPlayState() {
        // Entry 1 and the last-controller statics are put back so that tests do not depend on
        // their run order.
        StreamParam.PROTOCOL_NAMES.put(1, "");
        StreamConfig.getInstance().reset();
        BaseGamePlayActivity.lastControllerId = 0;
        BaseGamePlayActivity.lastControllerType = 0;
        BaseGamePlayActivity.lastControllerFileUid = 0;
    }

    /** The play URL the player was started with last. */
    String lastUrl() {
        List<String> urls = player().getStartedUrls();
        // Throws if the player was never started.
        return urls.get(urls.size() - 1);
    }

    /** The cloud PC's JSON as the back end hands it to the main page. */
    String cloudPc(String transmitMode, String gameId) {
        HttpUrl url = HttpUrl.get(backEnd.url());
        // The game port is 6 below the back end's port. For example, a back end on 8086 gives a
        // port of 8080.
        return "{\"ip\":\"" + url.host() + "\",\"port\":\"" + (url.port() - 6) + "\",\"token\":\"" + TOKEN + "\","
                + "\"transmitMode\":\"" + transmitMode + "\",\"area_name\":\"Area 1\",\"mid\":\"pc-7\",\"game_info\":\"Desktop\","
                + "\"connect_time\":\"2026-01-01 10:00\",\"lan_ip_address\":\"10.0.0.5\",\"gameid\":\"" + gameId + "\"}";
    }

    /**
     * Only the transport, connect type, together-play mode and screening vary. The game id is
     * always "1".
     */
    GamePlayConfigBean config(String transmitMode, int connectType, int togetherPlayMode, boolean screening) {
        return GamePlayConfigBean.create(cloudPc(transmitMode, "1"), true, connectType, 0, 1, false, togetherPlayMode, screening);
    }

    GamePlayActivity start(GamePlayConfigBean config) {
        controller = Robolectric.buildActivity(GamePlayActivity.class,
                new Intent(app, GamePlayActivity.class).putExtra("game_play_config", config)).setup();
        screen = controller.get();
        return screen;
    }

    GamePlayActivity start() {
        return start(config("udp", 1, 0, false));
    }

    YokaCapturePlayer player() {
        return screen.capturePlayer;
    }

    String host() {
        return HttpUrl.get(backEnd.url()).host();
    }

    /** The port the play URL names for a transport: 5 above the game port for ws, 8 otherwise. */
    int playPort(String protocol) {
        // For example, a back end on 8086 gives a game port of 8080, so ws uses 8085 and other
        // transports 8088.
        return HttpUrl.get(backEnd.url()).port() - 6 + ("ws".equals(protocol) ? 5 : 8);
    }

    /**
     * Advances the main looper's clock by millis and runs what falls due. idle(0) runs only what
     * is due now.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    void click(int id) {
        View view = screen.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null rather than a dismissed dialog, so a closed dialog is never taken for the
        // current one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The latest toast's text, also of one with its own view (utilcode's). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast, or a toast whose text the shadow knows, the shadow's text is returned.
        // Otherwise the first TextView in the toast's view is used.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    <T> List<T> postedOf(Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Object o : posted) {
            if (type.isInstance(o)) found.add(type.cast(o));
        }
        return found;
    }
}
