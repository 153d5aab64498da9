package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;
import android.widget.FrameLayout;

import otg.GamepadHandler;

/**
 * What the on-screen gamepad elements share: the physical-pad handler, the screen's root layout and
 * its context. Each element gets it at construction.
 */
public class RockerEventListener {
    /**
     * Holds no callbacks, only three shared references fixed at construction.
     */
    public final GamepadHandler gamepadHandler;
    public final FrameLayout root;
    public final Context context;

    public RockerEventListener(GamepadHandler gamepadHandler, FrameLayout root, Context context) {
        this.gamepadHandler = gamepadHandler;
        this.root = root;
        this.context = context;
    }
}
