/*
 * A RecyclerView that claims horizontal drags: once a move passes the touch slop and is wider than
 * it is tall, it intercepts and tells its parents not to intercept.
 */
package com.calnelor.cloudgame.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {

    public float downX;
    public float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercepted = super.onInterceptTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Never intercepting the release lets a tap reach the child views.
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                float dy = Math.abs(e.getY() - downY);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dx > touchSlop || dy > touchSlop) {
                    if (dx > dy) {
                        // Parents are told not to intercept, so an enclosing scroller or pager
                        // cannot take the rest of the gesture.
                        requestDisallowInterceptTouchEvent(true);
                        intercepted = true;
                    }
                }
                break;
        }
        return intercepted;
    }

    protected ScrollRecyclerView() {
        super(null);
    }
}
