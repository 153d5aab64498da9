package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.platform.PlatformViewRegistry;

/** Stand-in for the Flutter embedding (no registry serves it): a plugin added to an engine. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What the engine gives a plugin. */
    class FlutterPluginBinding {
        /**
         * Flutter's binding also carries context and messenger.
         */
        private final PlatformViewRegistry platformViewRegistry;

        public FlutterPluginBinding(PlatformViewRegistry platformViewRegistry) {
            this.platformViewRegistry = platformViewRegistry;
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return platformViewRegistry;
        }
    }
}
