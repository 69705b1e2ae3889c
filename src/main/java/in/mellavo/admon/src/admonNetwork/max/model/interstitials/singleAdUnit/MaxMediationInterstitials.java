/*
 * Keeps AppLovin MAX interstitial ad objects for named ad units, loads them, shows them, handles
 * their SDK callbacks and sends tracking for each step. Ad units are first registered by name with
 * initAdUnit, then init builds one MaxInterstitialAd per unit and starts the first round of
 * loading through getBids, load and checkAndLoad. Load results come back through onAdLoaded or
 * onAdLoadFailed, which decrement the per-type in-progress counters that getBids and load read to
 * block overlapping loads. All state is held in static fields, so every instance, including
 * maxITObj, shares the same maps, counters and price-floor settings. A price ceiling and floor
 * from Flutter are applied to the INTERSTITIAL unit, and a load that earns below the floor can
 * destroy and reload that unit's ad.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials.singleAdUnit;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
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
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

public class MaxMediationInterstitials {

    /**
     * Log tag used by most messages here; some call sites pass the same literal directly or use
     * "admon".
     */
    private static final String TAG = "DTC2";

    /**
     * Shared instance; sendTrackingPCFIT resolves ad units through it, though all state it reaches
     * is static anyway.
     */
    public static MaxMediationInterstitials maxITObj = new MaxMediationInterstitials();
    /**
     * Ad objects keyed by ad unit id, not by name; adUnitIdToName and adUnitsMap bridge from a MAX
     * callback's ad unit id back to the AdUnitIt.
     */
    private final static HashMap<String, MaxInterstitialAd> maxInterstitials = new HashMap<>();
    /**
     * Per unit name, whether checkAndLoad should rebuild the ad object before loading;
     * initAdUnitHelper always stores false here.
     */
    private final static HashMap<String, Boolean> updateInterstitials = new HashMap<>();
    private final static HashMap<String, String> adUnitIdToName = new HashMap<>();
    private final static HashMap<String, AdUnitIt> adUnitsMap = new HashMap<>();

    /**
     * Number of loads in flight per psAdType, so psAdType must be 0 to 3. checkAndLoad increments
     * it, and it is decremented when no ad object exists, on load failure and on load success.
     */
    private static final int[] loadInProgressCount = new int[4];
    private static boolean isInitDone = false;
    private static boolean isAdPlaying = false;
    private static String adUnitIdOfAdPlaying = "";

    /**
     * Ceiling and floor actually applied to the ad object; an empty floor disables the price-floor
     * reload logic in onAdLoaded.
     */
    private static String currentCPMCeilSet = "";
    private static String currentCPMFloorSet = "";
    /**
     * Pending ceiling and floor with their target ad unit id, kept when setCPMCeil could not apply
     * them yet; checkAndLoad retries them before each load.
     */
    private static String adUnitIdToUse = "";
    private static String cpmCeilValueToSet = "";
    private static String cpmFloorValueToSet = "";
    /**
     * Both are kept as strings from Flutter and parsed with Integer.parseInt in onAdLoaded once a
     * floor is set.
     */
    private static String timeLimitForAdReload = "";
    private static String reloadCapPerImpression = "";
    /**
     * Sampling counters for memory tracking on load, view and close; -1 means nothing has been
     * tracked yet, so the first event is always tracked.
     */
    private static int memoryTrackingLoadCount = -1;
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    /**
     * Resolves name to AdUnitIt, then its ad unit id to the ad object; returns null if either
     * lookup misses.
     */
    private MaxInterstitialAd getObjectForAdUnitName(String adUnitName) {
        try {
            AdUnitIt adUnitIt = adUnitsMap.get(adUnitName);
            if (adUnitIt == null) {
                return null;
            }
            String adUnitId = adUnitIt.getAdUnitId();
            MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnitId);
            return maxInterstitialAd;
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Sums all four per-type counters; getBids uses this so a psAdType 0 request waits until no
     * load of any type is running.
     */
    private int getTotalLoadInProgress() {
        int total = 0;
        for (int stage: loadInProgressCount) {
            total += stage;
        }
        return total;

    }

    /**
     * Units with a null or empty id get no ad object, so later lookups for them return null. The
     * new object replaces any object already stored under the same id without destroying it, and
     * the update flag for the name is cleared. The shared MaxAds instance receives revenue,
     * load/display and review callbacks, which it routes back here.
     */
    private void initAdUnitHelper(final AdUnit adUnit) {
        if (adUnit.getAdUnitId() == null || adUnit.getAdUnitId().isEmpty()) {
            return;
        }
        final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(adUnit.getAdUnitId(), Mediation.getInstance().getMActivity());
        maxInterstitialAd.setRevenueListener(MaxAds.getInstance());
        maxInterstitialAd.setListener(MaxAds.getInstance());
        maxInterstitialAd.setAdReviewListener(MaxAds.getInstance());
        maxInterstitials.put(adUnit.getAdUnitId(), maxInterstitialAd);
        updateInterstitials.put(adUnit.getName(), false);
    }

    /**
     * mediationType is used as the unit name to look up, so callers pass "INTERSTITIAL". If any
     * argument is null or empty nothing changes, including pending values. The ceiling goes onto
     * the ad object only when that unit's current id equals adUnitId; otherwise all three values
     * are kept as pending for the next checkAndLoad.
     */
    private void setCPMCeil(String mediationType, String adUnitId, String ceilCPM, String floorCPM) {
        if (adUnitId == null || adUnitId.isEmpty() || ceilCPM == null || ceilCPM.isEmpty() || floorCPM == null || floorCPM.isEmpty()) {
            return;
        }
        MaxInterstitialAd maxInterstitialAd = getObjectForAdUnitName(mediationType);
        if (maxInterstitialAd != null) {
            if (maxInterstitialAd.getAdUnitId().equals(adUnitId)) {
                Log.d(TAG, "mediation log: max: PCFIT: actual setInterstitialPriceCeilingCPM " + adUnitId + " " + ceilCPM);
                maxInterstitialAd.setExtraParameter("mCv4b", ceilCPM);
                // Only the ceiling goes to the SDK; the floor is kept locally for the reload check
                // in onAdLoaded and for sendTrackingPCFIT.
                currentCPMCeilSet = ceilCPM;
                currentCPMFloorSet = floorCPM;
                cpmCeilValueToSet = "";
                cpmFloorValueToSet = "";
                MaxMediationInterstitials.adUnitIdToUse = "";
            } else {
                MaxMediationInterstitials.cpmCeilValueToSet = ceilCPM;
                MaxMediationInterstitials.cpmFloorValueToSet = floorCPM;
                MaxMediationInterstitials.adUnitIdToUse = adUnitId;
            }
        } else {
            MaxMediationInterstitials.cpmCeilValueToSet = ceilCPM;
            MaxMediationInterstitials.cpmFloorValueToSet = floorCPM;
            MaxMediationInterstitials.adUnitIdToUse = adUnitId;
        }
    }

    /**
     * Skips units whose ad is already ready, without touching the counters. Otherwise it counts
     * the load as in progress at once, on the calling thread, so getBids sees it before the
     * UI-thread work runs.
     */
    public void checkAndLoad(final AdUnit adUnit) {
        try {
            Log.d(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": is loading " + adUnit.getAdUnitId());
            final MaxInterstitialAd ad = maxInterstitials.get(adUnit.getAdUnitId());
            if (ad != null) {
                if (ad.isReady()) {
                    Log.d(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": not loading - playing or present: - " + getIsAdPlaying());
                    return;
                }
            }
            loadInProgressCount[adUnit.getPsAdType()]++;
            MaxAds.getInstance().sendDebugAdTrackingWithAdUnitId(adUnit, loadInProgressCount[adUnit.getPsAdType()] + "");

            // The ad object is created and loaded on the UI thread. The counter was already
            // incremented, so every early exit in this block must undo it.
            Mediation.getInstance().getMActivity().runOnUiThread(() -> {
                if (updateInterstitials.containsKey(adUnit.getName())) {
                    Boolean update = updateInterstitials.get(adUnit.getName());
                    if (update) {
                        initAdUnitHelper(adUnit);
                    }
                }
                // Retries a pending ceiling from setCPMCeil; if the ids still differ, the values
                // stay pending.
                if (!cpmCeilValueToSet.isEmpty() && !cpmFloorValueToSet.isEmpty()) {
                    setCPMCeil("INTERSTITIAL", adUnitIdToUse,
                            cpmCeilValueToSet, cpmFloorValueToSet);
                }
                MaxInterstitialAd ad1 = maxInterstitials.get(adUnit.getAdUnitId());
                if (ad1 == null) {
                    loadInProgressCount[adUnit.getPsAdType()]--;
                    return;
                }
                adUnit.setAdRequestTime();
                Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

                // When the custom adapter asks for it, this unit's id is written to the SDK-wide
                // "disable_b2b_ad_unit_ids" setting before the load.
                if (CustomAdapterController.getInstance().shouldDisableSequentialLoadingForInternalFlowLogic("interstitial")) {
                    Log.d("admon", "mediation log: max: customAdapter: turning off sequential loading for IT");
                    AppLovinSdk.getInstance(Mediation.getInstance().getMActivity()).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", adUnit.getAdUnitId());
                }
                ExternalCustomAdapterController.getInstance().processLoadAdEvent(adUnit.getAdUnitId(), "interstitial");
                // For psAdType 1 with Amazon video interstitials enabled and initialised, bids are
                // requested with the ad object instead of calling loadAd here.
                if (MaxAds.getInstance().maxMediationAPS.isAmazonVIAdsEnabled() && adUnit.getPsAdType() == 1 && MaxAds.getInstance().maxMediationAPS.getInitDone()) {
                    MaxAds.getInstance().maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(ad1);
                } else {
                    ad1.loadAd();
                }
                adUnit.setLoadInProgress(true);
                Log.d(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": request interstitial");
                adUnit.incRequestCount();


                MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");
            });
        } catch (Exception e) {
            Analytics.logException(e);
        }

    }

    /**
     * Refuses and returns false while this unit is showing or loading. It returns true only if an
     * ad object existed and was destroyed. The unit is then removed from all four maps, so later
     * callbacks for its id find no AdUnitIt.
     */
    public boolean deInitAdUnit(AdUnit adUnit) {
        if (adUnitIdOfAdPlaying.equals(adUnit.getAdUnitId()) || adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: cait: unable to destroy interstitial adUnit - either loading or showing " + adUnit.getName());
            return false;
        }
        try {
            MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
            if (maxInterstitialAd != null) {
                maxInterstitialAd.destroy();
                maxInterstitials.remove(adUnit.getAdUnitId());
                adUnitIdToName.remove(adUnit.getAdUnitId());
                updateInterstitials.remove(adUnit.getName());
                adUnitsMap.remove(adUnit.getName());
                Log.d("DTC2", "mediation log: max: cait: destroyed IT adUnit successfully " + adUnit.getName());
                return true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return false;
    }

    /**
     * Two-step lookup from id to name to unit. An unknown id gives a null name, and
     * HashMap.get(null) returns null.
     */
    public AdUnitIt getAdUnitForAdUnitId(String adUnitId) {
        try {
            String adUnitName = adUnitIdToName.get(adUnitId);
            return adUnitsMap.get(adUnitName);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Counts ad objects, leaving out the RV_BACKFILL unit's object when it has one; for example
     * three objects including RV_BACKFILL gives 2.
     */
    public int getAdUnitsActive() {
        int count = maxInterstitials.size();
        AdUnitIt rvBackFillAU = adUnitsMap.get("RV_BACKFILL");
        if (rvBackFillAU == null) {
            return count;
        }

        if (maxInterstitials.containsKey(rvBackFillAU.getAdUnitId())) {
            return count - 1;
        }
        return count;
    }

    public HashMap<String, AdUnitIt> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Returns true only when it starts load(psAdType). psAdType 0 means all types and needs zero
     * loads in flight overall; other types only need their own counter at zero. For example counts
     * {0,1,0,0} block getBids(0) and getBids(1) but let getBids(2) through.
     */
    public boolean getBids(int psAdType) {
        int inProgress = getTotalLoadInProgress();
        if (psAdType == 0 && inProgress > 0) {
            Log.i(TAG, "mediation log: max: interstitial: load already in progress:" + inProgress);
            return false;
        }
        //if any load is in progress then do not load for that psAdType
        if (loadInProgressCount[psAdType] > 0) {
            Log.i(TAG, "mediation log: max: interstitial: load already in progress - for psAdType:" + psAdType + " - " + loadInProgressCount[psAdType]);
            return false;
        }
        load(psAdType);
        return true;
    }

    public String getCPMDataForAllAdUnits() {
        AdUnit interstitial = adUnitsMap.get("INTERSTITIAL");
        AdUnit rvBackfill = adUnitsMap.get("RV_BACKFILL");
        double itCPM = 0.0;
        double rvBackFillCPM = 0.0;
        if (interstitial != null) {
            itCPM = interstitial.getCpm();
        }
        if (rvBackfill != null) {
            rvBackFillCPM = rvBackfill.getCpm();
        }
        return itCPM + "@" + rvBackFillCPM;
    }

    public boolean getIsAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Must run after units are registered with initAdUnit, because only those units get ad objects
     * and id-to-name entries. After it, updateAdUnit becomes active.
     */
    public void init() {
        for (Map.Entry entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = (AdUnit) entry.getValue();
            initAdUnitHelper((AdUnit) entry.getValue());
            adUnitIdToName.put(((AdUnit) entry.getValue()).getAdUnitId(), adUnit.getName());
        }
        isInitDone = true;
        Track.trackCounter("ad_tracking_max", "interstitial_init", MediationConstants.AD_MEDIATION_MAX, "", "", "", "", "", "");
        MaxAds.getInstance().sendCustomAdUnitInitTracking("interstitial_init");

        // Starts loading every unit, since psAdType 0 matches all types.
        getBids(0);
    }

    /**
     * Only records the unit; no ad object exists for it until init or updateAdUnit builds one.
     */
    public void initAdUnit(AdUnitIt adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * False when the unit or its ad object is unknown; otherwise the SDK's readiness of the loaded
     * ad.
     */
    public boolean isAdUnitAvailable(String adUnitName) {
        MaxInterstitialAd maxInterstitialAd = getObjectForAdUnitName(adUnitName);
        if (maxInterstitialAd != null) {
            return maxInterstitialAd.isReady();
        } else {
            return false;
        }
    }

    /**
     * Matches only ids entered by init or updateAdUnit.
     */
    public boolean isInterstitialAdUnit(String adUnitId) {
        return adUnitIdToName.containsKey(adUnitId);
    }

    public boolean isRVBackfillActive() {
        AdUnitIt rvBackFillAU = adUnitsMap.get("RV_BACKFILL");
        if (rvBackFillAU == null) {
            return false;
        }

        return maxInterstitials.containsKey(rvBackFillAU.getAdUnitId());
    }

    /**
     * The in-progress check repeats the one in getBids because load is public and can be called
     * directly. Units filtered out by the selective-init check are skipped.
     */
    public void load(int psAdType) {
        //if any load is in progress then do not load for that psAdType
        if (loadInProgressCount[psAdType] > 0) {
            Log.i(TAG, "mediation log: max: interstitial: in load fn - load already in progress:" + loadInProgressCount[psAdType]);
            return;
        }
        for (Map.Entry entry : adUnitsMap.entrySet()) {
            final AdUnit adUnit = (AdUnit) entry.getValue();
            if (psAdType == 0 || adUnit.getPsAdType() == psAdType) {
                if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(adUnit.getAdUnitId())) {
                    continue;
                }
                checkAndLoad(adUnit);
            }
        }
    }

    public void onAdClicked(MaxAd maxAd) {
        Log.d(TAG, "mediation log: max: interstitial: " + maxAd.getPlacement() + ": onAdClicked");
    }

    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        Log.d(TAG, "mediation log: max: interstitial: " + maxAd.getPlacement() + ": onAdDisplayFailed");
    }

    /**
     * The unit is resolved through MaxAds rather than this class's maps. Unknown units leave the
     * playing state unchanged.
     */
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d(TAG, "mediation log: max: interstitial: " + maxAd.getPlacement() + ": onAdDisplayed, network " + maxAd.getNetworkName());
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        isAdPlaying = true;
        adUnitIdOfAdPlaying = adUnit.getAdUnitId();
        // View memory tracking runs only when the view switch is on, yet the counter advances
        // either way. With a sampling rate of 3, tracking happens on views 1, 5, 9 and so on,
        // because the count must exceed 3 before it resets to 0 and counts up again.
        if (Mediation.getInstance().getMemoryTrackingViewSwitch()) {
            if (memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
                MaxAds.getInstance().trackMemoryForUser(adUnit, "view");
                memoryTrackingViewCount = 0;
            }
        }
        memoryTrackingViewCount++;
        // A shown impression resets the price-floor reload count, so the reloadCapPerImpression
        // cap in onAdLoaded starts over.
        Mediation.getInstance().getMediationItHandler().setReloadCount(0);
    }

    /**
     * Clears the playing state so deInitAdUnit and updateAdUnit may replace this unit again. It
     * then asks MaxAds to get bids for the closed unit by name.
     */
    public void onAdHidden(MaxAd maxAd) {
        Log.d(TAG, "mediation log: max: interstitial: " + maxAd.getPlacement() + ": onAdHidden");
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        isAdPlaying = false;
        adUnitIdOfAdPlaying = "";
        // Close tracking uses the same sampling as load, with no switch check.
        if (memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "close");
            memoryTrackingCloseCount = 0;
        }
        memoryTrackingCloseCount++;

        adUnit.resetCurrentlyUsedAs();
        // With caching V1 enabled, closing a psAdType 3 unit also triggers reLoadInterstitialAd,
        // which rebuilds the INTERSTITIAL unit if its reload switch is on.
        if(Mediation.getInstance().getMediationItHandler().isItCachingV1EnabledForUser() && adUnit.getPsAdType() == 3) {
            reLoadInterstitialAd();
        }
        MaxAds.getInstance().getBids(adUnit.getName());
    }

    /**
     * Failures for ids not in adUnitIdToName are only counted as debug events; no counter is
     * decremented and no retry is scheduled.
     */
    public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
        AdUnitIt adUnit = getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "fail", "ad_unit_null", "", "", "", "");
            return;
        }
        loadInProgressCount[adUnit.getPsAdType()]--;

        Log.i(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": interstitial failed to load:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + errorCode);
        // The error text is cut to at most 50 characters for this event, while the exception
        // counter below gets the full text.
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_fail", adUnit.getAdTimeToLoad() + "",
                errorCode.toString().substring(0, Math.min(50, errorCode.toString().length())), adUnit.getAdUnitId() + "@" + (errorCode.getWaterfall() != null ? errorCode.getWaterfall().getName() : ""));
        String details = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", errorCode.toString(), details, "", "", "", "", "");

        final AdUnit finalAdUnit = adUnit;

        // Reload the ad with capped exponential delay
        long delaySeconds = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));
        Log.d(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": load failure, retry after: " + delaySeconds + " " + adUnit.getRetryAttempt());
        // new Handler() binds to the calling thread's Looper. The retry goes back through
        // checkAndLoad, which skips the unit if it became ready in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxAds.getInstance().sendAdTrackingWithAdUnitId(finalAdUnit, "retry", adUnit.getRetryAttempt() + "", "", adUnit.getAdUnitId() + "@" + (errorCode.getWaterfall() != null ? errorCode.getWaterfall().getName() : ""));
                checkAndLoad(finalAdUnit);
            }
        }, delaySeconds);
    }

    /**
     * Stores the ad's revenue as the unit's cpm and decrements the in-progress counter before any
     * further check, so the counter is released even when the ad object has since been removed.
     */
    public void onAdLoaded(MaxAd maxAd) {
        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }
        // Load tracking is sampled like view tracking, but without the switch.
        if (memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "load");
            memoryTrackingLoadCount = 0;
        }
        memoryTrackingLoadCount++;

        adUnit.setCpm(maxAd.getRevenue());

        loadInProgressCount[adUnit.getPsAdType()]--;
        Log.i(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": is loaded:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + adUnit.getAdUnitId() + ": revenue:" + maxAd.getRevenue());
        MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
        if (maxInterstitialAd == null)
            return;
        Boolean ready = maxInterstitialAd.isReady();
        String priority = "";
        String revenue = "";
        String placement = "";
        String status = "load";
        // A load callback whose ad object is not ready is tracked as "load_s_fail" instead of
        // "load", and the readiness is also passed to Mediation.
        if (!ready) {
            Log.d(TAG, "mediation log: max: interstitial: " + adUnit.getName() + ": is loaded: fail" + maxAd.getNetworkName() + " - " + adUnit.getAdUnitId());
            status = "load_s_fail";
        }
        Mediation.getInstance().updateAdUnitLoadStatus(ready,adUnit);
        // Built as "<adUnitId>@<network placement>@<waterfall name>", with the waterfall part
        // empty when there is none.
        placement = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@";
        if (maxAd.getWaterfall() != null) {
            placement += maxAd.getWaterfall().getName();
        }
        // Built as "<time to load>@<time since last load>@<request count>".
        priority = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        revenue = maxAd.getNetworkName() + "@";


        try {
            // Locale.US keeps a dot as decimal separator, so 0.0015 becomes "0.001500" whatever
            // the device locale.
            Formatter rev = new Formatter(Locale.US);
            rev.format("%.6f", maxAd.getRevenue());
            revenue += rev.toString();
            rev.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, status, priority, revenue, placement);
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), placement);
        // The price-floor reload applies only to the INTERSTITIAL unit and only once a floor has
        // been applied through setCPMCeil.
        if (adUnit.getName().equals("INTERSTITIAL")) {

            if (currentCPMFloorSet.isEmpty()) {
                return;
            }
            sendTrackingPCFIT(maxAd);
            long currentTimestamp = MediationUtil.getCurrentTimestamp();
            long nextItAdRefreshTimestamp = Mediation.getInstance().getMediationItHandler().getTimeToNextItAd();
            // Time left until the next interstitial, or -1 when that time is not in the future, so
            // with a non-negative limit a passed refresh time never allows a reload.
            long nextItAdTimestamp = -1;
            if (nextItAdRefreshTimestamp > currentTimestamp) {
                nextItAdTimestamp = nextItAdRefreshTimestamp - MediationUtil.getCurrentTimestamp();
            }
            boolean timeLimitFlag = false;
            if (nextItAdTimestamp > Integer.parseInt(timeLimitForAdReload)) {
                timeLimitFlag = true;
            }
            // Revenue per impression times 1000 gives CPM to compare with the floor; for example
            // revenue 0.0015 is CPM 1.5, below a floor of "2".
            double itMaxCPM = maxAd.getRevenue() * 1000;
            int reloadCount = Mediation.getInstance().getMediationItHandler().getReloadCount();
            Log.d(TAG, "max pcfit: checking on load " + Double.parseDouble(currentCPMFloorSet) + " " + nextItAdRefreshTimestamp + " " + itMaxCPM + " " + timeLimitFlag + " " + nextItAdTimestamp);
            // The reload needs all four conditions: a non-zero CPM below the floor, fewer reloads
            // than the cap for this impression, and enough time left before the next interstitial.
            // It then destroys the loaded ad, builds a fresh object and requests bids for this
            // unit's psAdType. The load counter was already decremented above, so getBids is not
            // blocked by this load.
            if (itMaxCPM != 0 && reloadCount < Integer.parseInt(reloadCapPerImpression) && itMaxCPM < Double.parseDouble(currentCPMFloorSet) && timeLimitFlag) {
                MaxInterstitialAd ad = maxInterstitials.get(adUnit.getAdUnitId());
                if(ad != null) {
                    ad.destroy();
                }
                Mediation.getInstance().getMediationItHandler().setReloadCount((reloadCount + 1));
                initAdUnitHelper(adUnit);
                getBids(adUnit.getPsAdType());
            }

        }

    }

    /**
     * Requires both caching V1 and the reload switch, and an existing ad object for INTERSTITIAL.
     * The cpm is zeroed before the rebuild, and checkAndLoad then loads the fresh, not-ready
     * object.
     */
    public void reLoadInterstitialAd() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV1EnabledForUser()) {
            if (Mediation.getInstance().getMediationItHandler().getInterstitialReloadSwitch()) {
                AdUnit AU = adUnitsMap.get("INTERSTITIAL");
                if (AU != null) {
                    MaxInterstitialAd ad = maxInterstitials.get(AU.getAdUnitId());
                    if(ad != null) {
                        AU.setCpm(0);
                        ad.destroy();
                        initAdUnitHelper(AU);
                        checkAndLoad(AU);
                    }
                }
            }
        }
    }

    /**
     * Reads currentCPMFloorSet with parseDouble, so it is only called after a floor is set, as
     * onAdLoaded checks.
     */
    public void sendTrackingPCFIT(MaxAd ad) {
        AdUnit adUnit = maxITObj.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        String placement;
        String reloadTrack = "";
        double itMaxCPM = ad.getRevenue() * 1000;
        long currentTimestamp = MediationUtil.getCurrentTimestamp();
        long nextItAdRefreshTimestamp = Mediation.getInstance().getMediationItHandler().getTimeToNextItAd();
        long nextItAdTimestamp = -1;
        if (nextItAdRefreshTimestamp > currentTimestamp) {
            nextItAdTimestamp = nextItAdRefreshTimestamp - currentTimestamp;
        }
        // 1 when the loaded CPM reaches the floor, else 0.
        int floorReached = 0;
        if (itMaxCPM >= Double.parseDouble(currentCPMFloorSet)) {
            floorReached = 1;
        }
        placement = ad.getNetworkName() + "@";
        try {
            Formatter rev = new Formatter(Locale.US);
            if (!currentCPMCeilSet.isEmpty()) {
                rev.format("%.2f", Double.parseDouble(currentCPMCeilSet));
                placement += rev + "_";
                rev.close();
            }
            if (!currentCPMFloorSet.isEmpty()) {
                rev = new Formatter(Locale.US);
                rev.format("%.2f", Double.parseDouble(currentCPMFloorSet));
                placement += rev + "@";
                rev.close();
            }
            rev = new Formatter(Locale.US);
            rev.format("%.2f", ad.getRevenue() * 1000);
            placement += rev + "@";
            placement += floorReached + "@" + nextItAdTimestamp;
            rev.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        reloadTrack = "load@" + Mediation.getInstance().getMediationItHandler().getReloadCount();
        String timePriority = "";
        // Built as "<time to show>@<time to load>", with 0 for either part whose load or request
        // time is not recorded.
        if (adUnit.getAdLoadTime() != 0) {
            timePriority += adUnit.getAdTimeToShow();
            timePriority += "@";
        } else {
            timePriority += "" + "0@";
        }
        if (adUnit.getAdRequestTime() != 0) {
            timePriority += adUnit.getAdTimeToLoad();
        } else {
            timePriority += "0";
        }
        String townhall = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            townhall += ad.getWaterfall().getName();
        }
        Track.trackCounter("ad_tracking_max", "price_floor_interstitial", reloadTrack, Mediation.getInstance().getScreen(), timePriority, placement, townhall, "", "");
    }

    /**
     * Reads the ad unit, ceiling and floor from the Flutter call into locals that shadow the
     * static fields of the same names; setCPMCeil decides whether they apply now or become
     * pending. timeLimitForAdReload and reloadCapPerImpression are stored as given, even when
     * null. The updateAdUnit argument is only logged.
     */
    public void setInterstitialPriceCeilingCPM(final MethodCall call) {
        String adUnitIdToUse = call.argument("interstitialAdUnit");
        String cpmCeilValueToSet = call.argument("interstitialCPMCeil");
        String cpmFloorValueToSet = call.argument("interstitialCPMFloor");
        String updateAdUnitFlag = call.argument("updateAdUnit");
        timeLimitForAdReload = call.argument("timeLimitForAdReload");
        reloadCapPerImpression = call.argument("reloadCapPerImpression");
        Log.d(TAG, "mediation log: max: PCFIT: setInterstitialPriceCeilingCPM " + adUnitIdToUse + " | ceil: " + cpmCeilValueToSet + " | floor: " + cpmFloorValueToSet + " | updateAdUnit: " + updateAdUnitFlag + " | timeLimitForAdReload: " + timeLimitForAdReload);
        setCPMCeil("INTERSTITIAL", adUnitIdToUse, cpmCeilValueToSet, cpmFloorValueToSet);
    }

    public void setIsAdPlaying(boolean isAdPlaying) {
        MaxMediationInterstitials.isAdPlaying = isAdPlaying;
    }

    /**
     * Returns true once the show is posted to the UI thread, not when the ad has appeared. The
     * unit's cpm is zeroed right away so CPM reports stop counting this ad. The ad name is passed
     * to the SDK as the placement. When the ad is not ready, a "view_error" event is sent and
     * nothing is shown.
     */
    public boolean showAd(String adUnitName) {
        AdUnit adUnit = adUnitsMap.get(adUnitName);
        if (adUnit == null) {
            return false;
        }
        if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(adUnit.getAdUnitId())) {
            return false;
        }
        if (isAdUnitAvailable(adUnitName)) {
            Log.d(TAG, "mediation log: max: interstitial: " + adUnitName + ": is ready and is shown");
            MaxInterstitialAd maxInterstitialAd = getObjectForAdUnitName(adUnitName);
            if (maxInterstitialAd == null) {
                try {
                    Track.trackCounter("ad_tracking_debug", MediationUtil.getAdTypeNameForGamePlacement(adUnit.getCurrentlyUsedAs()), "null_value_tracking", "", adUnit.getName(), "adObj_null", "", "", "");
                } catch (Exception e) {
                    Analytics.logException(e);
                }
                return false;
            }
            Mediation.getInstance().getMActivity().runOnUiThread(() -> maxInterstitialAd.showAd(adUnitName, Mediation.getInstance().getMActivity()));
            adUnit.setCpm(0.0);
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view_request", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
            return true;
        }
        Log.d(TAG, "mediation log: max: interstitial: " + adUnitName + ": is not ready and not shown");
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view_error", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
        return false;
    }

    /**
     * Ignored until init has run. The old unit's ad object is destroyed and unmapped only when it
     * is neither showing nor loading; otherwise it stays under the old id. A new ad object is
     * always built under the new id and the name is pointed at the new unit.
     */
    public void updateAdUnit(AdUnit adUnit) {
        if (!isInitDone) {
            return;
        }
        AdUnitIt adUnitIt = (AdUnitIt) adUnit;
        AdUnitIt oldAdUnit = adUnitsMap.get(adUnit.getName());
        if (oldAdUnit != null && !adUnitIdOfAdPlaying.equals(oldAdUnit.getAdUnitId()) && !oldAdUnit.getLoadInProgress()) {
            MaxInterstitialAd oldAd = maxInterstitials.remove(oldAdUnit.getAdUnitId());
            if (oldAd != null) {
                oldAd.destroy();
            }
            adUnitIdToName.remove(oldAdUnit.getAdUnitId());
        }
        initAdUnitHelper(adUnitIt);
        adUnitIdToName.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnitIt);
    }

    /**
     * Changes only the name-to-unit map; no ad object is built and the id-to-name map is not
     * updated, so callbacks for a new id will not resolve to this unit.
     */
    public void updateNameToAdUnitMap(String adUnitName, AdUnit adUnit) {
        AdUnitIt adUnitIt = (AdUnitIt) adUnit;
        adUnitsMap.put(adUnitName, adUnitIt);
    }
}
