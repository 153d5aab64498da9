/*
 * Drives keyboard, mouse and gamepad input through the key mapper, the OTG device monitor, the
 * render view and the gamepad handler, and checks what reaches the player by reading its input
 * log, a list of call strings in call order. JUnit builds a new test instance for each test, so
 * each test gets its own player, handler and empty log. The monitor is a static singleton: setUp
 * clears it so getInstance builds a fresh one, and tearDown puts back the one that was there.
 * Between those two calls the test object listens on the default EventBus to collect mouse-connect
 * events.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.input.KeyCodeMapper;
import events.OtgMouseConnectEvent;
import otg.GamepadHandler;

/**
 * A physical keyboard, mouse and gamepad, wired to the player as BaseGamePlayActivity does
 * (initPlayer, dispatchGamepadKey, onGenericMotionEvent), and the OTG monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicalInputTest {
    /**
     * Source bits of the events that padKey builds; the gamepad tests use it to mark events as
     * coming from a pad.
     */
    public static final int PAD_SOURCES = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_KEYBOARD;

    private final Application app = RuntimeEnvironment.getApplication();
    private final YokaCapturePlayer player = new YokaCapturePlayer();
    /**
     * Bound to this test's player, so every pad state the handler sends lands in the same log the
     * assertions read.
     */
    private final GamepadHandler gamepadHandler = new GamepadHandler(app, player);
    /**
     * Filled by onMouse while the test is registered on the bus; one entry per
     * OtgMouseConnectEvent posted.
     */
    private final List<OtgMouseConnectEvent> mouseEvents = new ArrayList<>();
    /**
     * Holds the singleton found before the test, so tearDown can restore it after the test has
     * replaced it.
     */
    private OtgDeviceMonitor savedMonitor;

    @Subscribe
    public void onMouse(OtgMouseConnectEvent event) {
        mouseEvents.add(event);
    }

    @Before
    public void setUp() {
        // Nulling the static instance makes the next getInstance build a new monitor, so no
        // devices or mouse state carry over from an earlier test.
        savedMonitor = OtgDeviceMonitor.instance;
        OtgDeviceMonitor.instance = null;
        // The shadow package manager reports USB host support for the monitor each test builds.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // Registration lets onMouse receive mouse-connect events. The default bus is process-wide,
        // so tearDown must unregister or this instance would keep getting events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        OtgDeviceMonitor.instance = savedMonitor;
    }

    @Test
    public void keysMapToScanCodes() {
        // Letters map to a consecutive run: A is 4 and Z is 29, so the 26 letters fill 4 to 29,
        // and digits 1 to 0 fill 30 to 39.
        assertEquals(4, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_A, 0)));
        assertEquals(29, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_Z, 0)));
        assertEquals(30, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_1, 0)));
        assertEquals(39, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_0, 0)));
        assertEquals(69, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_F12, 0)));
        // Modifier and numpad keys get their own codes: left Shift is 225 and numpad Enter is 88,
        // and numpad Enter needs no Num Lock meta state.
        assertEquals(225, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_SHIFT_LEFT, 0)));
        assertEquals(88, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_NUMPAD_ENTER, 0)));
        // numpad digits count only with Num Lock on
        assertEquals(34, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.META_NUM_LOCK_ON)));
        // With meta 0 the same numpad 5 that gave 34 gives 0, the value shared with any key that
        // has no scan code.
        assertEquals(0, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_NUMPAD_5, 0)));
        // pad buttons have no scan code; Back and volume stay with the system
        assertEquals(0, KeyCodeMapper.toScanCode(key(KeyEvent.KEYCODE_BUTTON_A, 0)));
        // Back is kept for the system, while Escape, also a way back out on many keyboards, is not
        // a system key and so can go on to the game.
        assertTrue(KeyCodeMapper.isSystemKey(KeyEvent.KEYCODE_BACK));
        assertFalse(KeyCodeMapper.isSystemKey(KeyEvent.KEYCODE_ESCAPE));
    }

    @Test
    public void mouseIsToldApartAndItsCapturedInputReachesThePlayer() {
        // Because setUp cleared the singleton, this builds a new monitor.
        OtgDeviceMonitor monitor = OtgDeviceMonitor.getInstance();
        // dispatchGamepadKey's test for a mouse, whose Back/Forward/Menu keys become buttons
        assertTrue(monitor.matchesSourceMask(InputDevice.SOURCE_MOUSE, InputDevice.SOURCE_MOUSE));
        // The relative-mouse source that captured pointer events carry also passes when it is both
        // the device source and the mask.
        assertTrue(monitor.matchesSourceMask(InputDevice.SOURCE_MOUSE_RELATIVE, InputDevice.SOURCE_MOUSE_RELATIVE));
        assertFalse(monitor.matchesSourceMask(InputDevice.SOURCE_KEYBOARD, InputDevice.SOURCE_MOUSE));
        // Keyboard and touchscreen sources fail the mouse mask, so their keys are not turned into
        // mouse buttons.
        assertFalse(monitor.matchesSourceMask(InputDevice.SOURCE_TOUCHSCREEN, InputDevice.SOURCE_MOUSE));

        // with the pointer captured, the mouse moves and clicks through the render view
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        // The game-play layout supplies the real render view, looked up by id on the next line.
        activity.setContentView(R.layout.activity_game_play);
        YokaCaptureGLSurfaceView glView = activity.findViewById(R.id.surface_view);
        glView.setRender(player);
        // A sensitivity of 1 lets the move deltas through unchanged: the event's 5 and -3 reach
        // the player as 5 and -3.
        glView.setMouseSensitivity(1f);
        glView.onCapturedPointerEvent(mouse(MotionEvent.ACTION_MOVE, 5, -3, 0));
        // Only the secondary button is down here, and the player gets it as button 3.
        glView.onCapturedPointerEvent(mouse(MotionEvent.ACTION_BUTTON_PRESS, 0, 0, MotionEvent.BUTTON_SECONDARY));
        glView.onCapturedPointerEvent(mouse(MotionEvent.ACTION_BUTTON_RELEASE, 0, 0, 0));
        // The release event carries button state 0, yet the test expects it to report button 3
        // again, the button that went down before it.
        assertEquals(Arrays.asList("sendMouseMoveEvent(5, -3)", "sendMouseButton(true, 3)", "sendMouseButton(false, 3)"),
                player.getInputLog());
        // Runs the activity through its remaining lifecycle steps so the view and activity are
        // torn down before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void gamepadKeysAndSticksGoToThePlayerAsPadState() {
        // Pad 5 is the first pad seen, so its A press becomes controller 0; the first log entry
        // shows A as 4096 with mask 1.
        gamepadHandler.handleKeyDown(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 5));
        // Stick motion from a pad is consumed, so handleMotion returns true. The button field then
        // reads 4100, that is 4096 for A held plus 4 for hat left, and the 1.0 and -0.5 stick
        // values show up as 32767 and 16384.
        assertTrue(gamepadHandler.handleMotion(stick(5, 1f, -0.5f, 1f, -1f)));
        // Releasing A clears 4096 and leaves only the hat's 4, while the stick and trigger values
        // stay as they were.
        gamepadHandler.handleKeyUp(padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 5));
        // a second pad is controller 1; both are active
        gamepadHandler.handleKeyDown(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1, 6));
        // keyboard keys and mouse motion are not pad input
        KeyEvent keyboardKey = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 7, 0, 0,
                InputDevice.SOURCE_KEYBOARD);
        // A keyboard-source key from device 7 adds nothing to the log.
        gamepadHandler.handleKeyDown(keyboardKey);
        // Mouse motion is not consumed, so the caller can pass it on elsewhere.
        assertFalse(gamepadHandler.handleMotion(mouse(MotionEvent.ACTION_MOVE, 5, 5, 0)));

        // The last entry is the second pad as controller 1 with R1 as 512; its mask 3 sets the
        // bits for both controllers 0 and 1.
        assertEquals(Arrays.asList(
                "sendControllerInput(true, 0, 1, 4096, 0, 0, 0, 0, 0, 0, X360)",
                // left stick right and up, right trigger full, hat left (d-pad left, 4)
                "sendControllerInput(true, 0, 1, 4100, 0, -1, 32767, 16384, 0, 0, X360)",
                "sendControllerInput(true, 0, 1, 4, 0, -1, 32767, 16384, 0, 0, X360)",
                "sendControllerInput(true, 1, 3, 512, 0, 0, 0, 0, 0, 0, X360)"), player.getInputLog());
    }

    @Test
    public void anAddedDeviceIsNotifiedAndAMouseSwitchesToPointerMode() {
        OtgDeviceMonitor monitor = OtgDeviceMonitor.getInstance();
        // A device made up of the mouse source only, id 12, which the monitor must look up through
        // the input manager.
        InputDevice mouse = InputDeviceBuilder.newBuilder().setId(12).setName("mouse").setVendorId(0x46d)
                .setSources(InputDevice.SOURCE_MOUSE).build();
        // The shadow input manager must know the device before onInputDeviceAdded runs, since the
        // monitor is handed only the id.
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(mouse);
        // Called directly as the input manager's listener would be.
        monitor.onInputDeviceAdded(12);

        assertTrue(monitor.hasMouse());
        // Exactly one mouse-connect event reaches the bus for one added mouse.
        assertEquals(1, mouseEvents.size());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("yokagame_channel", notification.getChannelId());
        assertEquals(app.getString(R.string.otg_state_connected), shadowOf(notification).getContentTitle());
        // The content text is the mouse type's name followed by one space.
        assertEquals(app.getString(R.string.otg_type_mouse) + " ", shadowOf(notification).getContentText());

        // removing the last device takes the notification away
        monitor.onInputDeviceRemoved(12);
        // Once id 12 is removed the monitor no longer reports a mouse.
        assertFalse(monitor.hasMouse());
        assertEquals(Collections.emptyList(), shadowOf(manager).getAllNotifications());
    }

    private static KeyEvent key(int keyCode, int meta) {
        // A down event with no device or source, so only the key code and meta state drive the
        // mapping.
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta);
    }

    private static KeyEvent padKey(int action, int keyCode, int deviceId) {
        // Down or up key from the given device id carrying PAD_SOURCES, so the handler treats it
        // as pad input.
        return new KeyEvent(0, 0, action, keyCode, 0, 0, deviceId, 0, 0, PAD_SOURCES);
    }

    /**
     * One joystick move event from the given device, with left stick x and y, right trigger and
     * hat x set as axis values.
     */
    private static MotionEvent stick(int deviceId, float x, float y, float rightTrigger, float hatX) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // On this axis, negative y means up, which is why stick(5, 1f, -0.5f, ...) is described as
        // right and up.
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, rightTrigger);
        coords.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /**
     * One captured-pointer event from device 3 with relative-mouse source; dx and dy go in the x
     * and y coordinates and buttons in the button state.
     */
    private static MotionEvent mouse(int action, float dx, float dy, int buttons) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        // Marks the pointer as a mouse tool so the render view sees it as a mouse.
        props.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = dx;
        coords.y = dy;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, buttons, 1, 1, 3, 0, InputDevice.SOURCE_MOUSE_RELATIVE, 0);
    }
}
