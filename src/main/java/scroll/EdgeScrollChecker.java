package scroll;

import com.scwang.smart.refresh.layout.util.SmartUtil;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

/**
 * Reports whether a view is at its scroll start or end.
 */
public class EdgeScrollChecker implements ScrollBoundaryDecider {
    /**
     * Used only for the load-more check; the refresh check ignores it.
     */
    public boolean vertical = true;
    public PointF anchor;
    // When set, checks are forwarded to this instead of SmartUtil.
    public ScrollBoundaryDecider delegate;

    @Override
    public boolean canRefresh(View view) {
        // A set delegate takes over both checks, and anchor and vertical are then unused.
        if (delegate != null) {
            return delegate.canRefresh(view);
        }
        return SmartUtil.canRefresh(view, anchor);
    }

    @Override
    public boolean canLoadMore(View view) {
        if (delegate != null) {
            return delegate.canLoadMore(view);
        }
        return SmartUtil.canLoadMore(view, anchor, vertical);
    }


}
