package com.calnelor.cloudgame.bean;

/**
 * Response wrapper of the newer endpoints: code 0 means success, msg explains any other code, data is the payload.
 */
public class BaseHttpRes<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
