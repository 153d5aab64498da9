/*
 * Drives the play screen's auxiliary settings dialog under Robolectric and checks each setting by
 * its effect: the stream config's scale, the shadow vibrator, the player's input log, a view's
 * visibility, the requested permission and the last stream URL. Each test calls start() first,
 * opens the dialog through the key/handle popup, and keeps the dialog to flip its switches later,
 * while keys and rumble are driven through the screen and the fake player. The last test clears
 * the shared OtgDeviceMonitor instance for its own run, puts it back in a finally block, and reads
 * pad vibrations through the PadVibrator shadow.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.input.StreamConfig;
import app.device.OtgDeviceMonitor;
import app.device.PhysicalInputTest;
import util.PreferenceUtils;

/**
 * The auxiliary settings (floating ball, key/handle menu): mouse sensitivity, voice on a black
 * screen, key vibration, the text keyboard, gyro mouse and simulated gamepad vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class AuxiliarySettingsTest extends PlayScreen {

    /**
     * Opens the dialog through two menus: the key/handle item shows a popup, and clicking the
     * auxiliary-settings entry in the latest popup window opens the dialog; idle(0) lets the main
     * looper show it before the shown dialog is returned.
     */
    Dialog openSettings() {
        click(R.id.layout_key_handle);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_auxiliary_settings).performClick();
        idle(0);
        return shownDialog();
    }

    /**
     * Sends a down and then an up with the same timestamp at (1, 1) inside the key view, so one
     * call is one full press and release; if findKeyView finds no view, the dispatch throws on
     * null.
     */
    void tapKey(String key) {
        View view = screen.keyboardPanel.findKeyView(key);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The system vibrator, whose Robolectric shadow records whether the phone vibrates and for how
     * long.
     */
    Vibrator vibrator() {
        return app.getSystemService(Vibrator.class);
    }

    @Test
    public void sensitivityKeyVibrationAndTheTextKeyboard() {
        start();
        Dialog settings = openSettings();
        SeekBar sensitivity = settings.findViewById(R.id.id_seekbar);
        // Progress 40 is expected to arrive as a scale of 2.0; setProgress does not call
        // onStopTrackingTouch, so the test calls the listener itself, as the end of a real drag
        // would.
        sensitivity.setProgress(40);
        shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
        assertEquals(2.0f, StreamConfig.getInstance().getScale(), 0.001f);

        ((Switch) settings.findViewById(R.id.switch_keyboard_vibrator)).setChecked(false);
        // Vibration is turned off first, then the text keyboard is opened from the floating ball
        // so its key views exist for tapKey.
        click(R.id.layout_keyboard);
        tapKey("a");
        assertFalse(shadowOf(vibrator()).isVibrating());
        // Turning vibration off must not drop the key event itself, which still reaches the
        // player.
        assertTrue(player().getInputLog().contains("sendKeyboardEvent(4, false)"));
        ((Switch) settings.findViewById(R.id.switch_keyboard_vibrator)).setChecked(true);
        tapKey("a");
        // The same key vibrates once the switch is back on, so the switch takes effect on a
        // keyboard that is already open.
        assertTrue(shadowOf(vibrator()).isVibrating());

        ((Switch) settings.findViewById(R.id.switch_text_keyboard)).setChecked(false);
        // The switch acts on the keyboard opened earlier and takes its container out of the
        // layout.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_keyboard).getVisibility());
    }

    @Test
    public void voiceOnABlackScreenNeedsTheMicrophone() {
        start();
        Dialog settings = openSettings();
        Switch voice = settings.findViewById(R.id.switch_voice);
        // Without RECORD_AUDIO the switch springs back off at once, and the screen asks for the
        // permission instead.
        voice.setChecked(true);
        assertFalse(voice.isChecked());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver a permission result by itself, so the test grants the
        // permission and calls the callback with request code 0x91; on a grant the switch turns
        // on.
        screen.onRequestPermissionsResult(0x91, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(voice.isChecked());
        // After 500 ms the last stream URL carries the microphone flag; passing the URL as the
        // message shows it if the check fails.
        idle(500);
        assertTrue(lastUrl(), lastUrl().contains("&mic=1&"));
    }

    @Test
    public void gyroMouseAndSimulatedGamepadVibration() {
        start();
        Dialog settings = openSettings();
        // Gyro mode 1 switches the gyro controller on, and the close option switches it off again.
        settings.findViewById(R.id.tv_sa_mode1).performClick();
        assertTrue(screen.gyroController.active);
        settings.findViewById(R.id.tv_sa_close).performClick();
        assertFalse(screen.gyroController.active);

        // without simulated vibration the phone stays still when the game rumbles
        player().simulateRumble(1, 3, 5);
        idle(0);
        assertFalse(shadowOf(vibrator()).isVibrating());
        ((Switch) settings.findViewById(R.id.switch_handle_vibrator)).setChecked(true);
        idle(1000);
        // With the switch on, the same rumble (1, 3, 5) vibrates the phone for 500 ms, the same
        // length the next test gets from the rumble (0, 200, 100).
        player().simulateRumble(1, 3, 5);
        idle(0);
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    @Config(shadows = PadVibrator.class)
    public void rumbleGoesToTheAttachedPadElseToThePhoneAtTheStoredStrength() {
        // The monitor is shared static state; it is cleared for this test and restored afterwards.
        OtgDeviceMonitor saved = OtgDeviceMonitor.instance;
        OtgDeviceMonitor.instance = null;
        try {
            start();
            // no pad: the phone vibrates 500 ms at the strength set in the auxiliary settings (4 of 10)
            PreferenceUtils.putInt(app, "simulate_handle_vibrator", 4);
            // The effect segments come from a static field of the shadow vibrator and are compared
            // with a 500 ms one-shot at amplitude 102, which is 4/10 of the 255 maximum; the
            // rumble's values of 200 and 100 play no part in the phone's strength.
            player().simulateRumble(0, 200, 100);
            idle(0);
            assertTrue(shadowOf(vibrator()).isVibrating());
            List<Object> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
            assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(500, 102)).getSegments(), segments);
            // No effect went to a pad while none was attached.
            assertEquals(Collections.emptyList(), PadVibrator.effects);

            // a pad attached: the pad rumbles, the phone does not
            vibrator().cancel();
            // The phone's vibration is cancelled first, so the next isVibrating check sees only
            // the pad's rumble; the pad is then built with a vibrator, registered with the shadow
            // input manager and reported to the monitor as added.
            InputDevice pad = InputDeviceBuilder.newBuilder().setId(11).setName("pad").setVendorId(0x45e)
                    .setSources(PhysicalInputTest.PAD_SOURCES).setHasVibrator(true).build();
            shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
            OtgDeviceMonitor.getInstance().onInputDeviceAdded(11);
            player().simulateRumble(0, 200, 100);
            idle(0);
            // The phone stays still once a pad takes the rumble; below, 200 is the larger of the
            // two motor values, and repeat index 0 loops the single 1000 ms step.
            assertFalse(shadowOf(vibrator()).isVibrating());
            // the stronger motor sets the strength, held until the game stops it
            assertEquals(Collections.singletonList(VibrationEffect.createWaveform(new long[]{1000}, new int[]{200}, 0)),
                    PadVibrator.effects);
        } finally {
            // Runs even when an assertion fails, so the cleared monitor never leaks into later
            // tests.
            OtgDeviceMonitor.instance = saved;
        }
    }

    /** An input device's vibrator: what the pad is asked to do, as the input service would see it. */
    @Implements(className = "android.hardware.input.InputDeviceVibrator", isInAndroidSdk = false)
    public static class PadVibrator {
        /**
         * Every effect sent to an input-device vibrator during a test, in order; the list is
         * static because Robolectric creates the shadow instances, and reset empties it.
         */
        static final List<VibrationEffect> effects = new ArrayList<>();

        /**
         * Stands in for the hidden class's vibrate, so the pad's request is recorded and goes
         * nowhere else.
         */
        @Implementation
        protected void vibrate(int uid, String opPkg, VibrationEffect effect, String reason, VibrationAttributes attributes) {
            effects.add(effect);
        }

        /**
         * Robolectric runs resetters between tests, so effects from one test never show up in the
         * next test's emptyList check.
         */
        @Resetter
        public static void reset() {
            effects.clear();
        }
    }
}
