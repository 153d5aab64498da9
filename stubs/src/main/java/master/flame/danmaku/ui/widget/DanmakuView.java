package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for the DanmakuFlameMaster comment-overlay view (not served by the registry): a plain
 * view in the live room's layout. The comments added scroll across it from right to left, each
 * in the next of four lanes, and are dropped once they have crossed it.
 */
public class DanmakuView extends View {
    private static final long CROSSING_MS = 8000;
    private static final int LANES = 4;
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        // Stamped with now, ignoring any time the caller set, and shown without prepare or start,
        // unlike the library.
        danmaku.time = SystemClock.uptimeMillis();
        danmakus.add(danmaku);
        invalidate();
    }

    /** The comments still on their way across. */
    public List<BaseDanmaku> getCurrentVisibleDanmakus() {
        dropCrossed(SystemClock.uptimeMillis());
        return new ArrayList<>(danmakus);
    }

    private void dropCrossed(long now) {
        danmakus.removeIf(d -> now - d.time > CROSSING_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        dropCrossed(now);
        for (int i = 0; i < danmakus.size(); i++) {
            BaseDanmaku d = danmakus.get(i);
            paint.setColor(d.textColor);
            paint.setTextSize(d.textSize);
            String text = String.valueOf(d.text);
            float x = getWidth() - (getWidth() + paint.measureText(text)) * (now - d.time) / CROSSING_MS;
            canvas.drawText(text, x, (i % LANES + 1) * d.textSize * 1.5f, paint);
        }
        if (!danmakus.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /** Stops drawing and drops its comments. */
    public void release() {
        danmakus.clear();
    }
}
