// Stand-in for the AppLovin MAX SDK's rewarded ad (ad service), one per ad unit: see FullscreenAd for what it
// reports; between displayed and hidden it reports video started, video completed and the reward. The reward an
// ad unit is set up with lives on the MAX dashboard and is not known here: it is unnamed with amount 0.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        this.rewardedListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        instances.remove(getAdUnitId());
    }

    @Override
    void onShown(StandInAd ad) {
        if (rewardedListener == null) return;
        rewardedListener.onRewardedVideoStarted(ad);
        rewardedListener.onRewardedVideoCompleted(ad);
        rewardedListener.onUserRewarded(ad, new MaxReward() {
            @Override public String getLabel() { return ""; }
            @Override public String toString() { return "MaxReward{amount=0}"; }
        });
    }
}
