/*
 * Marquee text view that draws its own text. While scrolling is on, it moves the text 3 pixels
 * left per frame, from the right edge until the text has fully left on the left, then starts again
 * at the right. setText stores the text and recomputes the positions from the measured width;
 * startScroll and stopScroll flip the flag and redraw.
 */
package com.calnelor.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScrollTextView extends AppCompatTextView {

    /**
     * 标题宽度
     */
    public float textWidth = 0;

    /**
     * 控件宽度
     */
    public float viewWidth = 0;

    /**
     * 滚动x，
     */
    public float scrollX = 0;

    /**
     * 绘制y坐标
     */
    public float baselineY = 0;

    /**
     * 绘制x 0坐标
     */
    public float textStartX = 0;

    /**
     * 绘制x结束结束
     */
    public float scrollEndX = 0;

    /**
     * 是否滚动，默认false
     */
    public boolean scrolling = false;

    public Paint paint = null;
    public String text;


    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
    }

    public void startScroll() {
        if (!scrolling) {
            scrolling = true;
            invalidate();
        }
    }

    public void stopScroll() {
        if (scrolling) {
            scrolling = false;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawText(text, textStartX - scrollX, baselineY, paint);
        if (!scrolling) return;
        scrollX += 3;
        // Worked example with viewWidth 300 and textWidth 100: textStartX is 400 and scrollX
        // starts at 100, so the text starts at x 300. Once scrollX passes 500, x is below -100, so
        // the text is fully off the left, and scrollX returns to 100.
        if (scrollX > scrollEndX) {
            scrollX = textWidth;
        }
        // Requesting another draw from onDraw repeats the step every frame until stopScroll clears
        // the flag.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }

    public void computeMetrics() {
        // Metrics are computed only from setText and need a width stored by an earlier onMeasure;
        // with zero width or empty text the previous values stay.
        if (viewWidth == 0 || TextUtils.isEmpty(text))
            return;
        paint = getPaint();
        textWidth = paint.measureText(text);
        scrollX = textWidth;
        textStartX = viewWidth + textWidth;
        scrollEndX = viewWidth + textWidth * 2;
        baselineY = getTextSize() + getPaddingTop();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // setText can run from the super constructor before fields are initialized; a null text
        // is stored as empty.
        this.text = text == null ? "" : text.toString();
        computeMetrics();
    }

}
