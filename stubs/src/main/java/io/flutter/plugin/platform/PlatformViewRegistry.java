package io.flutter.plugin.platform;

/** Stand-in for the Flutter embedding (no registry serves it): the view types an engine can show. */
public interface PlatformViewRegistry {
    /** False if the view type already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
