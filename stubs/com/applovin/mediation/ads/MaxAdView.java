// Stand-in for the AppLovin MAX SDK's banner view (ad service): a real FrameLayout. loadAd reports loaded (or
// failed) after the looper turns; the impression (revenue paid, creative id) comes once the loaded banner is on a
// window and shown; while auto refresh is on, the next load follows an impression or a failure after the
// "ad_refresh_seconds" extra parameter, or DEFAULT_REFRESH_SECONDS.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    /** Refresh interval when the code sets none (the dashboard's interval is not known here). */
    public static final int DEFAULT_REFRESH_SECONDS = 30;

    private final String adUnitId;
    private final Map<String, String> extras = new HashMap<>();
    private final Map<String, Object> localExtras = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private String placement;
    private StandInAd ad;
    private boolean impressed;
    private boolean loading;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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

    public void setPlacement(String placement) {
        this.placement = placement;
        if (ad != null) ad.placement = placement;
    }

    public void loadAd() {
        if (destroyed || loading) return;
        loading = true;
        handler.removeCallbacks(refresh);
        MaxStandIn.load(adUnitId, MaxAdFormat.BANNER, extras, (loaded, error) -> {
            loading = false;
            if (destroyed || listener == null) return;
            if (loaded == null) {
                listener.onAdLoadFailed(adUnitId, error);
                scheduleRefresh();
                return;
            }
            loaded.placement = placement;
            ad = loaded;
            impressed = false;
            // No child view is added, so the banner shows nothing and the loaded ad shows up only
            // as the content description. The SDK puts the network's banner view inside the
            // layout.
            setContentDescription(loaded.toString());
            listener.onAdLoaded(loaded);
            impress();
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (impressed) scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        impress();
    }

    private void impress() {
        if (ad == null || impressed || destroyed || !isAttachedToWindow() || !isShown()) return;
        impressed = true;
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        if (reviewListener != null) reviewListener.onCreativeIdGenerated(ad.getAdReviewCreativeId(), ad);
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (!autoRefresh || destroyed) return;
        int seconds = DEFAULT_REFRESH_SECONDS;
        try {
            String value = extras.get("ad_refresh_seconds");
            if (value != null) seconds = Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
        }
        handler.postDelayed(refresh, seconds * 1000L);
    }
}
