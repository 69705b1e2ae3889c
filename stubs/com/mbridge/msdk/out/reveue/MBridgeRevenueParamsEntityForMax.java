// Stand-in for Mintegral's ad-revenue report of a MAX impression (ad service, not rebuilt; the SDK spells the
// package "reveue"): holds what the code fills in.
package com.mbridge.msdk.out.reveue;

public class MBridgeRevenueParamsEntityForMax {
    private final String attributionPlatform;
    private final String attributionUserId;
    private String maxAdInfo;
    private String waterfallInfo;
    private String revenuePrecision;
    private double revenue;

    public MBridgeRevenueParamsEntityForMax(String attributionPlatform, String attributionUserId) {
        this.attributionPlatform = attributionPlatform;
        this.attributionUserId = attributionUserId;
    }

    public void setMaxAdInfo(String maxAdInfo, String waterfallInfo) {
        this.maxAdInfo = maxAdInfo;
        this.waterfallInfo = waterfallInfo;
    }

    public void setMaxRevenueInfo(String revenuePrecision, double revenue) {
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return "{platform=" + attributionPlatform + ", user=" + attributionUserId + ", ad=" + maxAdInfo
                + ", waterfall=" + waterfallInfo + ", revenue=" + revenue + " (" + revenuePrecision + ")}";
    }
}
