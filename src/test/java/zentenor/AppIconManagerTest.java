/*
 * Drives AppIconManager against the fake backend. A festival icon entry, valid from a minute ago
 * until an hour ahead, is stored on the settings server; then the manager is obtained and the
 * crash-report settings are checked. Once the config arrives on the main looper, a background
 * event enables the festival launcher component and disables the splash one. A second background
 * event changes nothing, and applyIconState without a config brings the splash entry back.
 */
package zentenor;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.cloudgame.FlutterHostCase;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.event.ForegroundEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.platform.MarketLauncher;
import server.BackEndServer;

/**
 * Made when the main page starts: crash reports set up with the version, channel and player
 * version; the festival icon config read from the server and, on the first move to the
 * background, the launcher entry chosen by it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIconManagerTest extends FlutterHostCase {
    /**
     * These are the two launcher components the manager switches between: FESTIVAL while a
     * festival icon applies, SPLASH otherwise.
     */
    private static final String FESTIVAL = "com.calnelor.cloudgame.FestivalActivity";
    private static final String SPLASH = "com.calnelor.cloudgame.SplashActivity";

    @After
    public void tearDown() throws Exception {
        // Removes the icon config so that later tests which read settings from the shared fake
        // server do not receive the festival entry.
        BackEndServer.atSetting().store.icons.clear();
    }

    @Test
    public void crashReportsAreSetUpAndTheFirstMoveToBackgroundShowsTheFestivalIcon() throws Exception {
        JsonObject icon = new JsonObject();
        // The config uses seconds since the epoch, so the window runs from now−60 to now+3600; at
        // 1,000,000, for example, it spans 999,940 to 1,003,600, which covers the present moment.
        long now = System.currentTimeMillis() / 1000;
        icon.addProperty("kind", "icon-app");
        icon.addProperty("icon_name", "ic_festival");
        icon.addProperty("ts_start", now - 60);
        icon.addProperty("ts_end", now + 3600);
        JsonArray icons = new JsonArray();
        icons.add(icon);
        BackEndServer.atSetting().store.icons.put("icon-app", icons);

        Context app = CloudGameApplication.getInstance();
        AppIconManager manager = AppIconManager.getInstance();
        CrashReport.UserStrategy strategy = CrashReport.getUserStrategy();
        assertEquals("1.1.4", strategy.getAppVersion());
        assertEquals(MarketLauncher.getChannelId(), strategy.getAppChannel());
        assertEquals("1.5.5261620", CrashReport.getUserData(app, "player_version"));

        // The config comes from the server asynchronously and is delivered on the main looper, so
        // the looper is run until iconConfig has been set.
        runMainLooperUntil(() -> manager.iconConfig != null);
        assertNotNull(manager.iconConfig);
        PackageManager pm = app.getPackageManager();
        // Holding a config changes nothing yet; the component stays in its manifest default until
        // the app moves to the background.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(new ComponentName(app, FESTIVAL)));

        background();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, FESTIVAL)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, SPLASH)));

        // only the first move counts; finishing (native_finish) applies the state again, here
        // without a config: the splash icon comes back
        manager.iconConfig = null;
        // A second move to the background leaves FESTIVAL enabled even though the config is now
        // null, which shows that only the first move applies the icon state.
        background();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, FESTIVAL)));
        // With no config, applyIconState falls back to the plain launcher: festival disabled,
        // splash enabled.
        manager.applyIconState();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, FESTIVAL)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, SPLASH)));
        // The manager is still registered on the default bus after all of this.
        assertTrue(EventBus.getDefault().isRegistered(manager));
    }

    /** What the application posts when its last started activity stops. */
    private static void background() {
        // mForeground set to false marks a move to the background; the assertions right after each
        // call rely on the manager having handled the post before post returns.
        ForegroundEvent event = new ForegroundEvent();
        event.mForeground = false;
        EventBus.getDefault().post(event);
    }
}

