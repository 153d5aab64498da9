/*
 * Holds a GL capture view and a separate SurfaceView in one frame and delegates input settings and
 * the renderer to the GL view. The SurfaceView's only job is to hand its Surface to the player on
 * creation; its change and destroy callbacks do nothing. setRender fixes the player's scale type
 * to FIT_XY and registers the GL view, not this frame, as the player's event listener.
 */
package com.calnelor.yokaplayer.view;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import eltenia.InputListener;
import eltenia.MouseMode;

public class MixCaptureView extends FrameLayout implements SurfaceHolder.Callback {

    public YokaCaptureGLSurfaceView glView;
    public SurfaceView surfaceView;
    public YokaCapturePlayer player = null;

    protected MixCaptureView() {
        super(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is registered on the inner SurfaceView's holder, so it is removed there.
        surfaceView.getHolder().removeCallback(this);
    }

    public void setYokaCaptureViewListener(InputListener listener) {
      glView.setYokaCaptureViewListener(listener);
    }

    public void setMouseMode(int value) {
        glView.setMouseMode(value);
    }

    // The requested mode is ignored; this view always uses COMMOMN.
    public void setOperationMode(MouseMode mode) {
        this.glView.setOperationMode(MouseMode.COMMOMN);
    }

    public void setMouseSensitivity(float sensitivity) {
        glView.setMouseSensitivity(sensitivity);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Only the Surface is passed on; the player gets no onSurfaceCreated call from this
            // view.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    public void setRender(YokaCapturePlayer player) {
        this.player = player;
        // The GL view's setRender already registers itself as the listener; the lines below repeat
        // that and force FIT_XY.
        glView.setRender(player);
        if (this.player != null) {
            player.setScaleType(ImageView.ScaleType.FIT_XY);
            player.setRenderViewEventListener(this.glView);
        }
    }
}
