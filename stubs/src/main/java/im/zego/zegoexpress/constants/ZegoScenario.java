package im.zego.zegoexpress.constants;

/**
 * Stand-in for the Zego Express SDK's engine scenario (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public enum ZegoScenario {
    /**
     * The SDK's enum has further scenarios; this stub has only GENERAL.
     */
    GENERAL
}
