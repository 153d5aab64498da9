package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Stand-in for the Flutter embedding (no registry serves it): an engine with no Dart VM. It holds
 * the DartExecutor (where a caller plays the Dart side), the navigation channel, the plugins and
 * the platform views, which the Dart side creates on the "flutter/platform_views" channel.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final PlatformViewsController platformViewsController;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(context);
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(platformViewsController);
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(platformViewsController));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
