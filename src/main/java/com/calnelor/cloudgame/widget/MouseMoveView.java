package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.calnelor.cloudgame.http.model.KeyBoardModel;

/**
 * The keyboard layout's move-and-aim pad: dragging its knob moves the mouse by the finger's
 * movement. The first move of a touch goes with the pad's key, if it has one; the key's business
 * is the listener's. Placed, resized and deleted in the editor like the joystick.
 */
public class MouseMoveView extends RockerView {

    public interface MouseTouchListener {
        void onMoveWithKey(int rx, int ry);

        void onTouchRelease();

        void onMouseMoved(int rx, int ry);
    }

    public MouseTouchListener mouseTouchListener;
    public boolean moved;
    public float lastX;
    public float lastY;

    public MouseMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveAndMouseBean(KeyBoardModel.KeyBoardMoveAndMouseBean bean) {
        this.bean = bean;
    }

    public void setBackgrounds(int normalRes, int pressedRes) {
        areaBitmap = BitmapFactory.decodeResource(getResources(), normalRes);
        areaPressedBitmap = BitmapFactory.decodeResource(getResources(), pressedRes);
    }

    public void setIconResources(int normalRes, int pressedRes) {
        rockerBitmap = BitmapFactory.decodeResource(getResources(), normalRes);
        rockerPressedBitmap = BitmapFactory.decodeResource(getResources(), pressedRes);
    }

    public void setOnMouseTouchEventListener(MouseTouchListener listener) {
        this.mouseTouchListener = listener;
    }

    /**
     * Replaces the joystick's start, so no direction listener hears of a mouse pad touch.
     */
    @Override
    public void onStickStart() {
        moved = false;
        // NaN marks that this touch has no knob position yet. Only lastX is tested, so lastY needs
        // no reset.
        lastX = Float.NaN;
    }

    /**
     * The mouse moves by the knob's movement since the last event, in px.
     */
    @Override
    public void onStickMove(float dx, float dy) {
        // The touch-down only places the knob under the finger.
        if (Float.isNaN(lastX)) {
            lastX = dx;
            lastY = dy;
            return;
        }
        // Knob at (10, 5), then at (13, 4), gives rx 3 and ry -1. A move under half a pixel rounds
        // to 0 and is not sent. The last position still advances, so that move is not carried
        // over.
        int rx = Math.round(dx - lastX);
        int ry = Math.round(dy - lastY);
        lastX = dx;
        lastY = dy;
        // A zero move neither reaches the listener nor uses up the touch's first move.
        if (mouseTouchListener == null || (rx == 0 && ry == 0)) {
            return;
        }
        // moved is cleared at each touch start. So onMoveWithKey fires at most once per touch, on
        // its first nonzero move.
        if (!moved) {
            moved = true;
            mouseTouchListener.onMoveWithKey(rx, ry);
        } else {
            mouseTouchListener.onMouseMoved(rx, ry);
        }
    }

    @Override
    public void onStickEnd() {
        // Sent on every release, even when the touch sent no move.
        if (mouseTouchListener != null) {
            mouseTouchListener.onTouchRelease();
        }
    }
}
