package com.obvivex.analyticssdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device and app facts the SDK hands to the app (BaseSdk.getInformation), by name. */
public class Information {
    /**
     * Keeps insertion order; putting a key again replaces its value in place.
     */
    public final Map<String, Object> data = new LinkedHashMap<>();

    public void putData(String key, Object value) {
        data.put(key, value);
    }
}
