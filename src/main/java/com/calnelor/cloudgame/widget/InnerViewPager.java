/*
 * A ViewPager that keeps a parent from intercepting its swipes when it has more than one child,
 * and treats a touch that ends within 5 px of where it started as a single tap. Such taps go to
 * onSingleTap and are consumed before ViewPager sees the ACTION_UP.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class InnerViewPager extends ViewPager {
    public PointF lastDownPoint;

    protected InnerViewPager() {
        super(null);
    }

    public InnerViewPager(Context context) {
        super(context);
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disallowing intercept again on every move keeps the parent from taking over a horizontal
     * swipe partway through the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownPoint.x = event.getX();
                lastDownPoint.y = event.getY();
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Down at (10,10) and up at (13,13) is about 4.2 px apart, which counts as a tap.
                float distance = PointF.length(event.getX() - lastDownPoint.x, event.getY() - lastDownPoint.y);
                if (distance < 5f) {
                    onSingleTap(this);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hook for subclasses, called with this pager on each detected tap.
     */
    public void onSingleTap(View view) {
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {

    }

    public interface OnSingleTouchListener {

    }
}
