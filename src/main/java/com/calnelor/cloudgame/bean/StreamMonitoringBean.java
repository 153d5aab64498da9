/*
 * Stores stream statistics for one tid: jitter, lag, rx and tx, each in current, maximum and "all"
 * variants, plus a count and the last rx and tx values. The class only stores these values through
 * getters and setters; it computes nothing. Whoever updates it must keep count, the current values
 * and the maximums consistent with each other.
 */
package com.calnelor.cloudgame.bean;

public class StreamMonitoringBean {

    private String tid;
    private long time;
    /**
     * The "all" jitter and lag values are long while the current and maximum ones are int, so the
     * totals have a wider range than single samples.
     */
    private long allJitter;
    private int curJitter;
    private int maxJitter;
    private long allLag;
    private int curLag;
    private int maxLag;
    /**
     * The rx and tx values are doubles, unlike the long lastRx and lastTx fields below.
     */
    private double allRx;
    private double curRx;
    private double maxRx;
    private double allTx;
    private double curTx;
    private double maxTx;

    private int count;           //计数
    /**
     * Stored as long, separate from the double current rx and tx values.
     */
    private long lastRx;
    private long lastTx;


    /**
     * Leaves tid null and every statistic at zero.
     */
    public StreamMonitoringBean() {
    }

    public long getAllJitter() {
        return allJitter;
    }

    public long getAllLag() {
        return allLag;
    }

    public double getAllRx() {
        return allRx;
    }

    public double getAllTx() {
        return allTx;
    }

    public int getCount() {
        return count;
    }

    public int getCurJitter() {
        return curJitter;
    }

    public int getCurLag() {
        return curLag;
    }

    public double getCurRx() {
        return curRx;
    }

    public double getCurTx() {
        return curTx;
    }

    public long getLastRx() {
        return lastRx;
    }

    public long getLastTx() {
        return lastTx;
    }

    public int getMaxJitter() {
        return maxJitter;
    }

    public int getMaxLag() {
        return maxLag;
    }

    public double getMaxRx() {
        return maxRx;
    }

    public double getMaxTx() {
        return maxTx;
    }

    public String getTid() {
        return tid;
    }

    public long getTime() {
        return time;
    }

    public void setAllJitter(long allJitter) {
        this.allJitter = allJitter;
    }

    public void setAllLag(long allLag) {
        this.allLag = allLag;
    }

    public void setAllRx(double allRx) {
        this.allRx = allRx;
    }

    public void setAllTx(double allTx) {
        this.allTx = allTx;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurJitter(int curJitter) {
        this.curJitter = curJitter;
    }

    public void setCurLag(int curLag) {
        this.curLag = curLag;
    }

    public void setCurRx(double curRx) {
        this.curRx = curRx;
    }

    public void setCurTx(double curTx) {
        this.curTx = curTx;
    }

    public void setLastRx(long lastRx) {
        this.lastRx = lastRx;
    }

    public void setLastTx(long lastTx) {
        this.lastTx = lastTx;
    }

    public void setMaxJitter(int maxJitter) {
        this.maxJitter = maxJitter;
    }

    public void setMaxLag(int maxLag) {
        this.maxLag = maxLag;
    }

    public void setMaxRx(double maxRx) {
        this.maxRx = maxRx;
    }

    public void setMaxTx(double maxTx) {
        this.maxTx = maxTx;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets only tid; every counter and statistic starts at zero.
     */
    public StreamMonitoringBean(String tid) {
        this.tid = tid;
    }
}
