/*
 * Callbacks for fullscreen changes, touch movement and stream start.
 */
package app.config.input;

//游戏操控时，有关屏幕相关的
public interface GameStreamListener {
    void onFullscreenChanged(boolean keepToolBar, int keepPixel);

    void onTouchMove(float offsetX, float offsetY, int pointerIndex);

    void onStarted();
}
