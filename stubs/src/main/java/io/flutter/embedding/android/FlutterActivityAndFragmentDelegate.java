package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Flutter embedding (no registry serves it): joins a FlutterFragment to its
 * engine. An engine serves one fragment at a time: attaching another detaches the one before
 * (isAttached turns false), which a host may read to put a new fragment in place.
 */
class FlutterActivityAndFragmentDelegate {
    private static final Map<FlutterEngine, FlutterActivityAndFragmentDelegate> attached = new WeakHashMap<>();

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private boolean isAttached;

    /** Takes the cached engine of that id, or a new engine when there is no id. */
    void onAttach(Context context, String cachedEngineId) {
        if (cachedEngineId == null) {
            flutterEngine = new FlutterEngine(context);
        } else {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        }
        FlutterActivityAndFragmentDelegate previous = attached.put(flutterEngine, this);
        if (previous != null && previous != this) previous.isAttached = false;
        isAttached = true;
    }

    View onCreateView(Context context) {
        flutterView = new FlutterView(context);
        flutterView.setId(FlutterFragment.FLUTTER_VIEW_ID);
        if (isAttached) flutterEngine.getPlatformViewsController().attachToView(flutterView);
        return flutterView;
    }

    void onDestroyView() {
        flutterEngine.getPlatformViewsController().detachFromView(flutterView);
        flutterView = null;
    }

    /**
     * Flutter destroys an engine the delegate made itself when it detaches; this stub never
     * destroys an engine.
     */
    void onDetach() {
        if (attached.get(flutterEngine) == this) attached.remove(flutterEngine);
        isAttached = false;
    }
}
