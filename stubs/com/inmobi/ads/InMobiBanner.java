// Stand-in for the InMobi SDK's banner (ad service): a real FrameLayout. load reports loaded after the looper turns
// (or failed: SDK not initialised, a load already running); the impression comes once the loaded banner is on a
// window.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends android.widget.FrameLayout {
    private final long placementId;
    private final Map<String, String> extras = new HashMap<>();
    private BannerAdEventListener listener;
    private AnimationType animationType;
    private boolean autoRefresh = true;
    private boolean loading;
    private boolean loaded;
    private boolean impressed;
    private int serial;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.putAll(extras);
    }

    /**
     * The type is only stored for toString, and no transition is ever animated here.
     */
    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    /**
     * The flag is only stored for toString, and this stub never reloads by itself, unlike the SDK
     * banner, which refreshes its ad on a timer while auto refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final InMobiAdRequestStatus.StatusCode refusal = !InMobiSdk.isSDKInitialized() ? InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR
                : loading ? InMobiAdRequestStatus.StatusCode.REQUEST_PENDING : null;
        final BannerAdEventListener target = listener;
        if (refusal != null) {
            onMain(() -> target.onAdLoadFailed(this, new InMobiAdRequestStatus(refusal, "Load refused: " + refusal)));
            return;
        }
        loading = true;
        onMain(() -> {
            loading = false;
            if (listener == null) return;
            loaded = true;
            impressed = false;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId + "-" + ++serial, InMobiInterstitial.DEFAULT_BID));
            impress();
        });
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (!loaded || impressed || listener == null || !isAttachedToWindow()) return;
        impressed = true;
        listener.onAdImpression(this);
    }

    @Override
    public String toString() {
        return "InMobiBanner{" + placementId + ", extras=" + extras + ", animation=" + animationType + ", autoRefresh=" + autoRefresh + "}";
    }

    public enum AnimationType {
        ANIMATION_OFF
    }
}
