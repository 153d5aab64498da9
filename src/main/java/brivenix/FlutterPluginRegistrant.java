/*
 * Registers BannerViewFactory under the view type tt_banner when the plugin attaches to a Flutter
 * engine, so Flutter code can embed the banner by that name; detaching does nothing.
 */
package brivenix;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterPluginRegistrant implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("tt_banner", new BannerViewFactory(StandardMessageCodec.INSTANCE));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
