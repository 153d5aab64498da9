package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamResourceMode;

/**
 * Stand-in for the Zego Express SDK's play settings (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoPlayerConfig {
    public ZegoStreamResourceMode resourceMode = ZegoStreamResourceMode.DEFAULT;
}
