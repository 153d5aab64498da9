/*
 * A simpler gamepad key with no edit mode. Pressing sends down for every code in scanCodeArray
 * through the GameStreamListener, holding repeats the down, and release or cancel sends up. The
 * repeat uses a Handler chain: the first repeat comes 1 s after the press, then one every 100 ms
 * until repeatStopped is set.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.input.GameStreamListener;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;

import util.PreferenceUtils;

public class ControllerHandleOnlyTapTextView extends AppCompatTextView {

    public GameStreamListener controllerListener;

    public int[] scanCodeArray;
    public final Vibrator vibrator;


    // 控制按键消息的发送
    public boolean repeatStopped  = false;

    public final Handler handler = new Handler();

    /**
     * If repeatStopped is set, the run returns without reposting, which ends the chain.
     */
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (repeatStopped) {
                return;
            }
            onActionDown();
            // 每间隔100ms发送一个按键信息到Host
            handler.postDelayed(this, 100);
        }
    };

    public ControllerHandleOnlyTapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerHandleOnlyTapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Setting any click listener makes the view clickable. Then super.onTouchEvent consumes
        // ACTION_DOWN and the view keeps receiving the gesture's up and cancel events.
        setOnClickListener(ControllerHandleOnlyTapTextView::onTapClick);

    }

    public void setControllerListener(GameStreamListener listener) {
        controllerListener = listener;
    }


    public void setScanCodeArray(int[] scanCodes) {
        scanCodeArray = scanCodes;
    }

    /**
     * Always returns false, so super.onTouchEvent decides whether the event is consumed.
     */
    private boolean onHandleTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                vibrateKey();
                {
                    repeatStopped = false;
                    onActionDown();
                    // 开启连按 1s后延迟发送一个按键触发
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, 1000);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                repeatStopped = true;
                break;
        }
        return false;
    }

    private void vibrateKey() {
        // The preference defaults to true.
        if (PreferenceUtils.getBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            vibrator.vibrate(10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = onHandleTouch(event);
        if (handle) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static void onTapClick(View view) {
        boolean panelLocked = FloatPanelManager.panelLocked;
    }

    /**
     * Sends each code in order with the same isDown flag. Callers check for a null listener first.
     */
    private void dispatchKeys(boolean isDown) {
        if (scanCodeArray == null) {
            Log.e("OnlyTapTextView", "--->mScanCodeArray == null");
            return;
        }
        for (int keyCode : scanCodeArray) {
            controllerListener.onFullscreenChanged(isDown, keyCode);
            Log.e("OnlyTapTextView", "--->onHandleEvent" + keyCode);
        }
    }

    private void onActionDown() {
        if (controllerListener == null) {
            return;
        }
        Log.e("OnlyTapTextView", "--->onActionDown()");
        dispatchKeys(true);
    }

    private void onActionUp() {
        if (controllerListener == null) {
            return;
        }
        Log.e("OnlyTapTextView", "--->onActionUp()");
        dispatchKeys(false);
    }
}
