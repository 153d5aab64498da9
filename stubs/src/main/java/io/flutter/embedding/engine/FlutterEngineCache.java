package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Flutter embedding (no registry serves it): the process-wide engines by id. */
public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();

    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public synchronized boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public synchronized FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    /**
     * A null engine stays stored here, so contains then gives true; Flutter's put removes the id
     * instead.
     */
    public synchronized void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }

    public synchronized void remove(String engineId) {
        engines.remove(engineId);
    }
}
