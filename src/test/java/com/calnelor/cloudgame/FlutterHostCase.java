package com.calnelor.cloudgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.AdLoader;
import app.cloud.net.WebSocketManager;
import app.platform.FlutterEngineWarmer;
import brivenix.AdManager2;
import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.AppEnv;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.action.ActionService;
import com.obvivex.analyticssdk.action.ActionSupport;
import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.entry.AppContext;
import com.obvivex.analyticssdk.entry.BaseConfig;
import com.obvivex.analyticssdk.entry.BaseSdkEntry;
import com.obvivex.analyticssdk.entry.CrashHandler;
import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.CollectInfoManager;
import com.obvivex.analyticssdk.support.DataPackSet;
import com.obvivex.analyticssdk.support.DataPacker;
import com.obvivex.analyticssdk.support.DeviceInfo;
import com.obvivex.analyticssdk.support.DeviceInfoManager;
import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.analyticssdk.support.InstalledAppsInfo;
import com.obvivex.analyticssdk.support.SessionInfo;
import com.obvivex.analyticssdk.util.ResourceUtil;
import com.obvivex.analyticssdk.util.SecurityUtil;
import com.obvivex.analyticssdk.util.SystemUtil;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import logging.LogUploader;
import zentenor.AppIconManager;
import zentenor.OneKeyLoginManager;

/**
 * Base of the start tests: starts screens as the program does, plays the Dart side on the main
 * page's channel, and leaves the static state (engine cache, bus registrations, singletons the main
 * page makes) as it found it.
 */
public abstract class FlutterHostCase {
    /**
     * Cache key of the main page's engine. AppLauncher reads it under the same string.
     */
    protected static final String ENGINE = "flutter_lw_engine";
    protected static final String CHANNEL = "com.lingwoyun.game/native";

    /** Singletons the start reaches: their static fields are put back after each test. */
    private static final Class<?>[] APP_STATE = {App.class, FlutterChannelManager.class, AppIconManager.class,
            OneKeyLoginManager.class, LogUploader.class, AdLoader.class, AdManager2.class, WebSocketManager.class};
    /** The analytics SDK the main page starts: put back after the test class (see restoreSdkState). */
    private static final Class<?>[] SDK_STATE = {BaseSdk.class, BaseSdkEntry.class, AnalyticsEvent.class, AppEnv.class,
            ActionService.class, ActionSupport.class, HttpHelper.class, AppContext.class, BaseConfig.class, CrashHandler.class,
            CollectDatabase.class, CollectInfoManager.class, DataPackSet.class, DataPacker.class, DeviceInfo.class,
            DeviceInfoManager.class, EventInfo.class, InstalledAppsInfo.class, SessionInfo.class, ResourceUtil.class,
            SecurityUtil.class, SystemUtil.class};
    /**
     * Taken once per test class, before any test of that class.
     */
    private static Map<Field, Object> sdkState;
    /**
     * 0 means the main page was not opened in this class. Otherwise it holds the millisecond time
     * of the last openMainPage().
     */
    private static long sdkStarted;

    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Thread.UncaughtExceptionHandler uncaught;
    private Map<Field, Object> appState;

    @BeforeClass
    public static void keepSdkState() throws Exception {
        sdkState = statics(SDK_STATE);
        // Statics outlive a test class in the same JVM, so this is reset for each class.
        sdkStarted = 0;
    }

    /** Each start that finds it not started yet also schedules a second one 10 s later: the last of these has to find it started. */
    @AfterClass
    public static void restoreSdkState() throws Exception {
        // Waits until 10.5 s after the last start, which is the 10 s second start plus 0.5 s of
        // margin. max(0, …) keeps the sleep from going negative, which Thread.sleep rejects.
        if (sdkStarted > 0) Thread.sleep(Math.max(0, sdkStarted + 10500 - System.currentTimeMillis()));
        CollectInfoManager.cancelRemoteTask();
        restore(sdkState);
    }

    @Before
    public void keepAppState() throws Exception {
        // Saved before the test because the analytics SDK the main page starts replaces it.
        uncaught = Thread.getDefaultUncaughtExceptionHandler();
        appState = statics(APP_STATE);
    }

    @After
    public void restoreAppState() throws Exception {
        // Closed newest first. Activities the test already destroyed are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) started.get(i).pause().stop().destroy();
        }
        // Guarded because a test may never have caused this registration.
        if (EventBus.getDefault().isRegistered(FlutterChannelManager.INSTANCE)) EventBus.getDefault().unregister(FlutterChannelManager.INSTANCE);
        // Only an instance created during this test is unregistered. One that existed before the
        // test stays registered.
        if (AppIconManager.instance != null && appState.get(AppIconManager.class.getField("instance")) == null) {
            EventBus.getDefault().unregister(AppIconManager.instance);
        }
        // Removed so that the next test does not get this test's engine from the cache.
        FlutterEngineCache.getInstance().remove(ENGINE);
        // Closed while instance still points at the one this test made, before restore() puts the
        // old value back.
        if (WebSocketManager.instance != null) WebSocketManager.instance.close();
        // Runs after the unregistering and closing above, which need the instances the test made.
        restore(appState);
        // the analytics SDK the main page starts puts its crash handler there, which ends the process
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
    }

    private static Map<Field, Object> statics(Class<?>... classes) throws IllegalAccessException {
        Map<Field, Object> values = new HashMap<>();
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                // Only static non-final fields are saved, since only those can be set back.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    values.put(f, f.get(null));
                }
            }
            // Nested classes are included recursively.
            values.putAll(statics(c.getDeclaredClasses()));
        }
        return values;
    }

    private static void restore(Map<Field, Object> values) throws IllegalAccessException {
        // Sets every saved value back, null included.
        for (Map.Entry<Field, Object> e : values.entrySet()) e.getKey().set(null, e.getValue());
    }

    /** Creates, starts and resumes the activity of the intent (closed again after the test). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. An implicit intent has none and fails here with a
        // NullPointerException.
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        // Recorded before setup(), so restoreAppState still closes it if setup throws.
        started.add(controller);
        return controller.setup().get();
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : started) if (c.get() == activity) return c;
        // Only activities opened through start() have a controller.
        throw new IllegalArgumentException();
    }

    /** The next activity the app started, started. */
    protected <T extends Activity> T startNext() throws ClassNotFoundException {
        // With no started activity the intent is null, and start() fails.
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The main page as the splash opens it once the user has agreed: engine warmed, then launched. */
    protected FlutterMainPageActivity openMainPage() throws ClassNotFoundException {
        FlutterEngineWarmer.INSTANCE.warmUp();
        FlutterMainPageActivity.Companion.launch(app);
        // Marks the start so that restoreSdkState can wait out the SDK's second start.
        sdkStarted = System.currentTimeMillis();
        FlutterMainPageActivity page = startNext();
        // Put back straight after the page starts the SDK, whose crash handler ends the process.
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        return page;
    }

    protected static DartExecutor dart() {
        // Only valid once the engine is cached, as after openMainPage(). Otherwise get() returns
        // null.
        return FlutterEngineCache.getInstance().get(ENGINE).getDartExecutor();
    }

    /** A call from the Dart side on the main channel. */
    protected static DartExecutor.Reply call(String method, Object arguments) {
        return dart().deliverMethodCall(CHANNEL, method, arguments);
    }

    /** The calls native code made to Dart on the main channel, as "method(arguments)". */
    protected static List<String> toDart() {
        List<String> calls = new ArrayList<>();
        for (MethodCall call : dart().getInvokedMethods(CHANNEL)) calls.add(call.toString());
        return calls;
    }
}
