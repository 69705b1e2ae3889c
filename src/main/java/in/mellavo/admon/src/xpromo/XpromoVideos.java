/*
 * Drives a cross-promo rewarded video through one lazily created instance. Calls into the ad SDK
 * go through the XpromoVideosListeners passed to setCallbacks, and the SDK reports back through
 * the on* methods. setCallbacks must run before init, because init returns early without
 * listeners. After init starts a load, onInitSuccess and onAdLoaded set the two flags that
 * isAvailable and show require. onAdClose uses the completion flag and elapsed time to choose
 * between granting a reward and reporting a plain close, and each step is counted through
 * Track.trackCounter.
 */
package in.mellavo.admon.src.xpromo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.concurrent.TimeUnit;

public class XpromoVideos {
    private static XpromoVideos xpromoVideos;
    private XpromoVideosListeners xpromoVideosListeners;
    private boolean isInitialized = false;
    private boolean isLoaded = false;
    private boolean videoSeenCompletely = false;
    private int retryAttempt = 0;
    private long lastRequestTime = 0;
    private long lastLoadTime = 0;
    /**
     * Starts at construction time, so a close before any onAdDisplayed measures from when the
     * instance was created.
     */
    private long videoStartedTime = MediationUtil.getCurrentTimestamp();

    private XpromoVideos() {

    }

    public static XpromoVideos getInstance() {
        if (xpromoVideos == null) {
            xpromoVideos = new XpromoVideos();
        }
        return xpromoVideos;
    }

    private void load() {
        Log.d("DTC2", "mediation log: xpromo: load");
        // Skips the request when an ad is already loaded, so a pending retry that fires after a
        // later success does not request again.
        if (isLoaded) {
            return;
        }
        this.xpromoVideosListeners.loadPspnAd();
        // onAdLoaded and onAdLoadFailed subtract this to report how long the load took.
        this.lastRequestTime = MediationUtil.getCurrentTimestamp();
        this.sendAdTracking("request", "", "", "");

    }

    private void sendAdTracking(String event, String value, String label, String sourceScreen) {
        Track.trackCounter("ad_tracking_max", "ads_sdk_init", event, Mediation.getMediationInstance().getScreen(), value, label, sourceScreen, "", "");

    }

    //when calling into the SDK
    public void init(String appKey, String placementId, boolean isTestMode) {
        Log.d("DTC2", "mediation log: xpromo: init");
        if (this.xpromoVideosListeners == null) {
            Log.d("DTC2", "mediation log: xpromo: XpromoVideoListeners not implemented");
            return;
        }

        this.xpromoVideosListeners.initPspnAd(appKey, placementId, isTestMode);
        this.load();
    }

