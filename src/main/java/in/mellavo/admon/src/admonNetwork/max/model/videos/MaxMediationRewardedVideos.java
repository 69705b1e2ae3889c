/*
 * Manages AppLovin MAX rewarded video ads for a set of named ad units: it creates one
 * MaxRewardedAd per ad unit id, loads the ads, shows them by name and reacts to the load, display,
 * hide and reward callbacks. Every field is static, so all instances, including the shared
 * maxRVObj, work on the same maps and flags. Units must be registered with initAdUnit before
 * init(), which builds the ad objects, marks initialization done and starts loading every unit;
 * checkAndLoad, isAdUnitAvailable and updateAdUnit do nothing until then. Each ad object reports
 * to the MaxAds instance as its listener, and the on* methods here take the matching MAX callback
 * arguments. Failed loads are retried after a growing delay, and a hidden ad triggers a new load.
 */
package in.mellavo.admon.src.admonNetwork.max.model.videos;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitRv;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.CustomAdapterController;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.ExternalCustomAdapterController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationConstants;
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

public class MaxMediationRewardedVideos {
    /**
     * Shared instance; since all state is static, any instance sees the same data.
     */
    public static MaxMediationRewardedVideos maxRVObj = new MaxMediationRewardedVideos();
    /**
     * Ad objects keyed by ad unit id; an entry exists only after initAdUnitHelper ran for that id,
     * and deInitAdUnit removes it.
     */
    private static final HashMap<String, MaxRewardedAd> maxRewardedVideo = new HashMap<>();
    /**
     * Keyed by ad unit name; initAdUnitHelper stores false, and checkAndLoad rebuilds the ad
     * object only when the stored value is true.
     */
    private static final HashMap<String, Boolean> updateRewardedVideo = new HashMap<>();
    /**
     * Reverse lookup from id to name, filled by init and updateAdUnit; callbacks that carry only
     * an id use it with adUnitsMap to reach the AdUnitRv.
     */
    private static final HashMap<String, String> adUnitIdToName = new HashMap<>();
    /**
     * Registered units keyed by name, so registering a second unit with the same name replaces the
     * first.
     */
    private static final HashMap<String, AdUnitRv> adUnitsMap = new HashMap<>();
    /**
     * Set once by init(); until then no loads, availability checks or unit updates happen.
     */
    private static boolean isInitDone = false;
    private static boolean videoSeenCompletely = false;
    private static long videoStartedTime = 0;
    /**
     * Set in onRewardedVideoStarted and cleared in onAdHidden; an empty id means no ad is playing,
     * and deInitAdUnit refuses to destroy the playing unit.
     */
    private static boolean isAdPlaying = false;
    private static String adUnitIdOfAdPlaying = "";
    /**
     * Incremented on each initAdUnit call, repeated names included, and reported by
     * getTotalAdUnitsAllowed.
     */
    private static int maxRVAdUnitAllowedInASession = 0;
    /**
     * Floor value and switch set together by setRewardedVideoPriceFloorCPM; they affect only
     * VIDEO_1 loads, and while the switch is on reLoadRewardedAd does nothing.
     */
    private static String rvPriceFloorCPM = "";
    private static boolean rvPriceFloorSwitch = false;
    /**
     * Sampling counters for memory tracking on load, show and close; -1 makes the first event of
     * each kind always tracked.
     */
    private static int memoryTrackingLoadCount = -1;
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    /**
     * Builds a new MaxRewardedAd for the unit's id, attaches the MaxAds instance as revenue, ad
     * and review listener and stores it, replacing any earlier object for that id. Units with a
     * null or empty id are skipped, so they never get an ad object and are treated as unavailable
     * everywhere else. Called by init, updateAdUnit and the reload paths after they destroy the
     * old object.
     */
    private void initAdUnitHelper(AdUnitRv adUnitRv) {
        if (adUnitRv.getAdUnitId() == null || adUnitRv.getAdUnitId().isEmpty()) {
            return;
        }
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitRv.getAdUnitId(), Mediation.getInstance().getMActivity());
        rewardedAd.setRevenueListener(MaxAds.getInstance());
        rewardedAd.setListener(MaxAds.getInstance());
        rewardedAd.setAdReviewListener(MaxAds.getInstance());
        maxRewardedVideo.put(adUnitRv.getAdUnitId(), rewardedAd);
        updateRewardedVideo.put(adUnitRv.getName(), false);
    }

    /**
     * Requests a load for one unit only when init is done, the unit passes the selective-init
     * check, no load is in progress and its ad is not already ready. The request itself runs on
     * the UI thread and sets the unit's in-progress flag; onAdLoaded or onAdLoadFailed report the
     * outcome. Exceptions while scheduling are tracked and logged, not rethrown.
     */
    public void checkAndLoad(final AdUnit adUnit) {
        if (!isInitDone) {
            return;
        }
        if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(adUnit.getAdUnitId())) {
            return;
        }
        if (adUnit.getLoadInProgress()) {
            Log.i("DTC2", "mediation log: " + "max: video: load already in progress:" + adUnit.getAdUnitId() + " " + adUnit.getLoadInProgress());
            return;
        }
        try {
            Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": is loading " + adUnit.getAdUnitId());
            final String name = adUnit.getName();
            final MaxRewardedAd adObj = maxRewardedVideo.get(adUnit.getAdUnitId());
            // A ready ad is waiting to be shown or is playing, so a new request would throw it
            // away.
            if (adObj != null && adObj.isReady()) {
                Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": rewarded video not loading - playing or present:" + adUnit.getAdUnitId() + " - " + getIsAdPlaying());
                return;
            }

            // Need to load on UI thread of application
            Mediation.getInstance().getMActivity().runOnUiThread(() -> {
                // containsKey comes first because unboxing the Boolean of a missing key would
                // throw a NullPointerException.
                if (updateRewardedVideo.containsKey(name) && updateRewardedVideo.get(name)) {
                    initAdUnitHelper((AdUnitRv)adUnit);
                }
                // Looked up again inside the runnable since the object may have been rebuilt just
                // above or replaced since the earlier check.
                MaxRewardedAd adObj1 = maxRewardedVideo.get(adUnit.getAdUnitId());
                if (adObj1 == null) {
                    return;
                }
                adUnit.setAdRequestTime();

                // The floor is applied only to VIDEO_1, only with the switch on and a non-empty
                // value; that unit's id is also put into the SDK-wide disable_b2b_ad_unit_ids
                // setting.
                if (name.equals("VIDEO_1") && rvPriceFloorSwitch && !rvPriceFloorCPM.isEmpty()) {
                    Log.d("DTC2", "mediation log: " + "max: video: loading VIDEO_1 with priceFloor: " + rvPriceFloorCPM);
                    AppLovinSdk.getInstance(Mediation.getInstance().getMActivity()).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", adObj1.getAdUnitId());
                    adObj1.setExtraParameter("jC7Fp", rvPriceFloorCPM);
                }

                Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

                // The same SDK setting is applied to this unit when the custom adapter controller
                // reports that sequential loading must be off for "w2e".
                if (CustomAdapterController.getInstance().shouldDisableSequentialLoadingForInternalFlowLogic("w2e")) {
                    Log.d("admon", "mediation log: " + "max: customAdapter: turning off sequential loading for RV");
                    AppLovinSdk.getInstance(Mediation.getInstance().getMActivity()).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", adUnit.getAdUnitId());
                }
                ExternalCustomAdapterController.getInstance().processLoadAdEvent(adUnit.getAdUnitId(), "w2e");

                // Units with psAdType 3 go through Amazon bidding when Amazon rewarded ads are
                // enabled and Amazon init is done; that path receives the ad object instead of
                // loadAd being called here.
                if (MaxAds.getInstance().maxMediationAPS.isAmazonRVAdsEnabled() && adUnit.getPsAdType() == 3 && MaxAds.getInstance().maxMediationAPS.getInitDone()) {
                    MaxAds.getInstance().maxMediationAPSRewardedVideos.getAmazonRewardedVideoBids(adObj1);
                } else {
                    adObj1.loadAd();
                }
                Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": request video");
                adUnit.incRequestCount();
                // While this flag is set, checkAndLoad, reload and deInitAdUnit all return early
                // for the unit.
                adUnit.setLoadInProgress(true);
                MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "" );

            });
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": exception when loading video " + adUnit.getAdUnitId());
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "exception", e.getMessage(), "");
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    /**
     * Counts registered units whose ad object exists but is not ready. Example: unit A ready, B
     * not ready, C with an empty id and so no object gives a count of 1.
     */
    public int checkVideosToLoadCount() {
        int videosToLoadCount = 0;
        for (Map.Entry<String, AdUnitRv> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            MaxRewardedAd adObj = maxRewardedVideo.get(adUnit.getAdUnitId());
            if (adObj == null || adObj.isReady()) {
                continue;
            }
            videosToLoadCount++;
        }
        Log.d("DTC2", "mediation log: " + "max: video: checkVideosToLoadCount: " + videosToLoadCount);
        return videosToLoadCount;
    }

    /**
     * Destroys a unit's ad object and drops the unit from all four maps, returning true. Returns
     * false without changes while the unit is playing or loading, when it has no ad object, or
     * when an exception occurs. The session unit counter is left unchanged.
     */
    public boolean deInitAdUnit(AdUnit adUnit) {
        if (adUnitIdOfAdPlaying.equals(adUnit.getAdUnitId()) || adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: " + "max: cait: unable to destroy rv adUnit - either loading or showing " + adUnit.getName());
            return false;
        }
        try {
            MaxRewardedAd adObj = maxRewardedVideo.get(adUnit.getAdUnitId());
            if (adObj == null) {
                return false;
            }
            adObj.destroy();
            maxRewardedVideo.remove(adUnit.getAdUnitId());
            adUnitIdToName.remove(adUnit.getAdUnitId());
            updateRewardedVideo.remove(adUnit.getName());
            adUnitsMap.remove(adUnit.getName());
            Log.d("DTC2", "mediation log: " + "max: cait: destroyed RV adUnit successfully " + adUnit.getName());
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Two-step lookup, id to name then name to unit; an unknown id gives a null name, and the map
     * returns null for it, so the result is null rather than an exception.
     */
    public AdUnit getAdUnitForAdUnitId(final String adUnitId) {
        AdUnitRv adUnitRv = null;
        try {
            String name = adUnitIdToName.get(adUnitId);
            adUnitRv = adUnitsMap.get(name);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return adUnitRv;
    }

    /**
     * Counts ad objects, not registered units, so units with empty ids or destroyed units are
     * excluded.
     */
    public int getAdUnitsActive() {
        return maxRewardedVideo.size();
    }

    /**
     * Returns the live map, so changes made by callers affect this class directly.
     */
    public HashMap<String, AdUnitRv> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Only forwards to load and always reports true.
     */
    public boolean getBids(int psAdType) {
        load(psAdType);
        return true;
    }

    public boolean getIsAdPlaying() {
        return isAdPlaying;
    }

    public boolean getRewardedVideoPriceFloorSwitch() {
        return rvPriceFloorSwitch;
    }

    public int getTotalAdUnitsAllowed() {
        return maxRVAdUnitAllowedInASession;
    }

    /**
     * Creates an ad object and id mapping for every registered unit, then marks init done so later
     * calls work. Units registered after this are only picked up through updateAdUnit.
     */
    public void init() {
        for (Map.Entry<String, AdUnitRv> entry : adUnitsMap.entrySet()) {
            AdUnitRv adUnit = entry.getValue();
            initAdUnitHelper(adUnit);
            adUnitIdToName.put(adUnit.getAdUnitId(), adUnit.getName());
        }
        isInitDone = true;
        Track.trackCounter("ad_tracking_max", "rewarded_video_init", MediationConstants.AD_MEDIATION_MAX, "", "", "", "", "", "");
        MaxAds.getInstance().sendCustomAdUnitInitTracking("rewarded_video_init");
        try {
            // NoSuchMethodError is swallowed so init still completes when this game-specific hook
            // is absent at runtime.
            AdsGameSpecific.cleanGarbageBeforeAdLoad();
        } catch (NoSuchMethodError e) {

        }
        // Type 0 disables the type filter, so every registered unit is asked to load.
        getBids(0);
    }

    /**
     * Only registers the unit by name for init(); no ad object is created here.
     */
    public void initAdUnit(AdUnitRv adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
        ++maxRVAdUnitAllowedInASession;
    }

    /**
     * True only after init, when the named unit exists, has an ad object and MAX reports it ready;
     * any exception gives false after tracking.
     */
    public boolean isAdUnitAvailable(String name) {
        if (!isInitDone) {
            return false;
        }
        AdUnitRv adUnitRv = adUnitsMap.get(name);
        if (adUnitRv == null) {
            return false;
        }

        try {
            final MaxRewardedAd ad = maxRewardedVideo.get(adUnitRv.getAdUnitId());
            if (ad == null) {
                return false;
            }
            return ad.isReady();
        } catch (Exception e) {
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnitRv, "exception", "", "");
            Log.d("DTC2", "mediation log: " + "max: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Linear scan of registered units by id; callbacks use it to ignore ids that are no longer
     * registered, for example after deInitAdUnit.
     */
    public boolean isAdUnitInUse(final String adUnitId) {
        for (Map.Entry<String, AdUnitRv> entry : adUnitsMap.entrySet()) {
            AdUnitRv adUnit = entry.getValue();
            if (adUnitId.equals(adUnit.getAdUnitId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the id-to-name map, so ids from units never passed through init or updateAdUnit are not
     * recognised.
     */
    public boolean isRewardedVideoAdUnit(String adUnitId) {
        return adUnitIdToName.containsKey(adUnitId);
    }

    /**
     * A psAdType of 0 loads every unit; any other value limits loading to units of that type, and
     * checkAndLoad still skips busy or ready units.
     */
    public void load(final int psAdType) {
        // Load any missing rewarded ads
        Log.d("DTC2", "mediation log: " + "max: call checkRewardedAdUnitsToLoadAd from load");
        for (Map.Entry<String, AdUnitRv> entry : getAdUnitsMap().entrySet()) {
            AdUnitRv adUnit = entry.getValue();
            // check if adType type is specified
            if (psAdType != 0 && adUnit.getPsAdType() != psAdType) {
                continue;
            }
            checkAndLoad(adUnit);
        }
    }

    public void onAdClicked(final MaxAd ad) {
        Log.d("DTC2", "mediation log: " + "max: video: " + ad.getPlacement() + ": clicked");
    }

    public void onAdCollapsed(final MaxAd ad) {
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Log.d("DTC2", "mediation log: " + "max: video: " + ad.getPlacement() + ": playback error," + ad.getAdUnitId() + error.toString());
    }

    /**
     * Show tracking needs the memory-tracking view switch as well as the sampling counter, unlike
     * the load and close callbacks.
     */
    public void onAdDisplayed(final MaxAd ad) {
        Log.d("DTC2", "mediation log: " + "max: video: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        if (Mediation.getInstance().getMemoryTrackingViewSwitch() && (memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate())) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "show");
            memoryTrackingViewCount = 0;
        }
        memoryTrackingViewCount++;
    }

    public void onAdExpanded(final MaxAd ad) {
    }

    /**
     * Clears the playing state so the unit can be destroyed or reused, then refills: a VIDEO_1
     * refresh when rewarded video caching is on, followed by a load for this unit through MaxAds.
     */
    public void onAdHidden(final MaxAd ad) {
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        if (memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "close");
            memoryTrackingCloseCount = 0;
        }
        memoryTrackingCloseCount++;
        isAdPlaying = false;
        adUnitIdOfAdPlaying = "";
        adUnit.resetCurrentlyUsedAs();
        if (Mediation.getInstance().getMediationRvHandler().isRvCachingEnabledForUser()) {
            reLoadRewardedAd(adUnit);
        }
        MaxAds.getInstance().checkAndLoad(adUnit);
        // When button fill is on and any rewarded ad is ready, the mediation layer is told that
        // this unit has an ad available.
        if (Mediation.getInstance().isRVButtonFillEnabledForUser()) {
            boolean anyAdAvailable = Mediation.getInstance().getMediationRvHandler().isAnyAdAvailable(false);
            if (anyAdAvailable) {
                Mediation.getInstance().updateAdUnitLoadStatus(true, adUnit);
            }
        }
    }

    /**
     * Ignores ids that are no longer registered; otherwise tracks the failure, clears the unit's
     * cpm and loaded state and schedules a retry.
     */
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        final AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        if (!isAdUnitInUse(adUnitId)) {
            Log.d("DTC2", "mediation log: " + "max: video: " + (adUnit != null ? adUnit.getName() : null) + ": load failure - of invalid adUnit - " + adUnitId);
            return;
        }

        Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": load failure - " + adUnitId + " - " + error.toString());
        String waterfallString = adUnit.getAdUnitId()+ "@";
        if (error.getWaterfall() != null) {
            waterfallString += error.getWaterfall().getName();
        }
        // The error text sent with load_fail is cut to at most 50 characters.
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(), error.toString().substring(0, Math.min(50, error.toString().length())), waterfallString);
        Track.trackCounter("exception", "", error.toString(), "ad_tracking_max" + "-" + adUnit.getTrackP() + "-" + "load_fail", "", "", "", "", "");
        adUnit.setCpm(0.0);
        adUnit.setLoaded(false);

        // exponentially increase retry time till 64s
        long retryMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));
        Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": load failure, retry after: " + retryMillis + " " + adUnit.getRetryAttempt());
        // Delay is 2^min(6, attempt) seconds: attempt 0 gives 1000 ms, 3 gives 8000 ms, 6 or more
        // gives 64000 ms. new Handler() binds to the calling thread's Looper, so this callback
        // must arrive on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built again here because the outer string is reassigned and therefore cannot be
                // captured by the anonymous class.
                String waterfallString = adUnit.getAdUnitId()+ "@";
                if (error.getWaterfall() != null) {
                    waterfallString += error.getWaterfall().getName();
                }
                MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "retry", "" + adUnit.getRetryAttempt(), "", waterfallString);
                // Retrying through checkAndLoad means the retry is skipped when a load is already
                // running or the ad has become ready.
                checkAndLoad(adUnit);
            }
        }, retryMillis);
    }

    /**
     * For a registered unit, stores the ad's revenue as the unit's cpm, marks it loaded, checks
     * readiness, reports the status to mediation and sends two tracking events.
     */
    public void onAdLoaded(final MaxAd ad) {
        Log.i("DTC2", "mediation log: checking onAdLoaded rewarded" );
        String adUnitId = ad.getAdUnitId();
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        if (!isAdUnitInUse(adUnitId)) {
            String invalidName = adUnit != null ? adUnit.getName() : null;
            Log.d("DTC2", "mediation log: " + "max: video: " + invalidName + ": " + invalidName + ": load success - of invalid adUnit - " + adUnitId);
            return;
        }

        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "w2e", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }
        // The log shows revenue times 1000, formatted with Locale.US so the decimal separator is a
        // dot, which parseDouble needs.
        Log.d("DTC2", "mediation log: " + "max: video: onAdLoaded: id " + ad.getAdUnitId() + ", network " + ad.getNetworkName() + " revenue " + Double.parseDouble(new Formatter(Locale.US).format("%.6f", ad.getRevenue() * 1000.0).toString()));
        // With a sampling rate of 3, load 1 is tracked and leaves the counter at 1; loads 2 to 4
        // raise it to 4, and load 5 finds 4 > 3, tracks and resets, so loads 1, 5, 9 are tracked.
        if (memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "load");
            memoryTrackingLoadCount = 0;
        }
        memoryTrackingLoadCount++;
        adUnit.setCpm(ad.getRevenue());
        adUnit.setLoaded(true);

        // check if the ad is ready to show
        MaxRewardedAd adObj = maxRewardedVideo.get(adUnitId);
        if (adObj == null) {
            return;
        }
        boolean isReady = adObj.isReady();
        String loadEvent = "load";
        // Loaded but not ready is tracked as load_s_fail, and the mediation status is still
        // updated with false.
        if (!isReady) {
            Log.d("DTC2", "mediation log: " + "max: video: " + adUnit.getName() + ": load success - resetting to default - " + adUnitId);
            loadEvent = "load_s_fail";
        }
        Mediation.getInstance().updateAdUnitLoadStatus(isReady, adUnit);
        // we send these params @ separated: time to load, time from last load, request count
        String adParams = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        // Id, network placement and waterfall name joined by @; the last part stays empty when
        // there is no waterfall.
        String adUnitIdParams = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            adUnitIdParams += ad.getWaterfall().getName();
        }

        // Network name and revenue with six decimals; if formatting throws, only the name and the
        // @ are sent.
        String adRevenue = ad.getNetworkName()+ "@";
        try {
            Formatter revenueFormatter = new Formatter(Locale.US);
            revenueFormatter.format("%.6f", ad.getRevenue());
            String revenue = revenueFormatter.toString();
            adRevenue += revenue;
            revenueFormatter.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, loadEvent, adParams, adRevenue, adUnitIdParams);
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), adUnitIdParams);
    }

    /**
     * Sends video_completed with the creative id and network for units known to MaxAds.
     */
    public void onRewardedVideoCompleted(final MaxAd ad) {
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        String adUnitIdParams = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            adUnitIdParams += ad.getWaterfall().getName();
        }
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "video_completed", ad.getAdReviewCreativeId(), ad.getNetworkName(), adUnitIdParams);
    }

    /**
     * Resets the completion flag and start time for every start, but marks the ad as playing only
     * for units MaxAds knows; from then until onAdHidden, deInitAdUnit refuses this id.
     */
    public void onRewardedVideoStarted(final MaxAd ad) {
        videoSeenCompletely = false;
        videoStartedTime = MediationUtil.getCurrentTimestamp();
        Log.d("DTC2", "mediation log: " + "max: video: " + ad.getPlacement() + ": started, video seen completely: " + videoSeenCompletely);
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        isAdPlaying = true;
        adUnitIdOfAdPlaying = adUnit.getAdUnitId();
    }

    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        videoSeenCompletely = true;
        Log.d("DTC2", "mediation log: " + "max: onUserRewarded: " + ad.getPlacement() + ": video completed, video seen completely: " + videoSeenCompletely);
    }

    /**
     * Rebuilds and reloads VIDEO_1 after another unit's ad has closed. It does nothing when the
     * price floor switch is on, the reload switch is off, the closed unit is VIDEO_1, VIDEO_1 is
     * missing or has no ad object, or the closed unit is loading.
     */
    public void reLoadRewardedAd(AdUnit adUnit) {
        if (getRewardedVideoPriceFloorSwitch()) {
            return;
        }

        if (!Mediation.getInstance().getMediationRvHandler().getRewardedVideoReloadSwitch()) {
            return;
        }

        if (adUnit.getName().equals("VIDEO_1")) {
            return;
        }

        final AdUnitRv videoAdUnit = adUnitsMap.get("VIDEO_1");
        if (videoAdUnit == null) {
            return;
        }
        final MaxRewardedAd rewardedAd = maxRewardedVideo.get(videoAdUnit.getAdUnitId());
        if (rewardedAd == null) {
            return;
        }

        if (adUnit.getLoadInProgress()) {
            return;
        }

        // Destroying first and building a new object means any ready VIDEO_1 ad is discarded
        // before the fresh load.
        videoAdUnit.setCpm(0.0);
        videoAdUnit.setLoaded(false);
        rewardedAd.destroy();
        initAdUnitHelper(videoAdUnit);
        checkAndLoad(videoAdUnit);
    }

    /**
     * Same destroy, rebuild and load sequence for the given unit; skipped for null, a unit that is
     * loading, or one without an ad object.
     */
    public void reload(final AdUnit adUnit) {
        Log.d("DTC2", "mediation log: " + "max: video: reload " + adUnit);
        if (adUnit == null) {
            return;
        }

        if (adUnit.getLoadInProgress()) {
            return;
        }

        final MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnit.getAdUnitId());
        if (rewardedAd == null) {
            return;
        }

        adUnit.setCpm(0.0);
        adUnit.setLoaded(false);
        rewardedAd.destroy();
        initAdUnitHelper((AdUnitRv)adUnit);
        checkAndLoad(adUnit);
    }

    public void setIsAdPlaying(boolean isPlaying) {
        isAdPlaying = isPlaying;
    }

    public void setRewardedVideoPriceFloorCPM(final MethodCall message) {
        // The switch is on only when the argument equals the string "1"; both values take effect
        // on the next VIDEO_1 load.
        boolean rewardedVideoCPMFloorSwitch = Objects.equals(message.argument("rewardedVideoCPMFloorSwitch"), "1");
        String rewardedVideoCPMFloor = message.argument("rewardedVideoCPMFloor");
        rvPriceFloorCPM = rewardedVideoCPMFloor;
        rvPriceFloorSwitch = rewardedVideoCPMFloorSwitch;
        Log.d("DTC2", "mediation log: " + "max: video: use price floor " + rvPriceFloorCPM + "  " + rvPriceFloorSwitch);
    }

    /**
     * Returns true once a show is scheduled on the UI thread, not when the ad actually plays; an
     * unavailable ad sends view_error and returns false.
     */
    public boolean showAd(String adName) {
        final AdUnitRv adUnitRV = adUnitsMap.get(adName);
        if (adUnitRV == null) {
            return false;
        }
        if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(adUnitRV.getAdUnitId())) {
            return false;
        }
        try {
            if (isAdUnitAvailable(adName)) {
                Log.d("DTC2", "mediation log: " + "max: video: showing rewarded video for " + adName);
                Mediation.getInstance().getMActivity().runOnUiThread(() -> {
                    try {
                        final MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnitRV.getAdUnitId());
                        if (rewardedAd != null) {
                            rewardedAd.showAd(adUnitRV.getName(), Mediation.getInstance().getMActivity());
                        } else {
                            try {
                                Track.trackCounter("ad_tracking_debug", MediationUtil.getAdTypeNameForGamePlacement(adUnitRV.getCurrentlyUsedAs()), "null_value_tracking", "", adUnitRV.getName(), "adObj_null", "", "", "");
                            } catch (Exception e) {
                                Analytics.logException(e);
                            }
                        }
                        // The unit is marked unloaded and view_request is sent even when the ad
                        // object turned out to be missing.
                        adUnitRV.setCpm(0.0);
                        adUnitRV.setLoaded(false);
                        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnitRV, "view_request", "", "" + PSUtil.isOnline(), adUnitRV.getAdUnitId());
                    } catch (Exception e) {
                        Log.d("DTC2", "mediation log: " + "max: exception when showing video, " + e.getMessage());
                        Analytics.logException(e);
                    }
                });
                return true;
            }
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnitRV, "view_error", "", "" + PSUtil.isOnline(), adUnitRV.getAdUnitId());
        } catch (Exception e) {
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnitRV, "exception", "", "");
            Log.d("DTC2", "mediation log: " + "max: video: exception when showing rewarded video -> " + e.getMessage());
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * After init, builds a new ad object for the unit and re-registers it under its id and name,
     * so changed ids take effect; the session unit counter is not incremented here.
     */
    public void updateAdUnit(final AdUnit au) {
        if (!isInitDone) {
            return;
        }
        // call init again for this adUnit
        AdUnitRv adUnit = (AdUnitRv)au;
        initAdUnitHelper(adUnit);
        adUnitIdToName.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }
}
