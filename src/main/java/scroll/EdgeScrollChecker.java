package scroll;

import edge.EdgeUtil;

import android.graphics.PointF;
import android.view.View;

import boundary.BoundaryChecker;

/**
 * Reports whether a view is at its scroll start or end.
 */
public class EdgeScrollChecker implements BoundaryChecker {
    /**
     * Used only for the end check; the start check ignores it.
     */
    public boolean vertical = true;
    public PointF anchor;
    // When set, checks are forwarded to this instead of EdgeUtil.
    public BoundaryChecker delegate;

    @Override
    public boolean checkStart(View view) {
        // A set delegate takes over both checks, and anchor and vertical are then unused.
        if (delegate != null) {
            return delegate.checkStart(view);
        }
        return EdgeUtil.isAtStart(view, anchor);
    }

    @Override
    public boolean checkEnd(View view) {
        if (delegate != null) {
            return delegate.checkEnd(view);
        }
        return EdgeUtil.isAtEnd(view, anchor, vertical);
    }


}
