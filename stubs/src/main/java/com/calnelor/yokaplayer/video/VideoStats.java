/*
 * Immutable figures for one report period; toString gives e.g. VideoStats{1280x720, fps=60,
 * bitrate=4000kbps, decoded=600, rendered=598}.
 */
package com.calnelor.yokaplayer.video;

/**
 * Stand-in for the stream player's video statistics (see YokaCapturePlayer), one per report period.
 */
public class VideoStats {
    public final int width;
    public final int height;
    public final int fps;
    public final int bitrateKbps;
    public final long decodedFrames;
    public final long renderedFrames;

    public VideoStats(int width, int height, int fps, int bitrateKbps, long decodedFrames, long renderedFrames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrateKbps = bitrateKbps;
        this.decodedFrames = decodedFrames;
        this.renderedFrames = renderedFrames;
    }

    @Override
    public String toString() {
        return "VideoStats{" + width + "x" + height + ", fps=" + fps + ", bitrate=" + bitrateKbps
                + "kbps, decoded=" + decodedFrames + ", rendered=" + renderedFrames + "}";
    }
}
