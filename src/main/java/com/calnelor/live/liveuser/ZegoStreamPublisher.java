/*
 * Publishes the local stream on the ZegoExpress engine, using the decimal string of the stream id.
 * start and stop set or clear the publishing flag and start or stop the engine stream. The engine
 * is fetched from ZegoEngineHelper on every call, and the engine step is skipped while it is null.
 */
package com.calnelor.live.liveuser;

import com.calnelor.live.util.ZegoEngineHelper;

import im.zego.zegoexpress.ZegoExpressEngine;
import log.Logger;

public final class ZegoStreamPublisher implements PublishController {

    public final long streamId;

    public boolean publishing;

    public ZegoStreamPublisher(long streamId) {
        this.streamId = streamId;
    }

    @Override
    public boolean isPublishing() {
        return publishing;
    }

    @Override
    public void onPause() {
        ZegoExpressEngine engine = ZegoEngineHelper.INSTANCE.getEngine();
        if (engine != null) {
            engine.stopPublishingStream();
        }
    }

    public void setPublishing(boolean value) {
        publishing = value;
    }

    @Override
    public void start() {
        setPublishing(true);
        ZegoExpressEngine engine = ZegoEngineHelper.INSTANCE.getEngine();
        if (engine != null) {
            engine.startPublishingStream(String.valueOf(streamId));
        }
        Logger.i("推流", String.valueOf(streamId));
    }

    @Override
    public void stop() {
        setPublishing(false);
        ZegoExpressEngine engine = ZegoEngineHelper.INSTANCE.getEngine();
        if (engine != null) {
            engine.stopPublishingStream();
        }
    }
}
