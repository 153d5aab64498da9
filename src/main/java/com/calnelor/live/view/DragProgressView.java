/*
 * Horizontal 0 to 100 slider drawn by hand: an outlined rounded track, a thick line from the left
 * end to the thumb, and a two-colour round thumb. Touch down and move put the thumb under the
 * finger, clamp it to the usable span and report the percentage to the listener. setProgress maps
 * a percentage back to a thumb position. onLayout derives the span from the width, padding and
 * thumb radius, and applies a progress that was set before the width was known.
 */
package com.calnelor.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util.ScreenUtils;

public class DragProgressView extends View {
    /**
     * When false, touches are still consumed but do not move the thumb, and onDraw picks the
     * disabled colours.
     */
    public boolean dragEnabled = true;
    public int innerRadius; // 内圆半径
    public int barHeight; // 进度条高度
    public int thumbRadius; // 拖动圆半径
    public Paint thumbPaint; // 拖动圆画笔
    public Paint trackPaint;
    public Paint progressPaint;
    public float thumbX; // 拖动圆中心的X轴坐标
    public int minX; // 拖动区域的最小值
    public int viewWidth; // view宽度
    public int viewHeight; // view高度
    public float usableWidth; // view中可用部分的宽度
    public int lineWidth; // 背景边框的线宽
    public int trackColor;
    public int progressColor;
    public int thumbColor;
    public int disabledProgressColor;
    public int disabledThumbColor;
    /**
     * Effective right inset: the right padding, but at least thumbRadius; set in onLayout.
     */
    public int paddingRight;
    private int pendingProgress = -1; // Progress set before layout, applied once the width is known

    public DragProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults must come first, because initPaints reads the colours and sizes they set.
        initDefaults();
        initPaints();
    }

    private void setMotionProgress(MotionEvent event) {
        if (!dragEnabled) {
            return;
        }
        thumbX = (int) event.getX();
        clampThumb();
        // Worked example with width 200, no padding and thumbRadius 10: minX is 10 and usableWidth
        // is 180. A touch at x 100 gives 90 * 100 / 180 = 50, and a touch at x 250 is clamped to
        // 190, which gives 100.
        float progress = (thumbX - minX) * 100 / usableWidth;
        if (listener != null) {
            listener.onProgressChanged((int) progress);
        }
        invalidate();
    }

    public final void initDefaults() {
        dragEnabled = true;
        thumbRadius = ScreenUtils.dpToPx(getContext(), 5);
        barHeight = ScreenUtils.dpToPx(getContext(), 6);
        innerRadius = ScreenUtils.dpToPx(getContext(), 2);
        lineWidth = ScreenUtils.dpToPx(getContext(), 1);
        trackColor = Color.parseColor("#75758A");
        progressColor = Color.parseColor("#2BABE8");
        thumbColor = Color.WHITE;
    }

    /*
        重新限制 getX() 的范围
     */
    public final void clampThumb() {
        // The range runs from minX to viewWidth minus the effective right inset. Before the first
        // layout, both ends are 0, so the thumb is pinned at 0.
        if (thumbX < minX) {
            thumbX = minX;
        } else if (thumbX > (viewWidth - paddingRight)) {
            thumbX = viewWidth - paddingRight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(dragEnabled) {
            progressPaint.setColor(progressColor);
            thumbPaint.setColor(thumbColor);
        }else {
            progressPaint.setColor(disabledProgressColor);
            thumbPaint.setColor(disabledThumbColor);
        }
        // The track reaches thumbRadius past each end of the thumb range, so the thumb stays
        // inside it at 0 and at 100. It is inset by half the stroke width so that the outline
        // stays within those bounds.
        canvas.drawRoundRect(minX - thumbRadius + lineWidth / 2, (viewHeight - barHeight) / 2 + thumbRadius, viewWidth - paddingRight+ thumbRadius - lineWidth / 2,
                (viewHeight + barHeight) / 2 - thumbRadius, barHeight / 2, barHeight / 2, trackPaint);
        // A round cap reaches barHeight / 2 past the start point, so starting at minX -
        // thumbRadius + barHeight / 2 lines the cap up with the track's left edge.
        canvas.drawLine(minX - thumbRadius + barHeight / 2, viewHeight / 2, thumbX, viewHeight / 2, progressPaint);
        // The thumb is drawn as an outer disc in the progress colour, with a smaller disc in the
        // thumb colour on top.
        thumbPaint.setColor(progressColor);
        canvas.drawCircle(thumbX, getHeight() / 2, thumbRadius, thumbPaint);
        thumbPaint.setColor(thumbColor);
        canvas.drawCircle(thumbX, getHeight() / 2, innerRadius, thumbPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        /*
         * 左右可能有padding, 拖动圆坐标只能是 paddingLeft 到 viewWidth - paddingRight 之间.
         * 同时需要和 thumbRadius 比较, 避免圆的一半坐标在 view 之外.
         */
        minX = getPaddingLeft();
        if (getPaddingLeft() < thumbRadius) {
            minX = thumbRadius;
        }
        paddingRight = getPaddingRight();
        if (getPaddingRight() < thumbRadius) {
            paddingRight = thumbRadius;
        }
        clampThumb();
        // 可用宽度为宽度减去左右的范围
        usableWidth = viewWidth - minX - paddingRight;
        // Worked example: a pending 50 with usableWidth 180 and minX 10 gives thumbX = 50 * 180 /
        // 100 + 10 = 100. Resetting to -1 applies it only once.
        if (pendingProgress >= 0 && usableWidth > 0) {
            thumbX = pendingProgress * usableWidth / 100 + minX;
            pendingProgress = -1;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken straight from the spec size whatever its mode. The height asks for 4
        // * thumbRadius, which resolveSize keeps when unconstrained, caps under AT_MOST and
        // replaces under EXACTLY.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(4 * thumbRadius, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Both cases return true, so the down event is claimed and the following moves arrive
        // here, even when dragging is disabled. Up and cancel fall through to the base handling.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setMotionProgress(event);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public final void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(lineWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(barHeight);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public ProgressListener listener;

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public void setDrag(boolean drag) {
        dragEnabled = drag;
        invalidate();
    }
    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度（0~100）
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored silently.
        if (progress > 100 || progress < 0) {
            return;
        }
        clampThumb();
        // Before layout, usableWidth is 0, so the progress is saved for onLayout and thumbX falls
        // to minX for now. Afterwards, 25 with usableWidth 180 and minX 10 gives thumbX 55. The
        // listener is told even for calls made from code.
        pendingProgress = usableWidth > 0 ? -1 : progress;
        thumbX = progress * usableWidth / 100 + minX;
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        invalidate();
    }
}
