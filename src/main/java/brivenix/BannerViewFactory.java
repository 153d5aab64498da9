/*
 * Supplies Flutter with the banner platform view; every create call ignores its id and arguments
 * and returns the AdManager2 singleton, so all embedded banners share one container.
 */
package brivenix;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class BannerViewFactory extends PlatformViewFactory {
    public BannerViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int viewId, @Nullable Object args) {
        return AdManager2.getInstance();
    }
}