    public boolean isAvailable(boolean track) {
        Log.d("DTC2", "mediation log: xpromo: isAvailable: " + this.isInitialized + " " + this.isLoaded);
        boolean isAvailable;
        // Both flags are needed, because a load can finish before initialisation has been
        // confirmed.
        isAvailable = this.isInitialized && this.isLoaded;
        // Only a tracked, failed check sends not_available, with the device's online state as the
        // value.
        if (track && !isAvailable) {
            this.sendAdTracking("not_available", "" + PSUtil.isOnline(), "", "");
        }
        return isAvailable;
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }
    //callback form SDK
    public void onAdClicked(String placementId, String placementName) {
        Log.d("DTC2", "mediation log: xpromo: clicked callback");
        this.sendAdTracking("click", placementName, "", "");
    }
//callback form SDK
    public void onAdClose(String placementName) {
        Log.d("DTC2", "mediation log: xpromo: close callback");
        long timeSpent = MediationUtil.getCurrentTimestamp() - this.videoStartedTime;
        // && binds tighter than ||, so the reward is granted if the video completed and at least 5
        // units passed, or if more than 15 passed whatever the completion state. For example, 10
        // units without completion goes to rewardedVideoClosed, while 16 grants.
        if (this.videoSeenCompletely && timeSpent>=5 || timeSpent>15) {
            // Resets the timer and completion flag so a later close needs a fresh display and
            // completion to qualify again.
            this.videoStartedTime = MediationUtil.getCurrentTimestamp();
            this.videoSeenCompletely = false;
            AdsGameSpecific.grantVideoReward();
            this.sendAdTracking("grant", placementName, "", "");
        }else{
            AdsGameSpecific.rewardedVideoClosed("");
        }
        // close is tracked in both branches, after any grant event.
        this.sendAdTracking("close", placementName, "", "");
    }
//callback form SDK
    public void onAdDisplayFailed(String errorString) {
        Log.d("DTC2", "mediation log: xpromo: view failed callback");
        long timeTaken = MediationUtil.getCurrentTimestamp() - this.lastLoadTime;
        this.sendAdTracking("view_fail", "" + timeTaken, "", "");
    }
//callback form SDK
    public void onAdDisplayed(String placementName) {
        Log.d("DTC2", "mediation log: xpromo: view callback");
        this.videoStartedTime = MediationUtil.getCurrentTimestamp();
        AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("RV");
        long timeTaken = MediationUtil.getCurrentTimestamp() - this.lastLoadTime;
        this.sendAdTracking("view", "" + timeTaken, "", "");
    }
//callback form SDK
    public void onAdLoadFailed(String[] failureReason) {
        Log.d("DTC2", "mediation log: xpromo: load failed callback");
        this.isLoaded = false;
        this.retryAttempt++;
        // Backoff doubles per failure and stops growing at 2^6: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 or later waits 64 s.
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.retryAttempt)));

        // The retry runs on the main thread, and load() returns early if a load succeeded in the
        // meantime.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            this.load();
        }, retryDelay);

        long timeTaken = MediationUtil.getCurrentTimestamp() - this.lastRequestTime;
        this.sendAdTracking("load_fail", "" + timeTaken, "", "");
        this.sendAdTracking("retry", "" + this.retryAttempt, "", "");
    }

//callback form SDK
    public void onAdLoaded(String[] placementId) {
        Log.d("DTC2", "mediation log: xpromo: loaded callback");
        this.isLoaded = true;
        // Resets the backoff so the next failure waits 2 s again.
        this.retryAttempt = 0;
        this.lastLoadTime = MediationUtil.getCurrentTimestamp();
        AdsGameSpecific.updatePlacementLoadStatus(true, null, true);
        long timeTaken = MediationUtil.getCurrentTimestamp() - this.lastRequestTime;
        this.sendAdTracking("load", "" + timeTaken, "", "");
    }
//callback form SDK
    public void onAdRequested(String[] placementId) {
        Log.d("DTC2", "mediation log: xpromo: request sent callback");
    }
//callback form SDK
    public void onInitFailed(String errorString) {
        Log.d("DTC2", "mediation log: xpromo: initialisation failed callback");
    }
//callback form SDK
    public void onInitSuccess() {
        Log.d("DTC2", "mediation log: xpromo: initialisation successful callback");
        // isInitialized is set only here. onInitFailed leaves it false, so isAvailable stays
        // false.
        this.isInitialized = true;
    }
//callback form SDK
    public void onRewardGranted(String placementId) {
        Log.d("DTC2", "mediation log: xpromo: reward granted callback");
        // onAdClose reads this flag to decide whether the shorter time threshold is enough for a
        // reward.
        this.videoSeenCompletely = true;
        this.sendAdTracking("grant_approved", placementId, "", "");
        this.sendAdTracking("video_completed", placementId, "", "");
    }
//call from integrator of xpromo sdk
    public void setCallbacks(XpromoVideosListeners xpromoVideosListeners) {
        this.xpromoVideosListeners = xpromoVideosListeners;
    }
//when calling into the SDK
    public void show() {
        Log.d("DTC2", "mediation log: xpromo: show");
        // Passes false so that calling show while unavailable does not send not_available
        // tracking.
        if (!this.isAvailable(false)) {
            return;
        }
        this.xpromoVideosListeners.showPspnAd();
        // Cleared right after the show request, so isAvailable returns false until the next
        // onAdLoaded.
        this.isLoaded = false;
    }
}
