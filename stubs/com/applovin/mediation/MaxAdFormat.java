// Stand-in for the AppLovin MAX SDK's ad formats (ad service): the formats the stand-in ads carry, with their label
// and the adaptive banner size.
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0);

    /** Screens at least this wide (dp) get leader-height adaptive banners. */
    private static final int LEADER_MIN_WIDTH_DP = 728;

    private final String label;
    private final int heightDp;

    private MaxAdFormat(String label, int heightDp) {
        this.label = label;
        this.heightDp = heightDp;
    }

    public String getLabel() {
        return label;
    }

    /** Full screen width; the banner height, or the leader height on screens 728 dp wide or more. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int widthDp = Math.round(dm.widthPixels / dm.density);
        return new AppLovinSdkUtils.Size(widthDp, widthDp >= LEADER_MIN_WIDTH_DP ? LEADER.heightDp : heightDp);
    }

    @Override
    public String toString() {
        return label;
    }
}
