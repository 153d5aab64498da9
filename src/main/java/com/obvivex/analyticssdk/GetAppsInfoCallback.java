package com.obvivex.analyticssdk;

/** Told when the installed-apps list has been gathered. */
public interface GetAppsInfoCallback {
    /**
     * Carries no result; it only marks that gathering has ended.
     */
    void onGetAppsInfo();
}
