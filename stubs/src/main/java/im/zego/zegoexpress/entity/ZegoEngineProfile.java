package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

/**
 * Stand-in for the Zego Express SDK's engine profile (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoEngineProfile {
    public long appID;
    public ZegoScenario scenario;
    public Application application;
}
