/*
 * Generic mutable record that pairs an int action with a payload of type T and a long timestamp;
 * the constructor sets all three and each setter replaces one. Unlike the other beans here, it is
 * not Serializable.
 */
package com.calnelor.cloudgame.bean;

public class BaseMonitorBean<T> {
    private int action;
    private T data;
    private long timestamp;

    public BaseMonitorBean(int action, T data, long timestamp) {
        this.action = action;
        this.data = data;
        this.timestamp = timestamp;
    }

    public int getAction() {
        return action;
    }

    public T getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
