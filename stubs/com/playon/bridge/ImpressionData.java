// Stand-in for the PlayOn audio-ad SDK's impression data (ad service): the ad type, the device's country, the
// placement, the session and the eCPM of one impression.
package com.playon.bridge;

public class ImpressionData {
    private final AdUnit.AdUnitType adType;
    private final String country;
    private final String placementId;
    private final String sessionId;
    private final double revenue;

    ImpressionData(AdUnit.AdUnitType adType, String country, String placementId, String sessionId, double revenue) {
        this.adType = adType;
        this.country = country;
        this.placementId = placementId;
        this.sessionId = sessionId;
        this.revenue = revenue;
    }

    public AdUnit.AdUnitType getAdType() {
        return adType;
    }

    public String getCountry() {
        return country;
    }

    public String getPlacementID() {
        return placementId;
    }

    public String getSessionID() {
        return sessionId;
    }

    /** eCPM in USD. */
    public double getRevenue() {
        return revenue;
    }
}
