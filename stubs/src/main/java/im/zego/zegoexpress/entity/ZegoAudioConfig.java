package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's audio encoding settings (see im.zego.zegoexpress.ZegoExpressEngine);
 * the defaults are all the code uses.
 */
public class ZegoAudioConfig {
}
