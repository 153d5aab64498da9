package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's constants that the app uses. */
public final class TTAdConstant {
    public static final int VERTICAL = 1;

    /** The scene a rewarded video is shown in. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }

    private TTAdConstant() {
    }
}
