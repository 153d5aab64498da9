package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Flutter embedding (no registry serves it): the view the Flutter UI is drawn in.
 * Nothing draws here; it takes focus and holds the platform views the Dart side creates.
 */
public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
