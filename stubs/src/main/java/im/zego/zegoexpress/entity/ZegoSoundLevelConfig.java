package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's sound-level monitor settings (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoSoundLevelConfig {
    /** Report period. */
    public int millisecond = 100;
    /** Whether reports say if the sound is voice. */
    public boolean enableVAD;
}
