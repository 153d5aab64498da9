package io.flutter.embedding.engine.plugins;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter embedding (no registry serves it): an engine's plugins, one per class,
 * each attached to the engine when added.
 */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            Log.w("PluginRegistry", "Plugin " + plugin.getClass().getName() + " is already registered with this engine.");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        // ActivityAware plugins get no activity here, unlike Flutter.
        plugin.onAttachedToEngine(binding);
    }
}
