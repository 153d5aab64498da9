package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's picture transform (see YokaCapturePlayer): zoom and pan of the
 * video in the view, offsets as fractions of the view size.
 */
public class RenderData {
    public float scale = 1f;
    public float offsetX;
    public float offsetY;

    public RenderData() {
    }

    public RenderData(RenderData other) {
        scale = other.scale;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RenderData)) {
            return false;
        }
        RenderData r = (RenderData) o;
        return r.scale == scale && r.offsetX == offsetX && r.offsetY == offsetY;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(scale) * 31 * 31 + Float.hashCode(offsetX) * 31 + Float.hashCode(offsetY);
    }

    @Override
    public String toString() {
        return "RenderData{scale=" + scale + ", offsetX=" + offsetX + ", offsetY=" + offsetY + "}";
    }
}
