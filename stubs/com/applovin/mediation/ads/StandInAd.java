// Part of the AppLovin MAX stand-in (ad service): the MaxAd a stand-in load produces, with its one-network waterfall.
package com.applovin.mediation.ads;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;
import java.util.List;

/**
 * Values are fixed or derived: one network, precision "estimated", and a creative id made of ad
 * unit and serial, so unit "banner" with serial 3 gives "banner-3".
 */
final class StandInAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double cpm;
    private final String creativeId;
    private final Waterfall waterfall;
    String placement;

    StandInAd(String adUnitId, MaxAdFormat format, double cpm, int serial, Waterfall waterfall) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.cpm = cpm;
        this.creativeId = adUnitId + "-" + serial;
        this.waterfall = waterfall;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getFormat() { return format; }
    @Override public String getNetworkName() { return MaxStandIn.NETWORK_NAME; }
    @Override public String getNetworkPlacement() { return adUnitId; }
    @Override public String getPlacement() { return placement; }
    /**
     * Revenue per impression comes from a CPM, so a cpm of 2.5 gives 0.0025.
     */
    @Override public double getRevenue() { return cpm / 1000.0; }
    @Override public String getRevenuePrecision() { return "estimated"; }
    @Override public String getCreativeId() { return creativeId; }
    @Override public String getAdReviewCreativeId() { return creativeId; }
    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
    /**
     * Ignores the key and always answers the default, unlike the SDK, which gives the ad's own
     * value when it holds one.
     */
    @Override public String getAdValue(String key, String defaultValue) { return defaultValue; }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", network=" + getNetworkName()
                + ", revenue=" + getRevenue() + ", placement=" + placement + ", creativeId=" + creativeId + "}";
    }

    /** One waterfall, "default" with no test running, holding the stand-in network's one response. */
    static final class Waterfall implements MaxAdWaterfallInfo, MaxNetworkResponseInfo {
        private final String adUnitId;
        private final long latency;
        private final boolean loaded;

        Waterfall(String adUnitId, long latency, boolean loaded) {
            this.adUnitId = adUnitId;
            this.latency = latency;
            this.loaded = loaded;
        }

        @Override public String getName() { return "default"; }
        @Override public String getTestName() { return "control"; }
        @Override public long getLatencyMillis() { return latency; }
        @Override public List<MaxNetworkResponseInfo> getNetworkResponses() { return Collections.singletonList(this); }
        @Override public MaxMediatedNetworkInfo getMediatedNetwork() { return network; }
        @Override public AdLoadState getAdLoadState() { return loaded ? AdLoadState.AD_LOADED : AdLoadState.FAILED_TO_LOAD; }

        @Override
        public Bundle getCredentials() {
            Bundle credentials = new Bundle();
            credentials.putString("placement_id", adUnitId);
            return credentials;
        }

        private final MaxMediatedNetworkInfo network = () -> MaxStandIn.NETWORK_NAME;

        @Override
        public String toString() {
            return "MaxAdWaterfallInfo{name=default, testName=control, latency=" + latency + "ms, "
                    + MaxStandIn.NETWORK_NAME + " " + getAdLoadState() + "}";
        }
    }
}
