package net.touchcapture.qr.flutterqr;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Stand-in for the QR-scanner Flutter plugin, whose camera scanner view can't be had here. It
 * attaches to the engine and registers nothing, so the Dart side finds no scanner view.
 */
public class FlutterQrPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
