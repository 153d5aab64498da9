/*
 * Holds one entry of ping or server-selection data, with a code, config id, name, small code, ip
 * and queue count, plus setters and a readable toString.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;

public class PingsBean implements Serializable {

    /**
     * Fields are package-private, so classes in this package can also set them without the
     * setters.
     */
    int code;

    int configId;

    String name;

    int smallCode;

    String ip;

    int queueCnt;

    /**
     * Only code and ip are set; configId, smallCode and queueCnt stay 0 and name stays null until
     * their setters are called.
     */
    public PingsBean(int code, String ip) {
        this.code = code;
        this.ip = ip;
    }

    public int getCode() {
        return code;
    }

    public int getConfigId() {
        return configId;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public int getQueueCnt() {
        return queueCnt;
    }

    public int getSmallCode() {
        return smallCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueueCnt(int queueCnt) {
        this.queueCnt = queueCnt;
    }

    public void setSmallCode(int smallCode) {
        this.smallCode = smallCode;
    }

    /**
     * Prints every field, with quotes around the string fields, so a null name or ip shows as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "PingsBean{" +
                "code=" + code +
                ", configId=" + configId +
                ", name='" + name + '\'' +
                ", smallCode=" + smallCode +
                ", ip='" + ip + '\'' +
                ", queueCnt=" + queueCnt +
                '}';
    }
}
