package io.flutter.plugin.platform;

import android.view.View;

/** Stand-in for the Flutter embedding (no registry serves it): a native view shown inside the Flutter UI. */
public interface PlatformView {
    View getView();

    void dispose();
}
