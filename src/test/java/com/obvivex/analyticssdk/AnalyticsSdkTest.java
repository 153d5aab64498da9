package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obvivex.analyticssdk.entry.CrashHandler;
import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.CollectInfoManager;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.ExceptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackEndServer;
import utils.EventReporter;
import utils.StatisticsUtils;

/**
 * The analytics SDK started as the main page starts it, events from the Flutter side (report_event)
 * and from the play screen, stored in its database, sent to the back end's collect endpoint and
 * then removed; a crash stored by its handler.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {

    @Test
    public void eventsAreStoredSentAndRemovedAndACrashIsStored() throws Exception {
        BackEndServer server = BackEndServer.atSetting();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        Context app = activity.getApplicationContext();
        // Kept because start-up replaces it with the SDK's crash handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            BaseSdk.setDebug(false);
            BaseSdk.setRequestPermissionsCount(0);
            BaseSdk.initWithoutPrivacy(activity, "1", "test-channel", null, null, "analytics.example");
            BaseSdk.synchronizationSend(true);
            CrashHandler crashHandler = CrashHandler.getInstance(app);
            assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
            // its handling ends the process: no uncaught exception of this JVM may reach it
            Thread.setDefaultUncaughtExceptionHandler(previous);

            Map<String, String> fromDart = new HashMap<>();
            fromDart.put("id", "click_pay");
            fromDart.put("price", "6");
            // Passed the way the Flutter side's report_event passes it: the event id, a category
            // text and all the parameters.
            EventReporter.reportEvent(activity, fromDart.get("id"), "云办公", fromDart);
            Map<String, String> report = new HashMap<>();
            report.put("UserId", "42");
            StatisticsUtils.report(activity, "mobile_zjqd", "客户端启动", report);

            CollectDatabase db = CollectDatabase.getInstance(app);
            // Each event must reach the collect endpoint with its texts, and the stored event rows
            // must then be gone.
            waitFor(() -> uploaded(server, "click_pay", "云办公", "price") && uploaded(server, "mobile_zjqd", "UserId")
                    && uploaded(server, AnalyticsEvent.EVENT_LAUNCH, "test-channel")
                    && db.select(CollectDatabase.TYPE_EVENT, "").isEmpty());
            // the running session's row stays for the events still to come
            assertEquals(1, db.select(CollectDatabase.TYPE_SESSION, "").size());

            // It is private and called directly, so the crash is stored without the handler's
            // process-ending path.
            Method save = CrashHandler.class.getDeclaredMethod("saveCrashInfo", Throwable.class);
            save.setAccessible(true);
            // The cause's message must be stored along with the outer exception.
            save.invoke(crashHandler, new IllegalStateException("stream lost", new RuntimeException("socket closed")));
            List<DataPackable> crashes = db.select(CollectDatabase.TYPE_EXCEPTION, "");
            assertEquals(1, crashes.size());
            String message = new String(((ExceptionInfo) crashes.get(0)).message, StandardCharsets.UTF_8);
            assertTrue(message.contains("IllegalStateException: stream lost"));
            assertTrue(message.contains("socket closed"));
        } finally {
            page.pause().stop().destroy();
            Thread.setDefaultUncaughtExceptionHandler(previous);
            // The SDK stays started (its start-up timer would start it again with this test's
            // activity), but its collecting ends and its database, bound to this test's
            // application, is let go.
            CollectInfoManager.release();
            // The static singleton is cleared, so the next getInstance builds one for its own
            // application.
            Field db = CollectDatabase.class.getDeclaredField("uniqueInstance");
            db.setAccessible(true);
            db.set(null, null);
        }
    }

    private static boolean uploaded(BackEndServer server, String... texts) {
        for (byte[] upload : server.store.collected) {
            String body = new String(upload, StandardCharsets.UTF_8);
            boolean all = true;
            for (String text : texts) {
                all &= body.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails after 15 s instead of waiting forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
