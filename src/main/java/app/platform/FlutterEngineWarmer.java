/*
 * Builds one Flutter engine and caches it under the key flutter_lw_engine. The cache check at the
 * start turns repeated warmUp calls into no-ops.
 */
package app.platform;

import com.calnelor.cloudgame.FlutterChannelManager;
import com.calnelor.cloudgame.application.CloudGameApplication;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/** Creates and caches the shared Flutter engine if it is not cached yet. */
public final class FlutterEngineWarmer {
    public static final FlutterEngineWarmer INSTANCE = new FlutterEngineWarmer();

    public void warmUp() {
        if (FlutterEngineCache.getInstance().contains("flutter_lw_engine")) return;
        FlutterEngine engine = new FlutterEngine(CloudGameApplication.getInstance());
        // The initial route has to be set before the Dart entrypoint runs, because it only affects
        // the first route.
        engine.getNavigationChannel().setInitialRoute("/index");
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put("flutter_lw_engine", engine);
        // Platform channels are attached to the same engine instance that was just cached.
        FlutterChannelManager.INSTANCE.configureFlutterEngine(engine);
    }
}
