/*
 * Callbacks for stream size changes, disconnection and mode switches.
 */
package app.config.input;

//串流有关的监听
public interface StreamStateListener {

    void onSizeChanged(int width, int height);

    void onDisconnected();

    void onModeChanged(boolean enabled, int mode);
}
