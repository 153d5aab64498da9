/*
 * Immutable pair of an integer action code and a payload of any type, both fixed in the
 * constructor.
 */
package com.calnelor.live.bean;

public final class BaseZegoMsgRes<T> {
    private final int action;
    private final T data;

    public BaseZegoMsgRes(int action, T data) {
        this.action = action;
        this.data = data;
    }


    public final int getAction() {
        return action;
    }

    public final T getData() {
        return data;
    }
}
