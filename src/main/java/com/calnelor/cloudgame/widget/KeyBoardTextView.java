/*
 * A fixed key on a soft keyboard that sends one scan code, optionally wrapped in shift, through a
 * StreamStateListener while a finger is down. The press goes out on touch-down and the release on
 * touch-up or cancel, so the remote side sees the key held exactly as long as the touch. If no
 * listener is set, touches only vibrate.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.config.input.StreamStateListener;

import util.PreferenceUtils;

public class KeyBoardTextView extends AppCompatTextView {

    // 虚拟键码的值
    public int scanCode;

    // 对应按钮是否联合使用 shift
    public boolean needShift = false;

    public StreamStateListener controllerListener;

    public final Vibrator vibrator;

    public KeyBoardTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A clickable view keeps receiving the rest of the gesture after ACTION_DOWN, so the
        // release is delivered.
        setClickable(true);
    }

    /**
     * 按下时发送按下事件，松开时发送松开事件
     */
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vibrate();
                sendKeyDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendKeyUp();
                break;
            default:
                break;
        }
        // Always false, so the base class still runs its click and pressed-state handling.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }

    /**
     * 设置按键事件的监听
     */
    public void setControllerListener(StreamStateListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * 当前点击的 scanCode 是否需要同时按下 shift
     */
    public void setNeedShift(boolean needShift) {
        this.needShift = needShift;
    }

    /**
     * 接收虚拟键码值
     */
    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    private void sendKeyDown() {
        if (controllerListener == null) {
            return;
        }
        // Shift is pressed before the key and released after it, so the key event always arrives
        // inside the shift hold.
        if (needShift) {
            controllerListener.onModeChanged(true, 225); // shift
        }
        controllerListener.onModeChanged(true, scanCode);
    }

    private void sendKeyUp() {
        if (controllerListener == null) {
            return;
        }
        controllerListener.onModeChanged(false, scanCode);
        if (needShift) {
            controllerListener.onModeChanged(false, 225); // shift

        }
    }

    private void vibrate() {
        // On by default; only a stored false for "keyboard_vibrator_switch" turns the 10 ms pulse
        // off.
        if (PreferenceUtils.getBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            vibrator.vibrate(10);
        }
    }
}
