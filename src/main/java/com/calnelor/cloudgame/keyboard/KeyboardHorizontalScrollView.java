/*
 * Horizontal scroll view that snaps to one end after the finger lifts, choosing the end from where
 * the drag began and where it stopped.
 */
package com.calnelor.cloudgame.keyboard;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class KeyboardHorizontalScrollView extends HorizontalScrollView {

    protected KeyboardHorizontalScrollView() {
        super(null);
    }

    public int maxScrollX;
    public boolean snapToLeft;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                postDelayed((this)::snapToNearest, 100); // 延迟100ms平滑滚动到最近完整页
                break;
            case MotionEvent.ACTION_DOWN:
                // Records which end the drag started near, and maxScrollX must be set by the
                // caller; while it is 0, every drag counts as starting left.
                snapToLeft = getScrollX() <= maxScrollX / 3;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void snapToNearest() {
        // With maxScrollX 900, a drag from the left that ends at x≤225 snaps back to 0 and
        // otherwise to 900, and one from the right that ends at x≥675 goes to 900 and otherwise to
        // 0.
        if (snapToLeft) {
            if (getScrollX() <= maxScrollX / 4) {
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo(maxScrollX, 0);
            }
        } else {
            if (getScrollX() >= (maxScrollX / 4) * 3) {
                smoothScrollTo(maxScrollX, 0);
            } else
                smoothScrollTo(0, 0);
        }
    }
}
