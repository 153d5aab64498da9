package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's load type: the placeholder loads the same either way. */
public enum TTAdLoadType {
    PRELOAD
}
