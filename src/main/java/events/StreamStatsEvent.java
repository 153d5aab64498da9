package events;

import com.calnelor.cloudgame.bean.StreamMonitoringBean;

/**
 * Stream statistics for the monitoring dialog; posted sticky.
 */
public class StreamStatsEvent {
    /**
     * Because the event is sticky, the dialog gets the latest stats even when it opens after they
     * were posted.
     */
    public StreamMonitoringBean bean;

    public StreamStatsEvent(StreamMonitoringBean bean) {
        this.bean = bean;
    }

    public StreamMonitoringBean getBean() {
        return bean;
    }
}
