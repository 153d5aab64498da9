/*
 * Accumulates per-sample lag, jitter and traffic rate figures into a StreamMonitoringBean. Each
 * recordSample call updates the current value, maximum and running total of each figure, reading
 * byte counters for the UID obtained at construction. exceedsThreshold compares the sample count
 * against the limit given at construction.
 */
package app.config.input;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;

import app.platform.TrafficStatsReader;

import util.PreferenceUtils;

import java.text.DecimalFormat;

public class StreamMonitor {
    public StreamMonitoringBean monitoringBean;
    public int lagThreshold;
    public int id;
    public DecimalFormat format = new DecimalFormat("0.00");

    public StreamMonitor(int threshold) {
        // Builds a fresh bean from the "t_id" preference string.
        this(new StreamMonitoringBean(PreferenceUtils.getString(CloudGameApplication.getInstance(), "t_id", "")), threshold);
    }

    public StreamMonitor(StreamMonitoringBean bean, int threshold) {
        this.monitoringBean = bean;
        this.lagThreshold = threshold;
        // UID whose byte counters recordSample reads.
        this.id = TrafficStatsReader.getAppUid(CloudGameApplication.getInstance());
    }

    public void recordSample(int lag, int jitter) {
        monitoringBean.setCount(monitoringBean.getCount() + 1);
        monitoringBean.setCurLag(lag);
        monitoringBean.setMaxLag(Math.max(lag, monitoringBean.getMaxLag()));
        // Totals are sums over samples, so dividing by count gives an average.
        monitoringBean.setAllLag(monitoringBean.getAllLag() + lag);

        monitoringBean.setCurJitter(jitter);
        monitoringBean.setMaxJitter(Math.max(jitter, monitoringBean.getMaxJitter()));
        monitoringBean.setAllJitter(monitoringBean.getAllJitter() + jitter);

        // The interval runs from the bean's stored time to now: 204800 new bytes over 2000 ms give
        // 204800 / 2 / 1024 = 100 KB/s. AllRx sums these rates, not bytes.
        long rx = TrafficStatsReader.getRxBytes(id);
        // Rate in KB/s since the last sample, over the elapsed time in seconds.
        double curRx = (rx - monitoringBean.getLastRx()) / ((System.currentTimeMillis() - monitoringBean.getTime()) / 1000.0) / 1024.0;
        monitoringBean.setCurRx(curRx);
        monitoringBean.setAllRx(monitoringBean.getAllRx() + curRx);
        monitoringBean.setMaxRx(Math.max(curRx, monitoringBean.getMaxRx()));
        monitoringBean.setLastRx(rx);

        long tx = TrafficStatsReader.getTxBytes(id);
        double curTx = (tx - monitoringBean.getLastTx()) / ((System.currentTimeMillis() - monitoringBean.getTime()) / 1000.0) / 1024.0;
        monitoringBean.setCurTx(curTx);
        monitoringBean.setAllTx(monitoringBean.getAllTx() + curTx);
        monitoringBean.setMaxTx(Math.max(curTx, monitoringBean.getMaxTx()));
        monitoringBean.setLastTx(tx);
        // Stored last, so the next sample's interval starts here.
        monitoringBean.setTime(System.currentTimeMillis());
    }

    /**
     * Compares the number of samples, not a lag value: with a threshold of 10 this turns true on
     * the 11th sample.
     */
    public boolean exceedsThreshold() {
        return monitoringBean.getCount() > this.lagThreshold;
    }

    public StreamMonitoringBean getMonitoringBean() {
        return monitoringBean;
    }

}
