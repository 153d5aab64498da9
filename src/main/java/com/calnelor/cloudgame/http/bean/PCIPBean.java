package com.calnelor.cloudgame.http.bean;

/** One address of a cloud PC. */
public class PCIPBean {
    /**
     * There is no setter; the value is only read here.
     */
    private String ip;

    public String getIp() {
        return ip;
    }
}
