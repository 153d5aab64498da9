package im.zego.zegoexpress.constants;

/**
 * Stand-in for the Zego Express SDK's play source (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public enum ZegoStreamResourceMode {
    /**
     * The SDK's enum has more modes; this stub has only two.
     */
    DEFAULT,
    ONLY_CDN
}
