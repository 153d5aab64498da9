/*
 * Animated spinner that draws twelve copies of a capsule (two circles joined by a rectangle)
 * around the centre, each copy more opaque than the last. A ValueAnimator feeds onAnimationUpdate,
 * which snaps the rotation to a 30-degree step and invalidates, so draw redraws the ring one tick
 * further around. The capsule path is rebuilt only when the bounds size changes. start must run
 * before any rotation happens, and stop detaches the listeners.
 */
package ixvotor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class DashSpinnerDrawable extends SpinnerBaseDrawable
        implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public int lastWidth = 0;
    public int lastHeight = 0;

    public int rotationAngle = 0;
    public Path dashPath;
    public ValueAnimator animator;

    public DashSpinnerDrawable() {
        super();
        dashPath = new Path();
        // The null interpolator gives linear timing, so the 3570 degrees covered over 10 s come to
        // roughly one turn per second.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Dot radius is width/22 with a minimum of 1. For width 44 the radius is 2, and the
        // capsule spans x = 32..44 at mid-height.
        float dotRadius = Math.max(1, (width / 22f));
        // Caches the path per size, so repeated draws at the same bounds reuse it.
        if (lastWidth != width || lastHeight != height) {
            dashPath.reset();
            dashPath.addCircle(width - dotRadius, height / 2f, dotRadius, Path.Direction.CW);
            dashPath.addRect(width - (5 * dotRadius), height / 2f - dotRadius,
                    width - dotRadius, height / 2f + dotRadius, Path.Direction.CW);
            dashPath.addCircle(width - (5 * dotRadius), height / 2f, dotRadius, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }
        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // i = 0 gives alpha 85, and each later copy adds 17.
            paint.setAlpha(17 * (5 + i));
            // The rotation comes before the draw, so the first copy sits at rotationAngle + 30.
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(dashPath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division followed by multiplication snaps the value to a multiple of 30, e.g. 47
        // → 30 and 61 → 60, so the ring moves one segment at a time.
        rotationAngle = ((Integer) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Listeners are removed before cancel, so no end or cancel callbacks reach them.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
