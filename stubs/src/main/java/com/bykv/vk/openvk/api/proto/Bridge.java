package com.bykv.vk.openvk.api.proto;

/** Stand-in for the Pangle SDK's bridge interface, which the app's value.ValueSetBuilder implements. */
public interface Bridge {
    ValueSet values();

    Object call(int type, ValueSet values, Class returnType);
}
