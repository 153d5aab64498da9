/*
 * Robolectric tests of what the process sets up before any screen opens, and of how activity
 * lifecycle steps move the current-activity tracker, the ForegroundEvent on the bus and the
 * background flag. Only the second test registers this instance on the default EventBus, and each
 * ForegroundEvent it receives is kept in a list so the test can count what each lifecycle step
 * posted.
 */
package com.calnelor.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.event.ForegroundEvent;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.platform.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Filled by onForeground, and only while this instance is registered on the bus. JUnit makes a
     * new test instance for each test method, so every test starts with an empty list.
     */
    private final List<ForegroundEvent> events = new ArrayList<>();

    @Subscribe
    public void onForeground(ForegroundEvent event) {
        events.add(event);
    }

    @Test
    public void processStartsWithTheApplicationSetUp() {
        // These three checks run before any activity exists, so the application class, its static
        // instance and the player's initialized state must all come from application start alone.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), CloudGameApplication.getInstance());
        assertTrue(YokaCapturePlayer.isInitialized());
        // the refresh defaults: a new layout gets the classic header and footer
        ActivityController<LoginAuthActivity> controller = Robolectric.buildActivity(LoginAuthActivity.class).setup();
        LoginAuthActivity activity = controller.get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        activity.setContentView(layout);
        // Runs the tasks queued on the main looper before the header and footer are read.
        ShadowLooper.idleMainLooper();
        assertTrue(layout.getRefreshHeader() instanceof ClassicsHeader);
        assertTrue(layout.getRefreshFooter() instanceof ClassicsFooter);
        // The activity that was just set up is the one the tracker reports.
        assertSame(activity, ActivityTracker.currentActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void activityTrackingFollowsForegroundAndBackground() throws Exception {
        // The default bus is shared by all tests, so the finally block unregisters this instance
        // even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            ActivityController<LoginAuthActivity> first = Robolectric.buildActivity(LoginAuthActivity.class).setup();
            // the one-key-login page's protocol text is re-margined when it resumes
            Field field = LoginAuthActivity.class.getDeclaredField("mProtocolTV");
            // The protocol text view is held in a private field, so it is read by reflection.
            field.setAccessible(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TextView) field.get(first.get())).getLayoutParams();
            // The expected left margin is 30 dp converted to pixels for this activity.
            assertEquals(util.ScreenUtils.dpToPx(first.get(), 30), params.leftMargin);

            ActivityController<LoginAuthActivity> second = Robolectric.buildActivity(LoginAuthActivity.class).setup();
            assertSame(second.get(), ActivityTracker.currentActivity());
            // Stopping the first activity while the second is still started posts nothing.
            // Stopping the last started one posts exactly one event, and its mForeground is false.
            first.pause().stop();
            assertTrue(events.isEmpty());
            second.pause().stop();
            assertEquals(1, events.size());
            assertFalse(events.get(0).mForeground);
            // After 2.9 s of main-looper time the flag is still false, and 0.2 s later it is true.
            // The switch therefore lands somewhere between 2.9 s and 3.1 s after the last stop.
            ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
            assertFalse(App.Companion.getBackground());
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertTrue(App.Companion.getBackground());
            // Coming back to the foreground clears the flag at once, without any idling.
            second.start().resume();
            assertFalse(App.Companion.getBackground());
            second.pause().stop().destroy();
            // Once the second activity is destroyed, the tracker falls back to the first one, even
            // though the first is stopped.
            assertSame(first.get(), ActivityTracker.currentActivity());
            first.destroy();
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
