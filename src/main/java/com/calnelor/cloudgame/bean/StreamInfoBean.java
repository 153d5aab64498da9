package com.calnelor.cloudgame.bean;

/**
 * One row of the system monitor, as shown: lag, network jitter, upload and download rate.
 */
public class StreamInfoBean {
    private String lag;
    private String networkJitter;
    private String streamUp;
    private String streamDown;

    public StreamInfoBean(String lag, String networkJitter, String streamUp, String streamDown) {
        this.lag = lag;
        this.networkJitter = networkJitter;
        this.streamUp = streamUp;
        this.streamDown = streamDown;
    }

    public String getLag() {
        return lag;
    }

    public String getNetworkJitter() {
        return networkJitter;
    }

    public String getStreamUp() {
        return streamUp;
    }

    public String getStreamDown() {
        return streamDown;
    }
}
