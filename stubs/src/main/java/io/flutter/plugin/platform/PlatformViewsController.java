package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter embedding (no registry serves it): an engine's platform views. The Dart
 * side creates one with the call "create" {id, viewType, params} on the "flutter/platform_views"
 * channel and removes it with "dispose" {id}; each view is shown in the FlutterView the engine is
 * attached to.
 */
public class PlatformViewsController implements PlatformViewRegistry, MethodChannel.MethodCallHandler {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private FlutterView flutterView;

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("create".equals(call.method)) {
            int id = call.<Number>argument("id").intValue();
            String viewType = call.argument("viewType");
            PlatformViewFactory factory = factories.get(viewType);
            if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
            if (views.containsKey(id)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
            PlatformView platformView = factory.create(flutterView != null ? flutterView.getContext() : context, id, call.argument("params"));
            View view = platformView.getView();
            if (view != null && view.getParent() != null) {
                throw new IllegalStateException("The Android view returned from PlatformView#getView() was already added to a parent view.");
            }
            views.put(id, platformView);
            // Width, height and direction in the call are ignored; Flutter sizes and positions the
            // view from them.
            if (view != null && flutterView != null) flutterView.addView(view);
            result.success(id);
        } else if ("dispose".equals(call.method)) {
            int id = call.<Number>argument("id").intValue();
            PlatformView platformView = views.remove(id);
            if (platformView == null) throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
            View view = platformView.getView();
            if (view != null && flutterView != null && view.getParent() == flutterView) flutterView.removeView(view);
            platformView.dispose();
            result.success(null);
        } else {
            // Flutter also handles resize, touch, offset and focus calls; here they get
            // notImplemented.
            result.notImplemented();
        }
    }

    /** Shows the engine's platform views in this FlutterView (moving them from the one before). */
    public void attachToView(FlutterView newView) {
        flutterView = newView;
        for (PlatformView platformView : views.values()) {
            View view = platformView.getView();
            if (view == null || view.getParent() == newView) continue;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            newView.addView(view);
        }
    }

    /** Takes the platform views out of this FlutterView, if the engine is still shown in it. */
    public void detachFromView(FlutterView oldView) {
        if (flutterView != oldView) return;
        for (PlatformView platformView : views.values()) {
            View view = platformView.getView();
            if (view != null && view.getParent() == oldView) oldView.removeView(view);
        }
        flutterView = null;
    }
}
