/*
 * Renders the capture player through OpenGL ES 2.0. The view acts as its own Renderer and forwards
 * the GL thread's create, change and draw callbacks to the player together with its SurfaceHolder.
 * Input from pointer capture, hover, touch and focus goes to a TouchpadController built in
 * initialize, and runTask queues the controller's work onto the GL thread. setRender must be
 * called before rendering starts, because it installs the renderer and links the player,
 * controller and view. When the surface is destroyed, the player's release is queued on the GL
 * thread before the base class tears the surface down.
 */
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.video.DecoderGpuConfig;

import eltenia.InputHost;
import eltenia.InputListener;
import eltenia.MouseMode;
import eltenia.TouchpadController;

import util.KeyBoardPersistence;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YokaCaptureGLSurfaceView extends GLSurfaceView implements InputHost, GLSurfaceView.Renderer {
    public YokaCapturePlayer player;
    public PointerIcon cursorIcon = null;
    public TouchpadController inputHandler = null;
    public boolean onlyDrawMouse = false;

    public YokaCaptureGLSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        // The controller and the hidden cursor are built here, so both exist before any input
        // event arrives.
        initialize();
    }

    @Override
    public boolean isMouseCaptured() {
        // Follows the flag set through setOnlyDrawMouse, which is false by default.
        return onlyDrawMouse;
    }

    @Override
    public void runTask(Runnable r) {
        // A null task is dropped here rather than passed to queueEvent, which rejects null.
        if (r != null) {
            queueEvent(r);
        }
    }

    public ImageView.ScaleType getScaleType() {
        if (player != null) {
            return player.getScaleType();
        }
        // Without a player, CENTER_INSIDE is reported.
        return ImageView.ScaleType.CENTER_INSIDE;
    }


    public final void initialize() {
        inputHandler = new TouchpadController(this);
        // 1x1 fully transparent bitmap hides the system pointer
        Bitmap bmp = Bitmap.createBitmap(new int[]{0x00000000, 0x00000000, 0x00000000, 0x00000000}, 1, 1, Bitmap.Config.ARGB_8888);
        // The hotspot is at (0,0); onResolvePointerIcon returns this same icon on every call.
        cursorIcon = PointerIcon.create(bmp, 0, 0);
        // GLSurfaceView requires the client version to be set before setRenderer, which only
        // happens later in setRender.
        setEGLContextClientVersion(2);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent e, int pointerIndex) {
        return cursorIcon;
    }

    @Override
    public boolean onCapturedPointerEvent(MotionEvent event) {
        return inputHandler.handleGenericMotion(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        inputHandler.handleHoverEvent(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Short-circuit: the base view only sees the touch when the controller declines it.
        return inputHandler.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        inputHandler.onFocusChanged(hasWindowFocus);
    }

    public void setYokaCaptureViewListener(InputListener listener) {
        inputHandler.setInputListener(listener);
    }

    public void setMouseMode(int value) {
        inputHandler.setFlags(value);
    }

    public void setOperationMode(MouseMode mode) {
        inputHandler.setMode(mode);
    }

    public void setMouseSensitivity(float sensitivity) {
        inputHandler.setSensitivity(sensitivity);
    }


    @Override
    public void setCursorMode(int cursorMode) {
        inputHandler.setPointerIndex(cursorMode);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (player != null) {
            // The scale type is stored only in the player, so with no player the call has no
            // effect.
            player.setScaleType(scaleType);
        }
    }

    public void setRender(YokaCapturePlayer player) {
        this.player = player;
        // GLSurfaceView accepts setRenderer only once, so a second setRender call throws
        // IllegalStateException.
        this.setRenderer(this);
        inputHandler.setPlayer(player);
        if (this.player != null) {
            player.setRenderViewEventListener(this);
        }
    }

    public final void releaseSurface() {
        if (player != null) {
            // Runs on the GL thread because surfaceDestroyed queues it there.
            player.onSurfaceDestroyed(getHolder());
        }
    }

    public void setOnlyDrawMouse(boolean onlyDrawMouse) {
        this.onlyDrawMouse = onlyDrawMouse;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The renderer string is read from the live GL context on the render thread.
        String gpu = gl.glGetString(GL10.GL_RENDERER);
        DecoderGpuConfig.setGpuRenderer(getContext(), gpu);
        if (player != null) {
            player.onSurfaceCreated(getHolder());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        KeyBoardPersistence.log("pure gl surface view on surface changed: width:" + width + " height：" + height);
        if (player != null) {
            player.onSurfaceChanged(getHolder(), width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (player != null) {
            // Called once per frame on the GL thread; all drawing is done by the player.
            player.onDrawFrame(getHolder());
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        KeyBoardPersistence.log("pure gl surface view on surface destroy");
        // Queued before super.surfaceDestroyed, which blocks until the GL thread has handled the
        // loss of the surface.
        queueEvent(this::releaseSurface);
        super.surfaceDestroyed(holder);
    }
}
