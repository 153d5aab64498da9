/*
 * A banner that shows a list of strings in a ViewFlipper, one TextView per item styled from this
 * view's fields. scrollTask advances the flipper and re-posts itself every interval. startScroll
 * and stopScroll use the scrolling flag so the task is posted at most once, and the window attach
 * and detach callbacks start and stop it.
 */
package com.calnelor.cloudgame.widget;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class TextBannerView extends RelativeLayout {

    public List datas;
    public ViewFlipper flipper;

    public boolean singleLine;
    public int textColor;
    public int textSize;
    public int gravity;
    public int paintFlags;
    public int textStyle;

    public int interval;
    public boolean detached;
    public boolean scrolling;
    /**
     * Shows the next item and comes back after another interval.
     */
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            flipper.showNext();
            postDelayed(this, (long) interval);
        }
    };

    public final void bindItemView(TextView textView, int index) {
        textView.setText((CharSequence) datas.get(index));

        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        // setFlags replaces every paint flag with paintFlags rather than adding to them.
        textView.getPaint().setFlags(paintFlags);
        textView.setTypeface(null, textStyle);
    }

    public void stopScroll() {
        if (this.scrolling) {
            removeCallbacks(scrollTask);
            this.scrolling = false;
        }
    }

    public int getCurrentPosition() {
        return flipper.getDisplayedChild();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        startScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopScroll();
    }

    public void startScroll() {
        // Nothing is posted while already scrolling or detached, which prevents duplicate tasks.
        if (!scrolling && !detached) {
            scrolling = true;
            postDelayed(scrollTask, (long) interval);
        }
    }

    public void setDatas(List<String> list) {
        datas = list;
        // A null or empty list only replaces datas; the flipper keeps its old views.
        if (datas != null && datas.size() != 0) {
            flipper.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                TextView textView = new TextView(getContext());
                bindItemView(textView, i);
                flipper.addView(textView, i);
            }
        }
    }

    public void setItemOnClickListener(ItemClickListener itemClickListener) {
    }

    protected TextBannerView() {
        super(null);
    }

    public interface ItemClickListener {
    }
}
