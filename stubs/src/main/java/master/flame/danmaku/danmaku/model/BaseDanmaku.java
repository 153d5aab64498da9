package master.flame.danmaku.danmaku.model;

/**
 * Part of the DanmakuFlameMaster stand-in (see ui.widget.DanmakuView): one comment, drawn scrolling
 * from right to left.
 */
public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    /** In pixels. */
    public float textSize;
    /** When it was added (uptime ms); set by the view. */
    public long time;
}
