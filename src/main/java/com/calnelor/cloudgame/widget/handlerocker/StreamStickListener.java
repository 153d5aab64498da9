package com.calnelor.cloudgame.widget.handlerocker;

import app.config.input.GameStreamListener;

/**
 * What a stick of the gamepad sends to the stream: its moves as the given stick, and the press that
 * goes with a locked stick as the given button.
 */
class StreamStickListener implements AnalogStick.RockerListener {
    private final GameStreamListener listener;
    private final int stick;
    private final int button;

    StreamStickListener(GameStreamListener listener, int stick, int button) {
        this.listener = listener;
        this.stick = stick;
        this.button = button;
    }

    @Override
    public void onMove(float movementX, float movementY) {
        // Every move is passed on, tagged with the stick code given at construction.
        listener.onTouchMove(movementX, movementY, stick);
    }

    @Override
    public void onRevoke() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onDoubleClick() {
    }

    @Override
    public void onActiveChanged(boolean active) {
        // Both lock on and lock off are passed on, each with the same button.
        listener.onFullscreenChanged(active, button);
    }
}
