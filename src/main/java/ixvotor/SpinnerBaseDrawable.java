/*
 * Base drawable that holds one anti-aliased fill Paint, grey by default, for subclasses to draw
 * with. Colour, alpha and colour-filter changes go straight to that Paint, and opacity always
 * reports translucent.
 */
package ixvotor;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class SpinnerBaseDrawable extends Drawable {
    public Paint paint;

    public SpinnerBaseDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // A subclass can overwrite this alpha while drawing, as DashSpinnerDrawable does for each
        // segment.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
