/*
 * Holds the request values for a hang-up operation: an operation code, plus an optional tid and a
 * duration.
 */
package com.calnelor.cloudgame.bean;

public class HangUpReq {

    /**
     * Only opr is set here; tid and time stay 0.
     */
    public HangUpReq(int opr) {
        this.opr = opr;
    }

    // 当前操作
    private int opr;

    //当前挂机的tid
    private int tid;

    private int time;

    /**
     * Argument order is tid, opr, time, which differs from the field order above.
     */
    public HangUpReq(int tid, int opr, int time) {
        this.tid = tid;
        this.opr = opr;
        this.time = time;
    }

    public int getOpr() {
        return opr;
    }

    public int getTid() {
        return tid;
    }

    public int getTime() {
        return time;
    }

    public void setOpr(int opr) {
        this.opr = opr;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
