/*
 * Draws the image clipped to the view's centred inscribed circle, then a ring inside it,
 * transparent until setStrokeColor sets a colour.
 */
package net.csdn.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the roundview library's CircleImageView (not served by the registry): an image clipped to a circle with a coloured ring. */
public class CircleImageView extends ImageView {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        stroke.setColor(0);
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke.getStrokeWidth() / 2, stroke);
    }
}
