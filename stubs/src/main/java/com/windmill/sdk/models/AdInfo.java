package com.windmill.sdk.models;

/** Stand-in for the WindMill ad SDK's description of a shown ad: here, the placement it was shown for. */
public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
