package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;

import com.calnelor.cloudgame.gameplay.R;

import app.config.input.GameStreamListener;

/**
 * The right analog stick: its moves go to the stream as stick 0x4444, and the press that goes with a
 * locked stick as the RS button (128).
 */
public class RightAnalogStick extends AnalogStick {

    public RightAnalogStick(RockerEventListener rockerEventListener, GameStreamListener listener, Context context) {
        // Element id 1 appears in the base class's log lines, where the left stick shows 0.
        super(rockerEventListener, context, 1);
        addListener(new StreamStickListener(listener, 0x4444, 128));
    }

    @Override
    public String getHandleText() {
        return "RS";
    }

    @Override
    public int getBitmapId() {
        return R.mipmap.rocker_move_background;
    }
}
