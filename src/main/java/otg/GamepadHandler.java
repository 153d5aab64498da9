/*
 * Keeps one Pad record per input device id. Key events fill in buttons and digital triggers, and
 * motion events fill in sticks, analog triggers and the hat. After every change the handler sends
 * that pad's whole state to the player in one call, together with a mask of every controller
 * number in use. sendRumble looks up the vibrator through the same records, and release cancels
 * rumble and clears them, so the next pad used starts again at number 0.
 */
package otg;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import java.util.HashSet;
import java.util.Set;

import gamepad.GamepadType;

/**
 * Physical gamepads: their buttons, sticks and triggers go to the player as XInput (X360) pad
 * state, one controller number per pad in the order the pads are first used. Rumble from the game
 * goes to the pad's own vibrator.
 */
public class GamepadHandler {

    // XInput button bits, the same the on-screen pad sends
    private static final short DPAD_UP = 0x0001;
    private static final short DPAD_DOWN = 0x0002;
    private static final short DPAD_LEFT = 0x0004;
    private static final short DPAD_RIGHT = 0x0008;
    private static final short START = 0x0010;
    private static final short BACK = 0x0020;
    private static final short LEFT_THUMB = 0x0040;
    private static final short RIGHT_THUMB = 0x0080;
    private static final short LB = 0x0100;
    private static final short RB = 0x0200;
    private static final short GUIDE = 0x0400;
    private static final short A = 0x1000;
    private static final short B = 0x2000;
    private static final short X = 0x4000;
    private static final short Y = (short) 0x8000;

    /** One step of the rumble waveform, repeated until the game stops it. */
    private static final long RUMBLE_STEP_MS = 1000;

    private final YokaCapturePlayer player;
    /** Pads by input device id. */
    private final SparseArray<Pad> pads = new SparseArray<>();
    /**
     * Vibrators that sendRumble started and has not yet stopped, so release can cancel them.
     */
    private final Set<Vibrator> rumbling = new HashSet<>();

    private static final class Pad {
        /**
         * XInput slot from 0 to 3, fixed when padFor first sees the device.
         */
        final short number;
        short buttons;
        /** D-pad bits from the hat axes, apart from the d-pad keys so each releases only its own. */
        short hat;
        /**
         * Digital L2/R2 held down. While one is true, send reports that trigger as full (0xFF)
         * over its analog value.
         */
        boolean leftTriggerKey;
        boolean rightTriggerKey;
        byte leftTrigger;
        byte rightTrigger;
        short leftStickX;
        short leftStickY;
        short rightStickX;
        short rightStickY;

        Pad(short number) {
            this.number = number;
        }
    }

    public GamepadHandler(Context context, YokaCapturePlayer player) {
        this.player = player;
    }

    public void handleKeyDown(KeyEvent event) {
        handleKey(event, true);
    }

    public void handleKeyUp(KeyEvent event) {
        handleKey(event, false);
    }

