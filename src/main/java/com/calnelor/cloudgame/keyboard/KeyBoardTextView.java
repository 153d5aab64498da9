/*
 * Key view that turns touches into press, repeat, long-press and release callbacks on a
 * KeyboardClickListener. On down it reports a first press and uses a main-thread Handler to
 * schedule the start of repeating at 500 ms and a long press at 1000 ms. repeatPress then reports
 * a non-first press and reschedules itself every 200 ms. Up or cancel clears all pending callbacks
 * and reports release, and detaching clears them too.
 */
package com.calnelor.cloudgame.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class KeyBoardTextView extends AppCompatTextView {

    public KeyboardClickListener clickListener;

    public Handler handler = new Handler(Looper.getMainLooper());

    public KeyCodeBean keyCodeBean;
    public KeyBoardTextView(Context context) {
        this(context, null);
    }

    public KeyBoardTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public final void repeatPress() {
        if (clickListener == null) {
            return;
        }
        clickListener.onPress(this, keyCodeBean, false);
        scheduleRepeat();
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (clickListener != null) {
                    clickListener.onPress(this, keyCodeBean, true);
                    // For a held key the first press comes at 0 ms, repeats at 700, 900, 1100 ms
                    // and so on, and the long press at 1000 ms.
                    handler.postDelayed(KeyBoardTextView.this::startRepeat, 500L);
                    handler.postDelayed(KeyBoardTextView.this::dispatchLongPress, 1000L);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickListener != null) {
                    // handle up event
                    handler.removeCallbacksAndMessages(null);
                    clickListener.onRelease(this, keyCodeBean);
                }
                break;
        }
        // Consumes every action even with no listener, so super.onTouchEvent in onTouchEvent is
        // never reached.
        return true;
    }

    public final void scheduleRepeat() {
        if (clickListener != null) {
            handler.postDelayed(KeyBoardTextView.this::repeatPress, 200L);
        }
    }

    public final void dispatchLongPress() {
        if (clickListener != null) {
            clickListener.onLongPress(this, keyCodeBean);
        }
    }

    public final void startRepeat() {
        scheduleRepeat();
    }

    public void setKeyboardClickListener(KeyboardClickListener backPress) {

        this.clickListener = backPress;
    }

    public KeyCodeBean getKeyCodeBean() {
        return keyCodeBean;
    }

    public void setKeyCodeBean(KeyCodeBean keyCodeBean) {
        this.keyCodeBean = keyCodeBean;
    }
}
