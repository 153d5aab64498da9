package eltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * The touch screen as a mouse: the play screen's render view (activity_game_play's surface_view)
 * with the player set on it as BaseGamePlayActivity.initPlayer does; what reaches the player is read
 * from its input log.
 */
@RunWith(RobolectricTestRunner.class)
// TouchPointer times taps by System.currentTimeMillis: instrumented, it reads the looper's clock
@Config(instrumentedPackages = "eltenia")
public class TouchScreenMouseTest {
    private ActivityController<Activity> screen;
    private YokaCaptureGLSurfaceView glView;
    private YokaCapturePlayer player;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        activity.setContentView(R.layout.activity_game_play);
        glView = activity.findViewById(R.id.surface_view);
        player = new YokaCapturePlayer();
        glView.setRender(player);
        // Moves are scaled by 1.5: a drag of (60, 30) reaches the player as (90, 45).
        glView.setMouseSensitivity(1.5f);
        // the clock starts near 0 here; a lift within 300 ms of time 0 would be taken for the end
        // of a three-finger gesture
        idle(1000);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void tapClicksHoldPressesAndStillHoldRightClicks() {
        // a quick tap: left press, released 100 ms later
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // Down and up come at the same time, so this is a tap. Its release is sent only after 100
        // ms of looper time.
        idle(100);
        assertEquals(Arrays.asList("sendMouseButton(true, 1)", "sendMouseButton(false, 1)"), player.getInputLog());

        // a hold presses; dragging moves (times the sensitivity) with the button down
        player.clearInputLog();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Holding still for 300 ms presses the button before any move.
        idle(300);
        touch(MotionEvent.ACTION_MOVE, 160, 130);
        touch(MotionEvent.ACTION_UP, 160, 130);
        idle(200);
        assertEquals(Arrays.asList("sendMouseButton(true, 1)", "sendMouseMoveEvent(90, 45)", "sendMouseButton(false, 1)"),
                player.getInputLog());

        // a hold without moving past the long-press time adds a right click
        player.clearInputLog();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // 600 ms without moving passes the long-press time.
        idle(600);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(100);
        assertEquals(Arrays.asList("sendMouseButton(true, 1)", "sendMouseButton(false, 1)",
                "sendMouseButton(true, 3)", "sendMouseButton(false, 3)"), player.getInputLog());

        // the wheel of a mouse over the view scrolls (-1 is down: 0xFFFF)
        player.clearInputLog();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        glView.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, coords));
        assertEquals(Collections.singletonList("sendMouseScroll(65535)"), player.getInputLog());
    }

    @Test
    public void pinchZoomsOnlyInAdjustMode() {
        pinch();
        // Outside adjust mode a pinch leaves the scale at exactly 1.
        assertEquals(1f, player.getRenderData().scale, 0f);

        glView.setOperationMode(MouseMode.ADJUST);
        player.clearInputLog();
        pinch();
        assertTrue(player.getRenderData().scale > 1.5f);
        // adjusting the picture sends no mouse input
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(100);
        assertEquals(Collections.emptyList(), player.getInputLog());
    }

    /** Two fingers 100 px apart spread to 300 px. */
    private void pinch() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The second finger is pointer index 1, carried in the action's index bits.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // Each step widens the gap by 40 px. Span 120 puts the fingers at x 180 and 420.
        for (int span = 120; span <= 300; span += 20) {
            twoFingers(MotionEvent.ACTION_MOVE, 200 - span, 200 + span);
        }
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 500);
        touch(MotionEvent.ACTION_UP, -100, 200);
        // Lets any pending tap timing run out before the next gesture.
        idle(500);
    }

    private void twoFingers(int action, int x0, int x1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].y = 200;
        }
        coords[0].x = x0 + 100;
        coords[1].x = x1 + 100;
        // The looper's clock, which idle() advances, so event times and tap timing agree.
        long now = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // This single-pointer obtain sets no source, so the touch screen is set here.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        glView.dispatchTouchEvent(event);
    }

    private static MotionEvent event(int action, int source, MotionEvent.PointerCoords coords) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        // A mouse tool type with a mouse source, so the view handles it as generic motion from a
        // mouse.
        props.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, source, 0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
