// Stand-in for the AppLovin MAX SDK's loaded-ad description (ad service): filled by the stand-in ad objects in
// com.applovin.mediation.ads from the ad unit, format, placement and price the code gave them.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    /** Revenue of one impression in USD (the eCPM / 1000). */
    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();

    String getAdReviewCreativeId();

    MaxAdWaterfallInfo getWaterfall();

    String getAdValue(String key, String defaultValue);
}
