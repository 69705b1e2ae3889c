// Part of the AppLovin MAX stand-in (ad service): what the interstitial, rewarded and app open ads share. loadAd
// reports loaded or failed after the looper turns; showAd of a ready ad reports displayed, revenue and creative id,
// then (rewarded) the reward, then hidden MaxStandIn.AD_SECONDS later; isReady is true from loaded until shown or destroyed.
package com.applovin.mediation.ads;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extras = new HashMap<>();
    private final Map<String, Object> localExtras = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private StandInAd ready;
    private boolean loading;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Called after displayed and revenue, before hidden. */
    void onShown(StandInAd ad) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public boolean isReady() {
        return ready != null && !destroyed;
    }

    public void loadAd() {
        if (destroyed || loading) return;
        if (ready != null) {
            final StandInAd ad = ready;
            MaxStandIn.post(() -> listener.onAdLoaded(ad));
            return;
        }
        loading = true;
        MaxStandIn.load(adUnitId, format, extras, (ad, error) -> {
            loading = false;
            if (destroyed || listener == null) return;
            ready = ad;
            if (ad != null) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(adUnitId, error);
        });
    }

    public void showAd(String placement) {
        final StandInAd ad = ready;
        String why = destroyed ? "Ad was destroyed" : ad == null ? "Ad is not ready" : MaxStandIn.takeShowFailure();
        ready = null;
        final StandInAd shown = ad != null ? ad : new StandInAd(adUnitId, format, 0, 0, null);
        shown.placement = placement;
        if (why != null) {
            final MaxErrorImpl error = new MaxErrorImpl(MaxStandIn.DISPLAY_FAILED, why);
            MaxStandIn.post(() -> listener.onAdDisplayFailed(shown, error));
            return;
        }
        MaxStandIn.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (reviewListener != null) reviewListener.onCreativeIdGenerated(ad.getAdReviewCreativeId(), ad);
            onShown(ad);
            // Hidden comes on a fixed timer here. In the SDK it comes only when the user closes
            // the ad.
            MaxStandIn.postDelayed(() -> listener.onAdHidden(ad), MaxStandIn.AD_SECONDS * 1000L);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = null;
    }
}
