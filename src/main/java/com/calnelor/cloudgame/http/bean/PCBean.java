package com.calnelor.cloudgame.http.bean;

import java.math.BigDecimal;
import java.util.List;

/** A cloud PC (PCDetailModel's data): its addresses and the best ping measured to them. */
public class PCBean {
    private List<PCIPBean> pcIPList;
    /**
     * Null until setMinPingTime is called.
     */
    private BigDecimal minPingTime;

    public List<PCIPBean> getPcIPList() {
        return pcIPList;
    }

    public void setMinPingTime(BigDecimal minPingTime) {
        this.minPingTime = minPingTime;
    }
}
