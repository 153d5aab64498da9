package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;

import com.calnelor.cloudgame.gameplay.R;

import app.config.input.GameStreamListener;

/**
 * The left analog stick: its moves go to the stream as stick 0x3333, and the press that goes with a
 * locked stick as the LS button (64).
 */
public class LeftAnalogStick extends AnalogStick {

    public LeftAnalogStick(RockerEventListener rockerEventListener, GameStreamListener listener, Context context) {
        // Element id 0 appears in the base class's log lines.
        super(rockerEventListener, context, 0);
        addListener(new StreamStickListener(listener, 0x3333, 64));
    }

    @Override
    public String getHandleText() {
        return "LS";
    }

    @Override
    public int getBitmapId() {
        return R.mipmap.rocker_move_background;
    }
}
