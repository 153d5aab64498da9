/*
 * Collects a monitoring snapshot for one session: area, connect time, device id and ip, user id,
 * game name and account, plus three StreamInfoBean values for current, average and highest. Only
 * gameAccount and the three StreamInfoBean fields have setters. The other six strings can be set
 * only through the full constructor. toString prints everything, including the nested beans.
 */
package com.calnelor.cloudgame.bean;

public class SystemMonitoringBean {
    private String area;

    private String connectTime;
    private String deviceId;

    private String deviceIp;
    private String userId;
    private String gameName;
    private String gameAccount;

    /**
     * These three beans are held by reference and can be replaced through their setters.
     */
    private StreamInfoBean curInfo;
    private StreamInfoBean averageInfo;
    private StreamInfoBean highestInfo;

    /**
     * Leaves every field null. The six fields without setters then stay null.
     */
    public SystemMonitoringBean() {
    }

    /**
     * The only way to set area, connectTime, deviceId, deviceIp, userId and gameName. It takes
     * many same-typed strings by position, so the argument order must match.
     */
    public SystemMonitoringBean(String area, String connectTime, String deviceId, String deviceIp, String userId, String gameName, String gameAccount, StreamInfoBean curInfo, StreamInfoBean averageInfo, StreamInfoBean highestInfo) {
        this.area = area;
        this.connectTime = connectTime;
        this.deviceId = deviceId;
        this.deviceIp = deviceIp;
        this.userId = userId;
        this.gameName = gameName;
        this.gameAccount = gameAccount;
        this.curInfo = curInfo;
        this.averageInfo = averageInfo;
        this.highestInfo = highestInfo;
    }

    public String getArea() {
        return area;
    }

    public StreamInfoBean getAverageInfo() {
        return averageInfo;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public StreamInfoBean getCurInfo() {
        return curInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public String getGameName() {
        return gameName;
    }

    public StreamInfoBean getHighestInfo() {
        return highestInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setAverageInfo(StreamInfoBean averageInfo) {
        this.averageInfo = averageInfo;
    }

    public void setCurInfo(StreamInfoBean curInfo) {
        this.curInfo = curInfo;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public void setHighestInfo(StreamInfoBean highestInfo) {
        this.highestInfo = highestInfo;
    }

    /**
     * The nested beans print through their own toString; a null one shows as null.
     */
    @Override
    public String toString() {
        return "SystemMonitoringBean{" +
                "area='" + area + '\'' +
                ", connectTime='" + connectTime + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", userId='" + userId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameAccount='" + gameAccount + '\'' +
                ", curInfo=" + curInfo +
                ", averageInfo=" + averageInfo +
                ", highestInfo=" + highestInfo +
                '}';
    }
}
