package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's sound level with voice detection (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoSoundLevelInfo {
    /** 0 to 100. */
    public float soundLevel;
    /** 1 when the sound is voice, else 0. */
    public int vad;

    public ZegoSoundLevelInfo(float soundLevel, int vad) {
        this.soundLevel = soundLevel;
        this.vad = vad;
    }
}
