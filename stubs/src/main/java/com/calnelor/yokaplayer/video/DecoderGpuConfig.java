package com.calnelor.yokaplayer.video;

import android.content.Context;

/**
 * Stand-in for the stream player's decoder GPU setting: keeps the GL renderer name the render view
 * read, which the player reports in its start statistics.
 */
public class DecoderGpuConfig {
    private static volatile String gpuRenderer;

    public static void setGpuRenderer(Context context, String renderer) {
        gpuRenderer = renderer;
    }

    public static String getGpuRenderer() {
        return gpuRenderer;
    }
}
