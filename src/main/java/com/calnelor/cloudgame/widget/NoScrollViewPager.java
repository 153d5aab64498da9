/*
 * A ViewPager whose paging can be switched off: while noScroll is true, both touch hooks return
 * false and never reach the pager logic.
 */
package com.calnelor.cloudgame.widget;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean noScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Passing true disables paging.
     */
    public void setScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    protected NoScrollViewPager() {
        super(null);
    }
}
