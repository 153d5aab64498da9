package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config.input.StreamConfig;

/**
 * The auxiliary settings (floating ball, key/handle menu): mouse sensitivity, voice on a black
 * screen, key vibration, the text keyboard, gyro mouse and simulated gamepad vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class AuxiliarySettingsTest extends PlayScreen {

    Dialog openSettings() {
        click(R.id.layout_key_handle);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_auxiliary_settings).performClick();
        idle(0);
        return shownDialog();
    }

    void tapKey(String key) {
        View view = screen.keyboardPanel.findKeyView(key);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    Vibrator vibrator() {
        return app.getSystemService(Vibrator.class);
    }

    String lastUrl() {
        List<String> urls = player().getStartedUrls();
        return urls.get(urls.size() - 1);
    }

    @Test
    public void sensitivityKeyVibrationAndTheTextKeyboard() {
        start();
        Dialog settings = openSettings();
        SeekBar sensitivity = settings.findViewById(R.id.id_seekbar);
        sensitivity.setProgress(40);
        shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
        assertEquals(2.0f, StreamConfig.getInstance().getScale(), 0.001f);

        ((Switch) settings.findViewById(R.id.switch_keyboard_vibrator)).setChecked(false);
        click(R.id.layout_keyboard);
        tapKey("a");
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(player().getInputLog().contains("sendKeyboardEvent(4, false)"));
        ((Switch) settings.findViewById(R.id.switch_keyboard_vibrator)).setChecked(true);
        tapKey("a");
        assertTrue(shadowOf(vibrator()).isVibrating());

        ((Switch) settings.findViewById(R.id.switch_text_keyboard)).setChecked(false);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_keyboard).getVisibility());
    }

    @Test
    public void voiceOnABlackScreenNeedsTheMicrophone() {
        start();
        Dialog settings = openSettings();
        Switch voice = settings.findViewById(R.id.switch_voice);
        voice.setChecked(true);
        assertFalse(voice.isChecked());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(0x91, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(voice.isChecked());
        idle(500);
        assertTrue(lastUrl(), lastUrl().contains("&mic=1&"));
    }

    @Test
    public void gyroMouseAndSimulatedGamepadVibration() {
        start();
        Dialog settings = openSettings();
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
        player().simulateRumble(1, 3, 5);
        idle(0);
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());
    }
}