    private void handleKey(KeyEvent event, boolean down) {
        // Keys from keyboards or other sources return here, before any pad record is made.
        if (!isFromPad(event)) {
            return;
        }
        int keyCode = event.getKeyCode();
        Pad pad = padFor(event.getDeviceId());
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            pad.leftTriggerKey = down;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            pad.rightTriggerKey = down;
        } else {
            short bit = buttonFor(keyCode);
            // Unmapped keys send nothing and leave the pad state as it was.
            if (bit == 0) {
                return;
            }
            // Sets or clears only this key's bit. For example, buttons 0x1000 (A) with B pressed
            // gives 0x3000, and releasing B gives 0x1000 again.
            pad.buttons = (short) (down ? pad.buttons | bit : pad.buttons & ~bit);
        }
        send(pad);
    }

    /**
     * Sticks, analog triggers and the hat of a pad; false for any other motion, which is left to
     * the caller.
     */
    public boolean handleMotion(MotionEvent event) {
        // Motion that is not a move, even from a pad, is left to the caller as well.
        if (!isFromPad(event) || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        Pad pad = padFor(event.getDeviceId());
        // Most pads put the right stick on Z/RZ, some on RX/RY (then the triggers are elsewhere).
        InputDevice device = event.getDevice();
        boolean rxRy = device != null && device.getMotionRange(MotionEvent.AXIS_Z) == null
                && device.getMotionRange(MotionEvent.AXIS_RX) != null;
        // Android's Y axes point down, XInput's up.
        pad.leftStickX = stick(event.getAxisValue(MotionEvent.AXIS_X));
        pad.leftStickY = stick(-event.getAxisValue(MotionEvent.AXIS_Y));
        // With no Z axis but an RX axis, the right stick reads RX/RY. A null device falls back to
        // Z/RZ.
        pad.rightStickX = stick(event.getAxisValue(rxRy ? MotionEvent.AXIS_RX : MotionEvent.AXIS_Z));
        pad.rightStickY = stick(-event.getAxisValue(rxRy ? MotionEvent.AXIS_RY : MotionEvent.AXIS_RZ));
        // Some pads report triggers on BRAKE/GAS rather than LTRIGGER/RTRIGGER. Taking the larger
        // of each pair covers both kinds.
        pad.leftTrigger = trigger(Math.max(event.getAxisValue(MotionEvent.AXIS_LTRIGGER),
                event.getAxisValue(MotionEvent.AXIS_BRAKE)));
        pad.rightTrigger = trigger(Math.max(event.getAxisValue(MotionEvent.AXIS_RTRIGGER),
                event.getAxisValue(MotionEvent.AXIS_GAS)));
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        short hat = 0;
        // The 0.5 thresholds turn hat values into d-pad bits. For example, hatX -1 and hatY 1 give
        // LEFT|DOWN, which is 0x0006.
        if (hatX < -0.5f) {
            hat |= DPAD_LEFT;
        } else if (hatX > 0.5f) {
            hat |= DPAD_RIGHT;
        }
        if (hatY < -0.5f) {
            hat |= DPAD_UP;
        } else if (hatY > 0.5f) {
            hat |= DPAD_DOWN;
        }
        // Replaced whole on each move, so a centred hat clears its bits without touching d-pad key
        // bits in buttons.
        pad.hat = hat;
        send(pad);
        // True tells the caller the event was consumed.
        return true;
    }

    /**
     * Rumble for one controller: the stronger motor (16-bit) sets the strength of the pad's
     * vibrator, 0 stops it. A controller number no pad has used yet goes to the first attached
     * pad.
     */
    public void sendRumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
        Vibrator vibrator = vibratorFor(controllerNumber);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Takes the stronger motor as unsigned 16-bit and keeps its top 8 bits. For example, low
        // 0x8000 and high 0x2000 give 0x80, which is 128, inside the 1 to 255 amplitude range.
        int strength = Math.max(lowFreqMotor & 0xFFFF, highFreqMotor & 0xFFFF) >> 8;
        if (strength == 0) {
            vibrator.cancel();
            rumbling.remove(vibrator);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeat index 0 loops the single step, so the rumble lasts until a strength-0 call or
            // release cancels it.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{RUMBLE_STEP_MS}, new int[]{strength}, 0));
        } else {
            // This form takes no amplitude. The pattern waits 0 ms, vibrates for one step, then
            // repeats from index 0.
            vibrator.vibrate(new long[]{0, RUMBLE_STEP_MS}, 0);
        }
        rumbling.add(vibrator);
    }

    /** Stops any rumble and forgets the pads; the session they played in is over. */
    public void release() {
        for (Vibrator vibrator : rumbling) {
            vibrator.cancel();
        }
        rumbling.clear();
        pads.clear();
    }

    private Vibrator vibratorFor(short controllerNumber) {
        // Looks first for the pad holding this number. If its device is gone, the search goes on.
        for (int i = 0; i < pads.size(); i++) {
            if (pads.valueAt(i).number == controllerNumber) {
                InputDevice device = InputDevice.getDevice(pads.keyAt(i));
                if (device != null) {
                    return device.getVibrator();
                }
            }
        }
        // Falls back to the first attached joystick device. With none, the method returns null and
        // sendRumble does nothing.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                return device.getVibrator();
            }
        }
        return null;
    }

    private void send(Pad pad) {
        short activeMask = 0;
        for (int i = 0; i < pads.size(); i++) {
            // Sets bit n for each controller number n. For example, pads numbered 0 and 1 give the
            // mask 0b11, which is 3.
            activeMask |= (short) (1 << pads.valueAt(i).number);
        }
        byte leftTrigger = pad.leftTriggerKey ? (byte) 0xFF : pad.leftTrigger;
        byte rightTrigger = pad.rightTriggerKey ? (byte) 0xFF : pad.rightTrigger;
        // Buttons and hat are ORed here, so a d-pad direction counts as held while either the key
        // or the hat holds it.
        player.sendControllerInput(true, pad.number, activeMask, (short) (pad.buttons | pad.hat),
                leftTrigger, rightTrigger, pad.leftStickX, pad.leftStickY, pad.rightStickX, pad.rightStickY,
                GamepadType.X360);
    }

    private Pad padFor(int deviceId) {
        Pad pad = pads.get(deviceId);
        if (pad == null) {
            // XInput has four controller slots
            pad = new Pad((short) (pads.size() & 3));
            pads.put(deviceId, pad);
        }
        return pad;
    }

    private static boolean isFromPad(InputEvent event) {
        int source = event.getSource();
        // Either the full gamepad or the full joystick source bits count.
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static short buttonFor(int keyCode) {
        // Maps Android pad and d-pad key codes to the XInput bits above. handleKey deals with
        // L2/R2 before reaching this.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                return A;
            case KeyEvent.KEYCODE_BUTTON_B:
                return B;
            case KeyEvent.KEYCODE_BUTTON_X:
                return X;
            case KeyEvent.KEYCODE_BUTTON_Y:
                return Y;
            case KeyEvent.KEYCODE_BUTTON_L1:
                return LB;
            case KeyEvent.KEYCODE_BUTTON_R1:
                return RB;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return LEFT_THUMB;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return RIGHT_THUMB;
            case KeyEvent.KEYCODE_BUTTON_START:
                return START;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return BACK;
            case KeyEvent.KEYCODE_BUTTON_MODE:
                return GUIDE;
            case KeyEvent.KEYCODE_DPAD_UP:
                return DPAD_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return DPAD_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return DPAD_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return DPAD_RIGHT;
            default:
                // 0 means no bit, which handleKey treats as a key to ignore.
                return 0;
        }
    }

    private static short stick(float value) {
        // Clamps to -1..1 and scales to a signed 16-bit axis. For example, 0.5 gives 16384
        // (16383.5 rounded) and -1 gives -32767.
        return (short) Math.round(Math.max(-1f, Math.min(1f, value)) * Short.MAX_VALUE);
    }

    private static byte trigger(float value) {
        // Clamps to 0..1 and scales to 0..255. The cast keeps the low 8 bits, so 1.0 sends 255 as
        // byte -1 (0xFF), the same value as a held trigger key.
        return (byte) Math.round(Math.max(0f, Math.min(1f, value)) * 255);
    }
}
