package com.bykv.vk.openvk.api.proto;

/** Stand-in for the Pangle SDK's bridge result interface, which the app's value.ResultBuilder implements. */
public interface Result {
    int code();

    boolean isSuccess();

    String message();

    ValueSet values();
}
