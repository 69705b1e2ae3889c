// Stand-in for the InMobi SDK's interstitial (also its rewarded ad) (ad service): load reports loaded after the
// looper turns (or failed: SDK not initialised, a load already running, an ad showing); show of a ready ad reports
// displayed, impression and rewards unlocked, then dismissed on the next turn; otherwise display failed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    /** Bid (USD eCPM) of every stand-in InMobi ad: no price reaches the stand-in. */
    public static final double DEFAULT_BID = 1.0;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Map<String, String> extras = new HashMap<>();
    private AdMetaInfo ready;
    private boolean loading;
    private boolean showing;
    private int serial;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.putAll(extras);
    }

    public boolean isReady() {
        return ready != null;
    }

    public void load() {
        InMobiAdRequestStatus.StatusCode refusal = !InMobiSdk.isSDKInitialized() ? InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR
                : showing ? InMobiAdRequestStatus.StatusCode.AD_ACTIVE
                : loading ? InMobiAdRequestStatus.StatusCode.REQUEST_PENDING : null;
        if (refusal != null) {
            post(() -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(refusal, "Load refused: " + refusal)));
            return;
        }
        loading = true;
        post(() -> {
            loading = false;
            ready = new AdMetaInfo(placementId + "-" + ++serial, DEFAULT_BID);
            listener.onAdLoadSucceeded(this, ready);
        });
    }

    public void show() {
        final AdMetaInfo info = ready;
        ready = null;
        if (info == null) {
            post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        showing = true;
        post(() -> {
            listener.onAdDisplayed(this, info);
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            post(() -> {
                showing = false;
                listener.onAdDismissed(this);
            });
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    @Override
    public String toString() {
        return "InMobiInterstitial{" + placementId + ", extras=" + extras + "}";
    }
}
