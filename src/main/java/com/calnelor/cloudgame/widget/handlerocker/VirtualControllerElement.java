package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the drawn on-screen gamepad elements (the analog sticks): it hands drawing and touches to
 * the element and gives it its colours and sizes.
 */
public abstract class VirtualControllerElement extends View {
    public final RockerEventListener rockerEventListener;
    public final int elementId;
    /**
     * ARGB colours with alpha F0, so slightly see-through.
     */
    public int normalColor = 0xF0888888;
    public int pressedColor = 0xF00000FF;

    public VirtualControllerElement(RockerEventListener rockerEventListener, Context context, int elementId) {
        super(context);
        this.rockerEventListener = rockerEventListener;
        this.elementId = elementId;
    }

    public abstract void onElementDraw(Canvas canvas);

    public abstract boolean onRockerTouch(MotionEvent event);

    @Override
    protected void onDraw(Canvas canvas) {
        // The element draws first. View's own onDraw draws nothing.
        onElementDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the element. Its return decides whether the rest of the gesture
        // arrives.
        return onRockerTouch(event);
    }

    public int getDefaultColor() {
        return normalColor;
    }

    public float getDefaultStrokeWidth() {
        // 3% of the smaller side: 200 px gives a 6 px stroke.
        return getCorrectWidth() * 0.03f;
    }

    /**
     * The smaller side, so a round element fits the view.
     */
    public int getCorrectWidth() {
        return Math.min(getWidth(), getHeight());
    }

    /**
     * percent per cent of value: calcRadius(100, 80) is 80.
     */
    public float calcRadius(int value, int percent) {
        // Dividing by 100f keeps the fraction: calcRadius(50, 15) is 7.5.
        return value * percent / 100f;
    }

    public void log(String msg) {
        Log.d("VirtualController", elementId + ": " + msg);
    }
}
