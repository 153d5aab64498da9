/*
 * Shows the capture player's output on a plain SurfaceView and sends pointer, hover, touch and
 * focus input to a TouchpadController. Surface lifecycle callbacks arrive on the UI thread and are
 * each posted to the executor, which calls the matching handle method, so the player's surface
 * work runs off the UI thread. Destruction blocks the UI thread until the player has finished with
 * the surface. Input settings pass straight to inputHandler, and setRender links the player, the
 * controller and this view. The code dereferences inputHandler and executor without checks, so
 * both must be set before any input or surface callback arrives.
 */
package com.calnelor.yokaplayer.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.video.DecoderGpuConfig;

import eltenia.InputHost;
import eltenia.InputListener;
import eltenia.MouseMode;
import eltenia.TouchpadController;

import util.DeviceInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class CaptureSurfaceView extends SurfaceView implements SurfaceHolder.Callback, InputHost {

    public YokaCapturePlayer player = null;
    public TouchpadController inputHandler;
    public Executor executor;

    protected CaptureSurfaceView() {
        super(null);
    }

    @Override
    public boolean isMouseCaptured() {
        // Always reports the mouse as captured, whereas the GL view returns its onlyDrawMouse
        // flag.
        return true;
    }

    @Override
    public void runTask(Runnable r) {
        // Host tasks run on the same executor as the surface handlers, so they share one execution
        // context with the player's surface calls.
        executor.execute(r);
    }

    public Bitmap cursorBitmap;

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent e, int pointerIndex) {
        // Builds a new icon from cursorBitmap on every resolve, with the hotspot at the top-left
        // pixel; PointerIcon.create rejects a null bitmap, so it must be assigned first.
        return PointerIcon.create(cursorBitmap, 0, 0);
    }

    @Override
    public boolean onCapturedPointerEvent(MotionEvent event) {
        return inputHandler.handleGenericMotion(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The hover event goes to the controller but is never consumed here; the superclass still
        // receives it and supplies the return value.
        inputHandler.handleHoverEvent(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: the base view only sees the touch when the controller declines it.
        return inputHandler.handleTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        inputHandler.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, a detached view could still receive surface events from its holder.
        getHolder().removeCallback(this);
    }

    public void setYokaCaptureViewListener(InputListener listener) {
        inputHandler.setListener(listener);
    }

    public void setMouseMode(int value) {
        inputHandler.setFlags(value);
    }

    // The requested mode is ignored; this view always uses COMMOMN.
    public void setOperationMode(MouseMode mode) {
        inputHandler.setMode(MouseMode.COMMOMN);
    }

    public void setMouseSensitivity(float sensitivity) {
        inputHandler.setSensitivity(sensitivity);
    }


    @Override
    public void setCursorMode(int cursorMode) {
        inputHandler.setPointerIndex(cursorMode);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        String gpu = DeviceInfo.getGpuRenderer();
        DecoderGpuConfig.setGpuRenderer(getContext(), gpu);
        // The GPU renderer is recorded on the UI thread before the player's surface setup is
        // queued.
        executor.execute(() -> handleSurfaceCreated(holder));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        executor.execute(() -> handleSurfaceChanged(holder, width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits until the player has let go of the surface before the callback returns.
        final CountDownLatch released = new CountDownLatch(1);
        // The finally block counts down even if the player throws; otherwise await would hold the
        // UI thread forever.
        executor.execute(() -> {
            try {
                handleSurfaceDestroyed(holder);
            } finally {
                released.countDown();
            }
        });
        try {
            released.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and restores the flag, so the callback can return
            // before the player has finished releasing the surface.
            Thread.currentThread().interrupt();
        }
    }

    // The requested scale type is ignored; this view always uses FIT_XY.
    public void setScaleType(ImageView.ScaleType scaleType) {
        inputHandler.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setRender(YokaCapturePlayer player) {
        this.player = player;
        inputHandler.setPlayer(player);
        // A null player still clears the controller's player, but no event listener is registered.
        if (this.player != null) {
            player.setRenderViewEventListener(this);
        }
    }

    public final void handleSurfaceCreated(SurfaceHolder holder) {
        // Surface events that arrive while no player is set are dropped, and setRender does not
        // replay them.
        if (player != null) {
            // The player already holds the Surface by the time onSurfaceCreated runs.
            player.setSurface(holder.getSurface());
            player.onSurfaceCreated(holder);
        }
    }

    public final void handleSurfaceChanged(SurfaceHolder holder, int width, int height) {
        if (player != null) {
            player.onSurfaceChanged(holder, width, height);
        }
    }

    public final void handleSurfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.onSurfaceDestroyed(holder);
        }
    }

}
