/*
 * Runs rewarded video ads through the AppLovin MAX SDK, keeping every piece of state static and
 * shared through the singleton maxRVObj. Units are registered with initAdUnit, and init then
 * builds one MaxRewardedAd per unit and sets isInitDone. Until then, loading, availability checks
 * and updateAdUnit do nothing. Loads start in checkAndLoad on the UI thread, guarded by a global
 * and a per-placement in-progress counter that onAdLoaded and onAdLoadFailed lower again. The
 * reward decision in onAdHidden depends on state set earlier by onRewardedVideoStarted and
 * onUserRewarded, so those callbacks must arrive in that order.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

public class MaxMediationRewardedVideos extends MaxMediationProvider {

    /**
     * Shared instance; because every field is static, any other instance would see the same maps
     * and counters.
     */
    public static MaxMediationRewardedVideos maxRVObj = new MaxMediationRewardedVideos();

    /**
     * Set only by init; checkAndLoad, loadAdForPlacement, isPlacementAvailable and updateAdUnit
     * return early while it is false.
     */
    private static boolean isInitDone = false;
    private static int loadInProgressCount = 0;
    /**
     * Set true by onUserRewarded and cleared on start and after a grant; onAdHidden reads it
     * together with the elapsed time since videoStartedTime.
     */
    private static boolean videoSeenCompletely = false;
    /**
     * Holds a MediationUtil timestamp; onAdHidden compares the difference against 5 and 15 in
     * whatever units that timestamp uses.
     */
    private static long videoStartedTime = 0;
    private static boolean isPlacementPlaying = false;
    /**
     * Ad unit id of the video on screen, or empty; deInitAdUnit refuses to destroy the unit that
     * matches it.
     */
    private static String adUnitIdOfPlacementPlaying = "";
    /**
     * Counts calls to initAdUnit; deInitAdUnit does not lower it.
     */
    private static int maxRVAdUnitAllowedInASession = 0;
    private static String rvPriceFloorCPM = "";
    /**
     * Set by setRewardedVideoPriceFloorCPM; when true, VIDEO_1 loads with the floor and
     * reLoadRewardedAd does nothing.
     */
    private static boolean rvPriceFloorSwitch = false;
    /**
     * Per-placement pending-load counters, indexed by AdsGameSpecific.getIndexForPlacementName, so
     * a usable index must be 0 to 3; -1 means the placement is not tracked.
     */
    private static final int[] loadInProgressArr = new int[4];
    private static boolean isRvShownAsIT = false;
    /**
     * Sampling counters for memory tracking; -1 means nothing tracked yet. With a sampling rate of
     * 3, the first event tracks and resets to 0, then the count climbs to 4, so events 1, 5 and 9
     * are tracked.
     */
    private static int memoryTrackingLoadCount = -1, memoryTrackingViewCount = -1, memoryTrackingCloseCount = -1;
    /**
     * Keyed by ad unit id; holds the live SDK instance for each unit.
     */
    private static final HashMap<String, MaxRewardedAd> maxRewardedVideo = new HashMap<>();
    /**
     * Keyed by placement name; when an entry is true, checkAndLoad rebuilds that unit's instance
     * before loading. initAdUnitHelper stores false.
     */
    private static final HashMap<String, Boolean> updateRewardedVideo = new HashMap<>();
    /**
     * Ad unit id to placement name; together with adUnitsMap, this lets getAdUnitForAdUnitId turn
     * an SDK callback's id into an AdUnit.
     */
    private static final HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<>();

    /**
     * Gets the SDK instance for the unit's id and points its revenue, ad and review listeners at
     * the shared maxMediationProvider. A null or empty id leaves the maps untouched, so that unit
     * never gets an instance.
     */
    private void initAdUnitHelper(AdUnit adUnit) {
        String adUnitId = adUnit.getAdUnitId();
        if (adUnitId == null || adUnitId.equals("")) {
            return;
        }

        MaxRewardedAd rewardedVideo = MaxRewardedAd.getInstance(adUnitId, Mediation.mediation.getMActivity());
        rewardedVideo.setRevenueListener(maxMediationProvider);
        rewardedVideo.setListener(maxMediationProvider);
        rewardedVideo.setAdReviewListener(maxMediationProvider);

        maxRewardedVideo.put(adUnitId, rewardedVideo);

        String name = adUnit.getName();
        updateRewardedVideo.put(name, false);
    }

    @Override
    public void checkAndLoad(final AdUnit adUnit) {
        // Loading before init would find no instance, so the call is dropped.
        if (!isInitDone) {
            return;
        }

        if (!maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(adUnit.getAdUnitId())) {
            return;
        }

        try {
            String adUnitId = adUnit.getAdUnitId();
            Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": is loading " + adUnitId);

            MaxRewardedAd rewardedVideo = maxRewardedVideo.get(adUnitId);

            // A ready ad is reloaded only when AdsGameSpecific.adLoadForced marks the placement as
            // forced; otherwise the cached ad is kept.
            if (rewardedVideo != null && rewardedVideo.isReady()) {
                if (!AdsGameSpecific.adLoadForced.get(adUnit.getName())) {
                    Log.d("DTC2", "mediation log: max: video: " + adUnit.getName()
                            + ": rewarded video not loading - playing or present:" + adUnitId + " - " + getIsPlacementPlaying());
                    return;
                }
            }

            // These counters go up before the load is posted to the UI thread and come down in
            // onAdLoaded or onAdLoadFailed, or at once when the unit has no instance. While the
            // global count is above zero, getBids and load start nothing.
            loadInProgressCount += 1;

            // -1 means this placement has no per-placement counter, so only the global count
            // moves.
            int index = AdsGameSpecific.getIndexForPlacementName(adUnit);

            if (index != -1) {
                loadInProgressArr[index] += 1;
            }

            sendDebugAdTrackingWithAdUnitId(adUnit, loadInProgressCount + "");

            // The counters are already raised when this is posted, so a getBids call before it
            // runs still sees a load in progress.
            Mediation.mediation.getMActivity().runOnUiThread(() -> {
                String adName = adUnit.getName();
                if (updateRewardedVideo.containsKey(adName) && updateRewardedVideo.get(adName)) {
                    initAdUnitHelper(adUnit);
                }

                MaxRewardedAd loadingVideo = maxRewardedVideo.get(adUnit.getAdUnitId());

                // No instance exists, for example because the id was empty or the unit was
                // destroyed, so no load callback will come; the counters are lowered here instead.
                if (loadingVideo == null) {
                    loadInProgressCount -= 1;
                    if (index != -1) {
                        loadInProgressArr[index] -= 1;
                    }
                    return;
                }

                // Request time is the start point that getAdTimeToLoad measures from in the load
                // callbacks.
                adUnit.setAdRequestTime();

                if (adName.equals("VIDEO_1")) {
                    // The floor applies only to VIDEO_1, and only when the switch is on and a
                    // floor string is set. The SDK-wide extra parameter disable_b2b_ad_unit_ids
                    // gets this unit's id, and the floor goes on the ad itself.
                    if (rvPriceFloorSwitch && !rvPriceFloorCPM.equals("")) {
                        Log.d("DTC2", "mediation log: max: video: loading VIDEO_1 with priceFloor: " + rvPriceFloorCPM);
                        AppLovinSdk.getInstance(Mediation.mediation.getMActivity()).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", loadingVideo.getAdUnitId());
                        loadingVideo.setExtraParameter("jC7Fp", rvPriceFloorCPM);
                    }
                }

                if (UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible() && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable()) {
                    Log.d("DTC2", "mediation log: uid: setting uid token RV load");
                    UidIntegration.getUidIntegrationObj().setUidToken();
                }

                // Units with psAdType 3 go through the Amazon bidding path, which gets the
                // instance, when Amazon rewarded ads are enabled and initialised; every other unit
                // calls loadAd directly.
                if (maxMediationAPS.isAmazonRVAdsEnabled() && adUnit.getPsAdType() == 3 && maxMediationAPS.getInitDone()) {
                    maxMediationAPSRewardedVideos.getAmazonRewardedVideoBids(loadingVideo);
                } else {
                    loadingVideo.loadAd();
                }

                Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": request video");

                adUnit.incRequestCount();
                // The loading flag makes deInitAdUnit refuse this unit until onAdLoaded or
                // onAdLoadFailed clears it.
                adUnit.setLoadInProgress(true);
                sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");
            });
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: max: video: " + adUnit.getName()
                    + ": exception when loading video " + adUnit.getAdUnitId());
            sendAdTrackingWithAdUnitId(adUnit, "exception", e.getMessage() + "", "");
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    /**
     * Counts units that have an instance that is not yet ready; units with no instance are not
     * counted.
     */
    public int checkVideosToLoadCount() {
        int ct = 0;
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            MaxRewardedAd rewardedVideo = maxRewardedVideo.get(adUnit.getAdUnitId());
            if (rewardedVideo != null && !rewardedVideo.isReady()) {
                ct += 1;
            }
        }
        Log.d("DTC2", "mediation log: max: video: checkVideosToLoadCount: " + ct);
        return ct;
    }

    /**
     * Refuses while the unit is playing or loading. Otherwise it destroys the instance and removes
     * the unit from all four maps. It returns false without changing anything when no instance
     * exists.
     */
    public boolean deInitAdUnit(AdUnit adUnit) {
        if (adUnitIdOfPlacementPlaying.equals(adUnit.getAdUnitId()) || adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: cait: unable to destroy rv adUnit - either loading or showing " + adUnit.getName());
            return false;
        } else {
            try {
                MaxRewardedAd rewardedVideo = maxRewardedVideo.get(adUnit.getAdUnitId());
                if (rewardedVideo != null) {
                    rewardedVideo.destroy();
                    maxRewardedVideo.remove(adUnit.getAdUnitId());
                    adUnitToPlacement.remove(adUnit.getAdUnitId());
                    updateRewardedVideo.remove(adUnit.getName());
                    adUnitsMap.remove(adUnit.getName());

                    Log.d("DTC2", "mediation log: max: cait: destroyed RV adUnit successfully " + adUnit.getName());
                    return true;
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
            return false;
        }
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            // The two-step lookup yields null for an id this class never recorded.
            String placementName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placementName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts live SDK instances, not registered units; a unit whose id was empty is not included.
     */
    public int getAdUnitsActive() {
        return maxRewardedVideo.size();
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Returns true only when it went on to call load, which means no load was pending anywhere;
     * while any load is pending it returns false.
     */
    public boolean getBids(int screenType) {

        if (loadInProgressCount > 0) {
            Log.i("DTC2", "mediation log: max: video: load already in progress:" + loadInProgressCount);
        } else {
            load(screenType);
            return true;
        }

        return false;
    }

    public boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }

    public boolean getIsRvShownAsIT() {
        return isRvShownAsIT;
    }

    public boolean getRewardedVideoPriceFloorSwitch() {
        return rvPriceFloorSwitch;
    }

    public int getTotalAdUnitsAllowed() {
        return maxRVAdUnitAllowedInASession;
    }

    @Override
    public void init() {

        // Instances are built and the id-to-name entries are recorded before isInitDone is set, so
        // the first getBids below can already find them.
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            initAdUnitHelper(adUnit);
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }
        isInitDone = true;
        Track.trackCounter("ad_tracking_max", "rewarded_video_init", AD_MEDIATION_MAX, "", "", "", "", "", "");
        maxMediationProvider.sendCustomAdUnitInitTracking("rewarded_video_init");

        // Catching NoSuchMethodError lets init finish when the runtime AdsGameSpecific has no such
        // method.
        try {
            AdsGameSpecific.cleanGarbageBeforeAdLoad();
        } catch (java.lang.NoSuchMethodError nse) {
        }

        // Screen type 0 starts the first round of loads through AdsGameSpecific.
        getBids(0);
    }

    /**
     * Only registers the unit; its SDK instance is created later, in init, or in updateAdUnit if
     * init has already run.
     */
    public void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
        maxRVAdUnitAllowedInASession += 1;
    }

    /**
     * Linear scan of registered units by id; the load callbacks use it to ignore ids that are no
     * longer registered, such as units removed by deInitAdUnit.
     */
    public boolean isAdUnitInUse(String adUnitId) {

        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            if (adUnitId.equals(entry.getValue().getAdUnitId())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isPlacementAvailable(String placement) {
        if (!isInitDone) {
            return false;
        }

        AdUnit mediationAdUnit = adUnitsMap.get(placement);

        if (mediationAdUnit == null) {
            return false;
        }

        try {
            MaxRewardedAd rewardedVideo = maxRewardedVideo.get(mediationAdUnit.getAdUnitId());

            if (rewardedVideo == null) {
                return false;
            }

            return rewardedVideo.isReady();
        } catch (Exception e) {
            sendAdTrackingWithAdUnitId(mediationAdUnit, "exception", "", "");
            Log.d("DTC2", "mediation log: max: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);

            return false;
        }
    }

    /**
     * Relies on adUnitToPlacement, which only init and updateAdUnit fill.
     */
    public boolean isRewardedVideoAdUnit(String adUnitId) {
        return adUnitToPlacement.containsKey(adUnitId);
    }

    /**
     * Checks the same global counter as getBids, so a direct call is also ignored while a load is
     * pending.
     */
    public void load(int screenType) {

        if (loadInProgressCount > 0) {
            Log.d("DTC2", "mediation log: max: video: in load fn - load already in progress:" + loadInProgressCount);
        } else {
            Log.d("DTC2", "mediation log: max: call checkRewardedPlacementsToLoadAd from load");
            AdsGameSpecific.checkRewardedPlacementsToLoadAd(screenType);
        }
    }

    /**
     * Per-placement entry point: untracked placements, calls before init, and placements with a
     * pending load are dropped before checkAndLoad.
     */
    public void loadAdForPlacement(AdUnit adUnit) {
        int index = AdsGameSpecific.getIndexForPlacementName(adUnit);
        Log.i("DTC2", "mediation log: max: video load call java side:" + index + " - " + adUnit.getName() + " - " + adUnit.getAdUnitId());

        if (index == -1) {
            return;
        }

        if (!isInitDone) {
            return;
        }

        if (loadInProgressArr[index] > 0) {
            return;
        }

        checkAndLoad(adUnit);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": clicked");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": playback error," + ad.getAdUnitId() + error.toString());
        // A failed display hands over to the mediation layer's retry for rewarded video.
        Mediation.showRewardedVideoRetry();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        // Flags that a rewarded video is on screen, for the app-open logic on resume.
        AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("RV");

        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            return;
        }

        // Tracking happens only when the view switch is on, but the counter below still grows when
        // the switch is off.
        if (Mediation.mediation.getMemoryTrackingViewSwitch()) {
            if (memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
                trackMemoryForUser(adUnit, "show");
                memoryTrackingViewCount = 0;
            }
        }
        memoryTrackingViewCount += 1;

        trackDeviceVolumePercentage(adUnit.getName(), "start");
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    /**
     * Decides the reward when the ad closes, then clears playing state and starts reloads.
     * Example: seen with a difference of 7 grants; unseen with a difference of 20 grants; seen
     * with a difference of 3 grants only when mediationAdType is 1, and otherwise the close is
     * reported without a reward.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            return;
        }

        long timeDiff = MediationUtil.getCurrentTimestamp() - videoStartedTime;

        Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": video closed, " + (timeDiff));

        if ((videoSeenCompletely && timeDiff >= 5) || timeDiff > 15 || (videoSeenCompletely && adUnit.getMediationAdType() == 1)) {
            Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": video seen completely, so granting reward");
            videoSeenCompletely = false;
            // Clearing the flag and restarting the clock means a repeated close soon after falls
            // into the no-reward branch.
            videoStartedTime = MediationUtil.getCurrentTimestamp();

            String trackingId = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement();
            sendAdTrackingWithAdUnitId(adUnit, "grant", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackingId);
            AdsGameSpecific.grantVideoReward();
        } else {
            AdsGameSpecific.rewardedVideoClosed("");
        }

        if (memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser(adUnit, "close");
            memoryTrackingCloseCount = 0;
        }

        memoryTrackingCloseCount += 1;

        trackDeviceVolumePercentage(adUnit.getName(), "end");
        // Clearing these lets deInitAdUnit destroy this unit again.
        isPlacementPlaying = false;
        adUnitIdOfPlacementPlaying = "";
        if (Mediation.mediation.isRvCachingEnabledForUser()) {
            // With caching on, this may also destroy and reload VIDEO_1; see reLoadRewardedAd.
            reLoadRewardedAd(adUnit);
        }

        resetCachingParameters();
        // This reload of the closed unit goes through the shared provider's checkAndLoad, not this
        // class's method.
        maxMediationProvider.checkAndLoad(adUnit);
        // When a rewarded placement is now available, the game is told so that it can update its
        // load status.
        if (Mediation.mediation.isRVButtonFillEnabledForUser() && Mediation.isAnyRVPlacementAvailableNative(Mediation.mediation.getRvColonSeparatedPlacementNames())) {
            AdsGameSpecific.updatePlacementLoadStatus(true, null, true);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError error) {

        loadInProgressCount -= 1;
        final AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (!isAdUnitInUse(adUnitId)) {
            Log.d("DTC2", "mediation log: max: video: load failure - of invalid adUnit - " + adUnitId);
            return;
        }

        Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": load failure - " + adUnitId + " - " + error.toString());

        int index = AdsGameSpecific.getIndexForPlacementName(adUnit);

        if (index != -1) {
            loadInProgressArr[index] -= 1;
        }

        String trackingId = adUnit.getAdUnitId() + "@";
        if (error.getWaterfall() != null) {
            trackingId += error.getWaterfall().getName();
        }

        // The error text is clipped to its first 50 characters for this event.
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", adUnit.getAdTimeToLoad() + "", error.toString().substring(0, Math.min(50, error.toString().length())), trackingId);

        String tracking_param = "ad_tracking_max" + "-" + adUnit.getTrackP() + "-" + "load_fail";

        Track.trackCounter("exception", "", error.toString(), tracking_param, "", "", "", "", "");

        updatePlacementLoadStatus(false, adUnit);
        // The attempt count feeds the backoff below and is reset in onAdLoaded.
        adUnit.incRetryAttempt();
        adUnit.setLoadInProgress(false);
        // Exponential backoff, capped at 64 seconds
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));

        // Example: attempt 1 waits 2000 ms, attempt 3 waits 8000 ms, and attempt 9 is capped at
        // 2^6, which is 64000 ms.
        Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": load failure, retry after: " + retryDelay + " " + adUnit.getRetryAttempt());

        // The retry calls checkAndLoad directly, so it skips the per-placement guard in
        // loadAdForPlacement, although the init check still applies.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String trackingId = adUnit.getAdUnitId() + "@";
                if (error.getWaterfall() != null) {
                    trackingId += error.getWaterfall().getName();
                }

                sendAdTrackingWithAdUnitId(adUnit, "retry", adUnit.getRetryAttempt() + "", "", trackingId);

                checkAndLoad(adUnit);
            }
        }, retryDelay);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.i("DTC2", "mediation log: checking onAdLoaded rewarded");
        loadInProgressCount -= 1;

        String adUnitId = ad.getAdUnitId();
        final AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (!isAdUnitInUse(adUnitId)) {
            Log.d("DTC2", "mediation log: max: video: load success - of invalid adUnit - " + adUnitId);
            return;
        }

        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "w2e", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }

        if (memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser(adUnit, "load");
            memoryTrackingLoadCount = 0;
        }

        memoryTrackingLoadCount += 1;

        adUnit.setAdLoadTime();
        // The revenue reported for the loaded ad becomes the unit's cpm; showPlacement and
        // reLoadRewardedAd set it back to 0.
        adUnit.setCpm(ad.getRevenue());
        adUnit.setLoadInProgress(false);

        int index = AdsGameSpecific.getIndexForPlacementName(adUnit);

        if (index != -1) {
            loadInProgressArr[index] -= 1;
        }

        // Success resets the backoff, so the next failure waits 2 seconds again.
        adUnit.resetRetryAttempt();

        MaxRewardedAd rewardedVideo = maxRewardedVideo.get(adUnitId);

        if (rewardedVideo == null) {
            return;
        }

        String tracEv = "load";
        boolean status = rewardedVideo.isReady();

        // A load callback whose instance still is not ready is tracked as load_s_fail instead of
        // load.
        if (!status) {
            Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": load success - resetting to default - " + adUnitId);
            tracEv = "load_s_fail";
        }

        Log.d("DTC2", "mediation log: max: video: " + adUnit.getName() + ": load success - " + adUnitId + " is available " + status + " " + ad.getRevenue());
        updatePlacementLoadStatus(status, adUnit);

        double revenue = ad.getRevenue();

        // Joined with @: time to load, time since the last load, and request count.
        String param1 = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        String trackingId = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";

        if (ad.getWaterfall() != null) {
            trackingId += ad.getWaterfall().getName();
        }

        String networkDetails = ad.getNetworkName() + "@";
        try {
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.6f", revenue);
            networkDetails += formatter.toString();
            formatter.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        sendAdTrackingWithAdUnitId(adUnit, tracEv, param1, networkDetails, trackingId);
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), trackingId);

        // Set after tracking, so getTimeFromLastLoad above still measures from the previous load.
        adUnit.setLastLoadTime();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            return;
        }

        String trackingId = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            trackingId += ad.getWaterfall().getName();
        }

        sendAdTrackingWithAdUnitId(adUnit, "video_completed", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackingId);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // Each start clears the seen flag and restarts the clock that onAdHidden measures against.
        videoSeenCompletely = false;
        videoStartedTime = MediationUtil.getCurrentTimestamp();
        Log.d("DTC2", "mediation log: max: video: " + ad.getPlacement() + ": started, video seen completely: " + videoSeenCompletely);

        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            return;
        }

        // Marks the unit as playing, which blocks deInitAdUnit until onAdHidden clears it.
        isPlacementPlaying = true;
        adUnitIdOfPlacementPlaying = adUnit.getAdUnitId();

        updateForAdView(adUnit);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Set before the lookup, so the reward decision in onAdHidden sees it even when the unit
        // cannot be resolved here.
        videoSeenCompletely = true;
        Log.d("DTC2", "mediation log: max: onUserRewarded: " + ad.getPlacement() + ": video completed, video seen completely: " + videoSeenCompletely);
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            return;
        }

        String trackingId = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            trackingId += ad.getWaterfall().getName();
        }

        sendAdTrackingWithAdUnitId(adUnit, "grant_approved", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackingId);
    }

    /**
     * After a non-VIDEO_1 unit closes, and only with the price floor off and the reload switch on,
     * this destroys and rebuilds VIDEO_1's instance and loads it. Its cpm is zeroed first, and
     * nothing happens while VIDEO_1 has a load pending.
     */
    public void reLoadRewardedAd(AdUnit reloadedAdUnit) {
        if (!getRewardedVideoPriceFloorSwitch() && Mediation.mediation.getRewardedVideoReloadSwitch() && !reloadedAdUnit.getName().equals("VIDEO_1")) {
            AdUnit adUnit = adUnitsMap.get("VIDEO_1");

            if (adUnit != null) {
                MaxRewardedAd rewardedVideo = maxRewardedVideo.get(adUnit.getAdUnitId());

                int index = AdsGameSpecific.getIndexForPlacementName(adUnit);

                if (rewardedVideo != null && loadInProgressArr[index] <= 0) {
                    adUnit.setCpm(0);
                    rewardedVideo.destroy();
                    initAdUnitHelper(adUnit);
                    checkAndLoad(adUnit);
                }
            }
        }
    }

    public void setIsPlacementPlaying(boolean isPlaying) {
        isPlacementPlaying = isPlaying;
    }

    public void setIsRVShownAsIT(boolean isRvShownAsIT) {
        this.isRvShownAsIT = isRvShownAsIT;
    }

    public void setRewardedVideoPriceFloorCPM(MethodCall data) {
        // The switch is on only when the argument equals the string "1"; any other value or a
        // missing one turns it off.
        rvPriceFloorSwitch = Objects.equals(data.argument("rewardedVideoCPMFloorSwitch"), "1");
        rvPriceFloorCPM = (String) data.argument("rewardedVideoCPMFloor");
        Log.d("DTC2", "mediation log: max: video: use price floor " + rvPriceFloorCPM + "  " + rvPriceFloorSwitch);
    }

    /**
     * Returns true as soon as the show is posted to the UI thread, not when the ad appears. Screen
     * and puzzle info are stored even when nothing is shown. An unavailable placement is tracked
     * as view_error and returns false.
     */
    public boolean showPlacement(String placement, String screen, String puzzleInfo) {
        AdUnit mediationAdUnit = adUnitsMap.get(placement);

        if (mediationAdUnit == null) {
            return false;
        }

        if (!maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(mediationAdUnit.getAdUnitId())) {
            return false;
        }

        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);

        try {
            if (isPlacementAvailable(placement)) {
                Log.d("DTC2", "mediation log: max: video: showing rewarded video for " + placement);
                Mediation.mediation.getMActivity().runOnUiThread(() -> {
                    try {
                        MaxRewardedAd rewardedVideo = maxRewardedVideo.get(mediationAdUnit.getAdUnitId());

                        if (rewardedVideo != null) {
                            rewardedVideo.showAd(mediationAdUnit.getName());
                        }

                        // Zeroing cpm marks the cached ad as used, whether or not the instance was
                        // still present.
                        mediationAdUnit.setCpm(0);
                        sendAdTrackingWithAdUnitId(mediationAdUnit, "view_request", "", PSUtil.isOnline() + "", mediationAdUnit.getAdUnitId());
                    } catch (Exception e) {
                        Log.d("DTC2", "mediation log: max: exception when showing video, " + e.getMessage());
                        e.printStackTrace();
                    }
                });
                return true;
            } else {
                sendAdTrackingWithAdUnitId(mediationAdUnit, "view_error", "", PSUtil.isOnline() + "", mediationAdUnit.getAdUnitId());
            }
        } catch (Exception e) {
            sendAdTrackingWithAdUnitId(mediationAdUnit, "exception", "", "");
            Log.d("DTC2", "mediation log: max: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }

        return false;
    }

    /**
     * After init, this rebuilds the unit's instance and records it in both maps; before init the
     * call is dropped, and units should be registered with initAdUnit instead.
     */
    public void updateAdUnit(AdUnit adUnit) {

        if (!isInitDone) {
            return;
        }

        initAdUnitHelper(adUnit);
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }
}
