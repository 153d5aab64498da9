/*
 * Holds the settings for one stream session: addresses, token, user and game ids, resolution and
 * bitrate query fragments, frame rate, scale, ports and render targets. The constructor either
 * restores defaults and also resets the shared StreamConfig singleton, or copies current values
 * from that singleton. The remaining methods are plain getters and setters. Ports read -1 until
 * set, and render targets stay null until assigned.
 */
package app.config.input;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.yokaplayer.RenderData;

import java.util.HashMap;
import java.util.Map;

public class StreamParam {
    /**
     * Maps protocol numbers 1 to 4 to name strings. It is built as an anonymous HashMap subclass
     * with an instance initializer, and its entries stay mutable even though the reference is
     * final.
     */
    public static final Map PROTOCOL_NAMES = new HashMap() {
        {
            put(1, "");
            put(2, "tcp");
            put(3, "ws");
            put(4, "bbra");
        }
    };
    public String extraParam;
    public String streamUrl;
    public boolean enabled = true;
    public String gameId;
    public String userId;
    public float scale;
    public String pushUrl;
    public int quality;
    public int frameRate;
    /**
     * -1 marks a port not yet assigned, and reset puts both ports back to -1.
     */
    public int videoPort = -1;
    public int audioPort = -1;
    public String sessionId;
    public String resolutionParam;
    public String bitrateParam;
    public int scaleMode = 1;
    public ResolutionRefreshBean resolutionRefresh;
    /**
     * Neither the constructor nor reset touches colorDepth, so only setColorDepth changes it from
     * 4.
     */
    public int colorDepth = 4;
    public RenderData localRender = null;
    public RenderData remoteRender = null;

    /**
     * The streamAddress argument becomes the game id, urlSuffix the stream url and token the extra
     * parameter.
     */
    public StreamParam(String streamAddress, String urlSuffix, String token, String userId, boolean reset) {
        this.userId = userId;
        this.gameId = streamAddress;
        this.streamUrl = urlSuffix;
        this.extraParam = token;
        // A false flag means start fresh, so both this object and the shared StreamConfig go back
        // to defaults. True copies StreamConfig's values instead.
        if (!reset) {
            reset();
            StreamConfig.getInstance().reset();
        } else {
            // In this branch enabled, scaleMode, colorDepth, ports and render targets keep their
            // field initializer values.
            this.resolutionParam = StreamConfig.getInstance().getResolutionParam();
            this.bitrateParam = StreamConfig.getInstance().getVbParam();
            // frameRate takes StreamConfig's scale mode and quality takes its fps limit, while
            // this object's own scaleMode stays at its initial 1.
            this.frameRate = StreamConfig.getInstance().getScaleMode();
            this.scale = StreamConfig.getInstance().getScale();
            this.resolutionRefresh = StreamConfig.getInstance().getRefreshBean();
            this.quality = StreamConfig.getInstance().getFpsLimit();
        }
    }

    /**
     * Returns the scaleMode field, which neither constructor branch changes from 1.
     */
    public int getScaleMode() {
        return this.scaleMode;
    }

    /**
     * Restores defaults: frame rate 0, a 1920x1080 resolution fragment, bitrate fragment 0, scale
     * 1.7, enabled, ports -1 and null renders. gameId, userId, streamUrl, extraParam, quality,
     * colorDepth, sessionId and pushUrl are left as they were.
     */
    public void reset() {
        this.frameRate = 0;
        // Resolution and bitrate are stored as ready-to-append query fragments that begin with
        // '&'.
        this.resolutionParam = "&s=1920x1080";
        this.bitrateParam = "&vb=0";
        this.localRender = null;
        this.remoteRender = null;
        this.enabled = true;
        this.scaleMode = 1;
        this.resolutionRefresh = ResolutionRefreshBean.getDefault();
        this.scale = 1.7F;
        this.videoPort = -1;
        this.audioPort = -1;
    }

    public String getResolutionParam() {
        return this.resolutionParam;
    }

    public void setResolutionRefresh(ResolutionRefreshBean resolutionRefresh) {
        this.resolutionRefresh = resolutionRefresh;
    }

    public ResolutionRefreshBean getResolutionRefresh() {
        return this.resolutionRefresh;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getVideoPort() {
        return this.videoPort;
    }

    public RenderData getLocalRender() {
        return this.localRender;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getStreamUrl() {
        return this.streamUrl;
    }

    public float getScale() {
        return this.scale;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String streamAddress) {
        this.gameId = streamAddress;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public String getExtraParam() {
        return this.extraParam;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setResolutionParam(String resolutionParam) {
        this.resolutionParam = resolutionParam;
    }

    public void setBitrateParam(String bitrateParam) {
        this.bitrateParam = bitrateParam;
    }

    public RenderData getRemoteRender() {
        return this.remoteRender;
    }

    public void setRemoteRender(RenderData remoteRender) {
        this.remoteRender = remoteRender;
    }

    public int getColorDepth() {
        return this.colorDepth;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public void setLocalRender(RenderData localRender) {
        this.localRender = localRender;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getAudioPort() {
        return this.audioPort;
    }

    public String getPushUrl() {
        return this.pushUrl;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    public String getBitrateParam() {
        return this.bitrateParam;
    }

    public String getSessionId() {
        return this.sessionId;
    }
}
