package im.zego.zegoexpress.entity;

import android.view.View;

/**
 * Stand-in for the Zego Express SDK's video target (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoCanvas {
    public View view;

    public ZegoCanvas(View view) {
        this.view = view;
    }
}
