package com.obvivex.analyticssdk;

/** Told when the device's advertising id (OAID) lookup has ended. */
public interface GetOaidCallback {
    /**
     * Carries no result; it only marks the end of the lookup.
     */
    void onGetOaid();
}
