package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the DanmakuFlameMaster comment-overlay view (not served by the registry): a plain
 * view in the live room's layout. The app's own danmaku helper adds the members it calls.
 */
public class DanmakuView extends View {
    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops drawing and drops its comments: here there are none to drop. */
    public void release() {
    }
}
