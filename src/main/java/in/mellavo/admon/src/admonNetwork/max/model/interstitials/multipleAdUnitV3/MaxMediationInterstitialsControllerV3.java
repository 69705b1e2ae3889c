/*
 * Manages a pool of AppLovin MAX interstitial ad units and an optional rewarded backfill unit.
 * setITCachingV3Data stores the tuning values. updateAdUnit then registers the configured units,
 * creates the first unit's ad object and loads it. scheduleInterstitialAdUnitInitializer creates
 * one more ad object per run while device memory allows. load applies CPM ceil and floor values
 * computed from recent impression prices and the current loaded-count bucket. onAdLoaded and
 * onAdLoadFailed update unit state, send tracking and schedule retries. All unit and ad-object
 * maps live in the shared MaxMediationInterstitialModelV3, and every tracking event goes out
 * through MaxAds.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials.multipleAdUnitV3;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-session tuning values, retry counters and sampling counters. Every map of units and ad
 * objects is reached through the model field, and every tracking call goes through the MaxAds
 * instance.
 */
public class MaxMediationInterstitialsControllerV3 {
    /**
     * Shared model that owns the name-to-unit, id-to-name and id-to-ad-object maps and the floor
     * switch. Every lookup and update in this class goes through it.
     */
    private final MaxMediationInterstitialModelV3 _maxMediationMultipleInterstitialsV3;
    private final MaxAds _maxAds;
    /**
     * Minimum number of historic CPM samples needed before ceil, floor or reload thresholds are
     * derived. With fewer samples the previous values stay in force.
     */
    private final int minImpressionsForDynamicBids = 5;
    /**
     * Unit names decoded from the reloadAdUnits config. The list is filled only while it is empty,
     * so the first config received in a session is the one kept.
     */
    private final List<String> reloadAdUnits = new ArrayList<>();
    /**
     * Set to true in onAdDisplayed and back to false in onAdHidden.
     */
    private boolean isAdPlaying = false;
    /**
     * Number of init attempts since the last successful one. It sets the backoff delay in
     * scheduleInterstitialAdUnitInitializer and is reset to 0 when an ad object is created.
     */
    private int initRetryCount = 0;
    /**
     * Memory-tracking sampling counters for load, view and close. The value -1 forces tracking on
     * the first event; after tracking, a counter restarts at 0 and counts up again.
     */
    private int memoryTrackingLoadCount = -1;
    private int memoryTrackingViewCount = -1;
    private int memoryTrackingCloseCount = -1;
    /**
     * Available memory required before the scheduler creates another ad object. The value -1 turns
     * the check off, and the default of 0 lets any positive reading pass.
     */
    private int memoryThreshold = 0;
    /**
     * How many more ad objects the scheduler may create. Config sets it to the session total minus
     * one, because the first unit is created directly, and each successful init decrements it.
     */
    private int maxInterstitialAdUnitsAllowed = 0;

    /**
     * Count read from reloadThresholdData; isReloadEnabled requires it to be above zero.
     */
    private int reloadAdUnitCount = 0;
    /**
     * Absolute CPM thresholds for interstitial and rewarded reloads. They are either read directly
     * from config or computed as reloadCpmThreshold times the average historic CPM.
     */
    private double reloadItCpmThreshold = 0.0;
    private double reloadRvCpmThreshold = 0.0;
    /**
     * Delay in seconds between one ad-object init and the next scheduled run; a negative value
     * falls back to 30.
     */
    private int timeToInitialize = 30;
    /**
     * Load bucket as text, set either from config or by updateDynamicBidsData. It is copied onto
     * each unit when a request is made and echoed in the tracking events.
     */
    private String cpmCeilFloorBucket = "";
    /**
     * Ceil CPM as text. A string that MediationUtil.isStringValid rejects counts as not set, so
     * load then sends no ceil.
     */
    private String cpmCeil = "";
    /**
     * Floor CPM as text. getCpmFloor reports 0.0 while it is not valid.
     */
    private String cpmFloor = "";
    /**
     * Flat reload cap from dynamicBidsData. It is used whenever the per-bucket caps do not apply
     * (see getReloadCap).
     */
    private int reloadCap = 0;
    /**
     * Bucket seen at the last load failure. When the bucket changes, the failing unit's bucket
     * retry counter is reset so that its backoff starts over.
     */
    private int reloadCapBucketIndex = -1;
    /**
     * When true, getAdLoadBucket counts loaded ads through the interstitial handler instead of
     * counting only this pool's loaded units.
     */
    private boolean otherSourcesBucketChangeEligible = false;
    /**
     * Compared with 1 in shouldCompareCpmToAppendRv.
     */
    private int rvMinFloorSwitch = 0;

    //dynamic bids parameters for interstitials - starts
    private boolean dynamicBidsInterstitialOn = false;
    /**
     * Session limit on interstitial units. updateAdUnit clamps it to the number of configured
     * units and uses it as its loop bound; it also appears in every count field of the tracking
     * events.
     */
    private int totalAdUnitsAllowedInSession = 1;
    /**
     * Tracking text for dynamic bids. updateCpmCeil rebuilds it as the average CPM followed by the
     * chosen ceil and floor multiplier tags, and load copies it onto each unit.
     */
    private StringBuilder dynamicBidTrackingData = new StringBuilder("@@@@");
    /**
     * Ascending loaded-count thresholds. The bucket is the index of the last threshold that is not
     * above the current loaded count.
     */
    private List<Integer> adLoadedBuckets = new ArrayList<>();
    /**
     * Ceil multipliers, one pair per bucket. Element 0 scales the average CPM and element 1 scales
     * the percentile average. A bucket with fewer than two values leaves the ceil unchanged.
     */
    private List<List<Double>> bucketCeilMultiplier = new ArrayList<>();
    /**
     * Floor multipliers, one pair per bucket. Element 0 scales the average CPM and element 1
     * scales the highest loaded CPM reported by MaxAds.
     */
    private List<List<Double>> bucketFloorMultiplier = new ArrayList<>();
    /**
     * Reload caps per bucket, indexed in the same way as adLoadedBuckets.
     */
    private List<Integer> bucketReloadCap = new ArrayList<>();
    /**
     * Multiplier applied to the average historic CPM to get the reload thresholds when
     * floorFixSwitch is on.
     */
    private double reloadCpmThreshold = 0.0;

    /**
     * Number of most recent impressions whose CPMs feed every average computed here.
     */
    private int priceHistImps = 25;

    /**
     * Set only when a complete ffs table has been parsed. It switches the class from
     * config-supplied ceil, floor, reload cap and thresholds to values computed locally.
     */
    private boolean floorFixSwitch = false ;
    /**
     * Turned on by the presence of the dfs key and only read through its getter.
     */
    private boolean destroyAndReloadFixSwitch = false;
    //dynamic bids parameters for interstitials - ends

    private boolean cachingMultipleInterstitialOn = false;
    /**
     * Report whether the reload thresholds hold a value, either parsed from config or computed
     * from enough historic impressions.
     */
    private boolean isInterstitialReloadThresholdCalculated = false;
    private boolean isRewardedVideoReloadThresholdCalculated = false;

    /**
     * Lazily created shared instance returned by getMaxMediationInterstitialsControllerInstance.
     */
    private static MaxMediationInterstitialsControllerV3 maxMediationInterstitialsControllerV3;

    /**
     * Each instance builds its own model, so the ad unit state belongs to whichever instance
     * received the calls.
     */
    public MaxMediationInterstitialsControllerV3(MaxAds maxAds) {
        _maxMediationMultipleInterstitialsV3 = new MaxMediationInterstitialModelV3(maxAds);
        _maxAds = maxAds;
    }

    /**
     * Returns -1 when adLoadedBuckets is empty or when its first threshold is already above the
     * loaded count. Callers check for -1 before they index the per-bucket tables.
     */
    private int getAdLoadBucket(){
        int bucket = -1;

        int adLoadCount;
        // The loaded count either includes ads known to the interstitial handler or covers only
        // this pool, depending on the bucketChangeEligible config flag.
        if(otherSourcesBucketChangeEligible){
            adLoadCount = Mediation.getInstance().getMediationItHandler().getLoadedAdUnitsInterstitialAdType();
        }else {
            adLoadCount = getNumberOfLoadedAdUnits();
        }
        // The loop stops at the first threshold above the count. For example, thresholds [0,2,4]
        // with 3 loaded units give bucket 1, because 4 > 3 ends the loop after i=1. The thresholds
        // must be ascending for this to pick the right bucket.
        for( int i=0;  i < adLoadedBuckets.size() && adLoadedBuckets.get(i) <= adLoadCount ; i++ ){
            bucket = i;
        }
        return bucket;
    }

    /**
     * Turns the config abbreviations into unit names: "IT2" becomes "interstitial_2" and "RV1"
     * becomes "VIDEO_1". A suffix that is not an integer, or an unknown prefix, yields an empty
     * string, and setITCachingV3Data drops empty results.
     */
    private String getAdUnitNameFromAbbreviation(String abbreviation) {
        String adUnitName = "";
        if (abbreviation.startsWith("IT") && abbreviation.length() > 2) { //starts with IT and has an integer after IT
            try {
                int num = Integer.parseInt(abbreviation.substring(2));
                adUnitName = "interstitial_" + num;
            } catch (NumberFormatException ignored) {
            }
        } else if (abbreviation.startsWith("RV") && abbreviation.length() > 2) { // starts with RV and has an integer after RV
            try {
                int num = Integer.parseInt(abbreviation.substring(2));
                adUnitName = "VIDEO_" + num;
            } catch (NumberFormatException ignored) {
            }
        }
        return adUnitName;
    }

    /**
     * Finds the first registered unit that still has no ad object, which the scheduler initialises
     * next. Names are sorted as strings, so "interstitial_10" comes before "interstitial_2", and
     * units whose getPsAdType is 3 are skipped.
     */
    private AdUnitIt getAdUnitWithNullAdObj() {
        List<String> keys = new ArrayList<>(_maxMediationMultipleInterstitialsV3.getAdUnitsMap().keySet());
        Collections.sort(keys);
        String adUnitId = "";
        for (String name : keys) {
            AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(name);
            if (adUnit != null && adUnit.getPsAdType() != 3 && _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(adUnit.getAdUnitId()) == null) {
                adUnitId = adUnit.getAdUnitId();
                break;
            }
        }
        // The unit is resolved again by its id, so when nothing matched, the result depends on how
        // the model handles an id that was never set.
        return _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(adUnitId);
    }

    /**
     * The MaxAds passed on the first call is the one the shared instance keeps; later arguments
     * are ignored.
     */
    public static MaxMediationInterstitialsControllerV3 getMaxMediationInterstitialsControllerInstance(MaxAds maxAds) {
        if (maxMediationInterstitialsControllerV3 == null) {
            maxMediationInterstitialsControllerV3 = new MaxMediationInterstitialsControllerV3(maxAds);
        }
        return maxMediationInterstitialsControllerV3;
    }

    /**
     * Uses the per-bucket cap only when both the model floor switch and floorFixSwitch are on and
     * the bucket has an entry. For example, caps [3,2] at bucket 1 give 2; any other case returns
     * the flat reloadCap.
     */
    private int getReloadCap(){
        if(_maxMediationMultipleInterstitialsV3.getFloorSwitch() && floorFixSwitch){
            int bucket = getAdLoadBucket();
            if( bucket != -1  && bucketReloadCap.size() > bucket) {
                return bucketReloadCap.get(bucket);
            }
        }
        return reloadCap;
    }

    /**
     * Sends two events for a failed load: load_fail, with the request's waterfall timing and bid
     * data, and retry, with the cap in effect. Both reuse the same counts, bid info and best-CPM
     * key.
     */
    private void sendLoadFailTracking(AdUnit adUnit) {
        String bucketData;
        // Reports the live bucket when floorFixSwitch is on; otherwise it reports the stored
        // bucket string, which may have come from config.
        if(floorFixSwitch){
            bucketData = String.valueOf(getAdLoadBucket());
        }else{
            bucketData =  cpmCeilFloorBucket;
        }

        String adTrackingEvent = "load_fail";
        String value = getNumberOfLoadedAdUnits()
                + "@" + getNumberOfAdUnitsInitialised()
                + "@" + isRvBackFillAdUnitAvailable()
                + "@" + totalAdUnitsAllowedInSession;
        // Time since the unit's request, its retry attempt and its request count, joined by "@".
        String waterfallInfo = (MediationUtil.getCurrentTimestamp() - adUnit.getAdRequestTime()) + "@" + adUnit.getRetryAttempt()
                + "@" + adUnit.getRequestCount();

        // The ceil counts as enabled unless the stored string is "1000.0" or "0.0". The floor also
        // needs the model floor switch. The request-time bucket is listed next to the current one
        // for comparison.
        String bidInfo = adUnit.getCpmCeil() + "@"   //@cpmCeil
                + (!adUnit.getCpmCeil().equals("1000.0") && !adUnit.getCpmCeil().equals("0.0"))      // @ceil enabled or not
                + "@" + adUnit.getCpmFloor() //@cpmFloor
                + "@" + (!adUnit.getCpmFloor().equals("0.0") && _maxMediationMultipleInterstitialsV3.getFloorSwitch()) //@floor enabled or not
                + "@" + adUnit.getRequestAdLoadBucket() //@Request ad load bucket
                + "@" + bucketData
                + "@" + adUnit.getDynamicBidTrackingDataForIT(); //@dynamic tracking data of that specific ad unit

        String adKey = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getHighestAdjustedCpmKeyValue();

        _maxAds.sendAdTracking("multiple_interstitials", adTrackingEvent, value, waterfallInfo, bidInfo, adKey);

        //fire retry info
        String retryInfo = getReloadCap()
                + "@" + adUnit.getRetryAttempt()
                + "@" + (MediationUtil.getCurrentTimestamp() - adUnit.getAdRequestTime())
                + "@" + adUnit.getRequestCount();
        _maxAds.sendAdTracking("multiple_interstitials", "retry", value, retryInfo, bidInfo, adKey);
    }

    private void updateCpmCeil(List<Double> cpmList, int adLoadedBucket) {
        List<Double> ceilMultiplier = bucketCeilMultiplier.get(adLoadedBucket);

        // A bucket without both multipliers returns before the tracking buffer is cleared, so
        // updateFloorCeil then appends to the text already in the buffer.
        if(ceilMultiplier.size() < 2){
            return;
        }

        OptionalDouble average = cpmList.stream().mapToDouble(Double::doubleValue).average();
        double averageCPM = average.orElse(0.0);//setting the average value
        // The buffer is cleared here, and updateFloorCeil only appends to it, so this method has
        // to run first for each calculation.
        dynamicBidTrackingData.setLength(0); //clear existing data
        dynamicBidTrackingData.append(averageCPM);
        Collections.sort(cpmList);
        // Percentile positions are rounded counts converted to 0-based indexes on the sorted list.
        // For 25 samples, 0.8, 0.85 and 0.9 give 20, 21 and 23 (22.5 rounds up), which read
        // indexes 19, 20 and 22.
        int percentileIndex1 = (int) Math.round(cpmList.size() * 0.8);
        double percentile1 = percentileIndex1 > 0 ? cpmList.get(percentileIndex1 - 1) : 0.0;

        int percentileIndex2 = (int) Math.round(cpmList.size() * 0.85);
        double percentile2 = percentileIndex2 > 0 ? cpmList.get(percentileIndex2 - 1) : 0.0;

        int percentileIndex3 = (int) Math.round(cpmList.size() * 0.9);
        double percentile3 = percentileIndex3 > 0 ? cpmList.get(percentileIndex3 - 1) : 0.0;
        double averagePercentileValue = (percentile1 + percentile2 + percentile3) / 3.0;

        double computedCeil1 = averageCPM * ceilMultiplier.get(0);
        double computedCeil2 = averagePercentileValue * ceilMultiplier.get(1);

        Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateCeil: averageCPM: "+averageCPM + " , multiplier1: " + ceilMultiplier.get(0));
        Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateCeil: PercentileCPM: [" + String.format(Locale.US, "%.1f", percentile1)+"," + String.format(Locale.US, "%.1f", percentile2)+"," +
                String.format(Locale.US, "%.1f", percentile3)  +"] " + averagePercentileValue);
        Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateCeil: PercentileCPM: " + averagePercentileValue+ " , multiplier2:" + ceilMultiplier.get(1));

        // Ties go to the average-based ceil.
        if (computedCeil1 >= computedCeil2) {
            //CeilCPM will set to multiple1 * averageCPM
            dynamicBidTrackingData.append("@cm1@").append(ceilMultiplier.get(0));
            cpmCeil = String.valueOf(computedCeil1);
            Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateCeil: ComputedCeil: " + computedCeil1);
        } else {
            // CeilCPM will set to multiple2 * average of the 80th, 85th and 90th percentile CPM
            dynamicBidTrackingData.append("@cm2@").append(ceilMultiplier.get(1));
            cpmCeil = String.valueOf(computedCeil2);
            Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateCeil: ComputedCeil: " + computedCeil2);
        }
    }

    /**
     * Recomputes ceil and floor before each load. Nothing changes unless there are at least five
     * samples, floorFixSwitch is on, multiple-interstitial caching was configured, and both
     * multiplier tables have an entry for the current bucket.
     */
    private void updateDynamicBidsData() {
        List<Double> cpmList = Mediation.getInstance().getFeatureController().getHistoricDataNative().getAdTypeCpmLastNImps("INTERSTITIAL", priceHistImps);
        Log.d("DTC2","mediation log: max: multiple interstitial: going to update dynamic bids data "+cpmList.size()+" " + floorFixSwitch + " " + cachingMultipleInterstitialOn);
        if(cpmList.size() >= minImpressionsForDynamicBids && floorFixSwitch && cachingMultipleInterstitialOn){
            int adLoadBucket = getAdLoadBucket();
            Log.d("DTC2","mediation log: max: multiple interstitials V3: interstitialsloaded: "+getNumberOfLoadedAdUnits()+", adloadedbucket: "+adLoadBucket);
            if(adLoadBucket != -1 && bucketCeilMultiplier.size() > adLoadBucket && bucketFloorMultiplier.size() > adLoadBucket){
                // The bucket is recorded before the ceil and floor are computed, so load tags the
                // request with the bucket these values came from.
                cpmCeilFloorBucket = String.valueOf(adLoadBucket);
                OptionalDouble average = cpmList.stream().mapToDouble(Double::doubleValue).average();
                double averageCPM = average.orElse(0.0);//setting the average value
                Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateFloorCeil: " + cpmList + " averageCPM: "+averageCPM);
                updateCpmCeil(cpmList,adLoadBucket);
                updateFloorCeil(cpmList,adLoadBucket);
                // Once set, dynamic bids stay on for the session, and load applies whatever ceil
                // and floor were last computed.
                dynamicBidsInterstitialOn = true;
                Log.d("DTC2","mediation log: max: multiple interstitial: dynamic tracking data " + dynamicBidTrackingData );
            }
        }
    }

    private void updateFloorCeil(List<Double> cpmList, int adLoadedBucket) {
        List<Double> floorMultiplier = bucketFloorMultiplier.get(adLoadedBucket);

        if(floorMultiplier.size() < 2){
            return;
        }
        OptionalDouble average = cpmList.stream().mapToDouble(Double::doubleValue).average();
        double averageCPM = average.orElse(0.0);
        double maxLoadedCPM = _maxAds.getMaxLoadedCpm(true);

        Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateFloor: averageCPM: "+averageCPM + " , floor multiplier 1: " + floorMultiplier.get(0));
        Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateFloor: MaxLoadedCPM: "+maxLoadedCPM + " , floor multiplier 2: " + floorMultiplier.get(1));

        double computedFloor1 = averageCPM * floorMultiplier.get(0);
        double computedFloor2 = maxLoadedCPM * floorMultiplier.get(1);

        // With nothing loaded (highest loaded CPM 0.0), the average-based floor is always used, so
        // the second candidate cannot pull the floor down to zero.
        if (maxLoadedCPM == 0.0 || computedFloor1 <= computedFloor2) {
            dynamicBidTrackingData.append("@fm1@").append(floorMultiplier.get(0));
            cpmFloor = String.valueOf(computedFloor1);
            Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateFloor: ComputedFloor: " + computedFloor1);
        } else {
            dynamicBidTrackingData.append("@fm2@").append(floorMultiplier.get(1));
            cpmFloor = String.valueOf(computedFloor2);
            Log.d("DTC2","mediation log: max: multiple interstitials V3: calculateFloor: ComputedFloor: " + computedFloor2);
        }
    }
    /**
     * Computes the interstitial reload threshold as reloadCpmThreshold times the recent average
     * CPM. For example, 0.7 times 2.0 gives 1.4. With fewer than five samples, both the old value
     * and its flag are left unchanged.
     */
    private void updateReloadItCpmThreshold(){
        List<Double> cpmList = Mediation.getInstance().getFeatureController().getHistoricDataNative().getAdTypeCpmLastNImps("INTERSTITIAL", priceHistImps);
        if(cpmList.size() < minImpressionsForDynamicBids)return;
        OptionalDouble average = cpmList.stream().mapToDouble(Double::doubleValue).average();
        double averageCPM = average.orElse(0.0);
        reloadItCpmThreshold = reloadCpmThreshold * averageCPM;
        isInterstitialReloadThresholdCalculated = true;
    }
    /**
     * Same calculation as the interstitial threshold, but from the rewarded impression history.
     */
    private void updateReloadRvCpmThreshold(){
        List<Double> cpmList = Mediation.getInstance().getFeatureController().getHistoricDataNative().getAdTypeCpmLastNImps("REWARDED", priceHistImps);
        if(cpmList.size() < minImpressionsForDynamicBids)return;
        OptionalDouble average = cpmList.stream().mapToDouble(Double::doubleValue).average();
        double averageCPM = average.orElse(0.0);
        reloadRvCpmThreshold = reloadCpmThreshold * averageCPM;
        isRewardedVideoReloadThresholdCalculated = true;
    }

    /**
     * Does nothing; setup happens in setITCachingV3Data and updateAdUnit.
     */
    public void init() {
    }

    /**
     * Registers the shared MaxAds as revenue, ad and review listener, so SDK callbacks for this ad
     * object reach MaxAds rather than this class directly.
     */
    public MaxInterstitialAd createInterstitialAdObj(Activity activity, String adUnitId) {
        MaxInterstitialAd _maxInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
        Log.i("DTC2","mediation log: max: multiple interstitials V3: init logic: ad object is created: "+adUnitId);
        _maxInterstitialAd.setRevenueListener(_maxAds);
        _maxInterstitialAd.setListener(_maxAds);
        _maxInterstitialAd.setAdReviewListener(_maxAds);
        return _maxInterstitialAd;
    }

    /**
     * The backfill unit is built with different constructor values from regular interstitials.
     * Throughout this class, units whose getPsAdType is 3 are left out of the interstitial counts
     * and lists.
     */
    public AdUnitIt createInterstitialAdUnit(String name, String adUnitId) {
        AdUnitIt adUnit;
        if (name.equals("RV_BACKFILL"))
            adUnit = new AdUnitIt(2, name, 1, adUnitId, "w2e", "max_rv_backfill", 3, 1);
        else
            adUnit = new AdUnitIt(1, name, 1, adUnitId, "interstitial", "max_vi", 1, 1);
        return adUnit;
    }

    /**
     * Builds "abbr-cpm@" for each non-type-3 unit in sorted name order, followed by the backfill
     * unit, with CPMs scaled by 1000 to six decimals. A unit that is neither loaded nor the shown
     * ad's placement gets an empty CPM.
     */
    public String getAbbrAdUnitNamesToCpmData(MaxAd maxAd) {
        List<String> keys = new ArrayList<>(_maxMediationMultipleInterstitialsV3.getAdUnitsMap().keySet());
        Collections.sort(keys);
        String cpmData;
        StringBuilder stringBuilder = new StringBuilder();
        for (String name : keys) {
            AdUnit adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(name);
            if (adUnit == null || adUnit.getPsAdType() == 3) continue;
            cpmData = "";
            // A loaded unit reports its stored CPM. Otherwise, if the unit is the placement of the
            // ad passed in, that ad's revenue is used.
            if (adUnit.getLoaded())
                cpmData = String.format(Locale.US, "%.6f", adUnit.getCpm() * 1000d);
            else if ((maxAd != null) && adUnit.getName().equals(maxAd.getPlacement())) {
                cpmData = String.format(Locale.US, "%.6f", maxAd.getRevenue() * 1000d);
            }
            stringBuilder.append(_maxAds.getAbbreviationFromAdUnitName(adUnit.getName())).append("-").append(cpmData).append("@");
        }
        // The backfill entry is appended last and without a trailing "@".
        AdUnit adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName("RV_BACKFILL");
        if (adUnit != null) {
            cpmData = "";
            if (adUnit.getLoaded())
                cpmData = String.format(Locale.US, "%.6f", adUnit.getCpm() * 1000d);
            else if ((maxAd != null) && adUnit.getName().equals(maxAd.getPlacement()))
                cpmData = String.format(Locale.US, "%.6f", maxAd.getRevenue() * 1000d);
            stringBuilder.append(_maxAds.getAbbreviationFromAdUnitName(adUnit.getName())).append("-").append(cpmData);
        }

        if (stringBuilder.length() > 0)
            return stringBuilder.toString();
        return "";
    }

    public AdUnitIt getAdUnitForAdUnitId(String adUnitId) {
        return _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(adUnitId);
    }

    public HashMap<String, AdUnitIt> getAdUnitsMap() {
        return _maxMediationMultipleInterstitialsV3.getAdUnitsMap();
    }

    /**
     * Like getAbbrAdUnitNamesToCpmData, but lists only the raw CPM values, unscaled, in sorted
     * name order with the backfill last.
     */
    public String getCPMDataForAllAdUnits(MaxAd maxAd) {
        List<String> keys = new ArrayList<>(_maxMediationMultipleInterstitialsV3.getAdUnitsMap().keySet());
        Collections.sort(keys);
        String cpmDataForMsgSend = "";
        double cpmData;
        StringBuilder stringBuilder = new StringBuilder();
        for (String name : keys) {
            AdUnit adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(name);
            if (adUnit == null || adUnit.getPsAdType() == 3) continue;
            cpmData = adUnit.getCpm();
            // Here the ad's revenue replaces the stored CPM whenever the placement matches, even
            // if the unit is loaded.
            if ((maxAd != null) && adUnit.getName().equals(maxAd.getPlacement()))
                cpmData = maxAd.getRevenue();
            stringBuilder.append(cpmData).append("@");
        }

        AdUnit adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName("RV_BACKFILL");
        if (adUnit != null) {
            cpmData = adUnit.getCpm();
            if ((maxAd != null) && (adUnit.getName().equals(maxAd.getPlacement())))
                cpmData = maxAd.getRevenue();
            stringBuilder.append(cpmData);
        }

        if (stringBuilder.length() > 0)
            return stringBuilder.toString();
        return cpmDataForMsgSend;
    }

    /**
     * Returns 0.0 while no floor has been set.
     */
    public double getCpmFloor() {
        if(!MediationUtil.isStringValid(cpmFloor))return 0.0;
        return Double.parseDouble(cpmFloor);
    }

    /**
     * Returns the non-type-3 unit names, sorted by the TreeMap and joined by ":", for example
     * "interstitial_0:interstitial_1".
     */
    public String getDefaultInterstitialAdUnitNames() {
        StringBuilder adUnits = new StringBuilder();
        Map<String, AdUnitIt> unitIts = new TreeMap<>(_maxMediationMultipleInterstitialsV3.getAdUnitsMap());
        for (Map.Entry<String, AdUnitIt> set : unitIts.entrySet()) {
            AdUnitIt adUnit = set.getValue();
            if (adUnit == null || adUnit.getPsAdType() == 3) continue;
            adUnits.append(set.getKey()).append(":");
        }

        // Strips the trailing ":" left by the loop.
        if (MediationUtil.isStringValid(adUnits.toString()))
            adUnits = new StringBuilder(adUnits.substring(0, adUnits.length() - 1));

        return adUnits.toString();
    }

    public boolean getDestroyAndReloadFixSwitch() {
        return destroyAndReloadFixSwitch;
    }

    /**
     * Always "interstitial_0"; the name of the unit that updateAdUnit creates directly and that
     * load falls back to.
     */
    public String getFirstInterstitialName() {
        return "INTERSTITIAL".toLowerCase() + "_" + 0;
    }

    public boolean getFloorSwitch(){
        return _maxMediationMultipleInterstitialsV3.getFloorSwitch();
    }

    /**
     * Returns "abbr-cpm" for the unit with the highest CPM scaled by 1000, or an empty string when
     * none is above zero. Example: an interstitial at 0.002 scores 2.0, and VIDEO_1 at 0.0015 with
     * multiplier 1.5 scores 2.25, so VIDEO_1 wins.
     */
    public String getHighestAdjustedCpmKeyValue() {
        String keyValueName = "";
        double keyValueAdjustedCPM = 0.0;
        Set<String> adUnitNames = _maxMediationMultipleInterstitialsV3.getAdUnitsMap().keySet();

        AdUnit tempAdUnit;
        for (String adUnitName : adUnitNames) {
            tempAdUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(adUnitName);
            if (tempAdUnit == null || tempAdUnit.getPsAdType() == 3) continue;
            // The comparison is strict, so on a tie the unit met first keeps the spot, and HashMap
            // key order decides which one that is.
            if (tempAdUnit.getCpm() * 1000d > keyValueAdjustedCPM) {
                keyValueName = tempAdUnit.getName();
                keyValueAdjustedCPM = tempAdUnit.getCpm() * 1000d;
            }
        }

        // The backfill unit competes only when the handler's backfill switch is on.
        if (_maxAds.getMaxMediationInterstitialHandler().getRvbSwitch()) {
            AdUnit rvbAdUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName("RV_BACKFILL");
            if (rvbAdUnit != null && rvbAdUnit.getCpm() * 1000d > keyValueAdjustedCPM) {
                keyValueName = rvbAdUnit.getName();
                keyValueAdjustedCPM = rvbAdUnit.getCpm() * 1000d;
            }
        }

        // Rewarded units are weighted by the handler's multiplier before comparison and are looked
        // up in MaxAds, not in this model.
        if (_maxAds.getMaxMediationInterstitialHandler().getRvSwitch()) {
            AdUnit rvAdUnit1 = _maxAds.getAdUnitForAdUnitName("VIDEO_1");
            AdUnit rvAdUnit2 = _maxAds.getAdUnitForAdUnitName("VIDEO_2");
            if (rvAdUnit1 != null && rvAdUnit1.getCpm() * 1000d * _maxAds.getMaxMediationInterstitialHandler().getRvMultiplierValue() > keyValueAdjustedCPM) {
                keyValueName = "VIDEO_1";
                keyValueAdjustedCPM = rvAdUnit1.getCpm() * 1000d * _maxAds.getMaxMediationInterstitialHandler().getRvMultiplierValue();
            }
            if (rvAdUnit2 != null && rvAdUnit2.getCpm() * 1000d * _maxAds.getMaxMediationInterstitialHandler().getRvMultiplierValue() > keyValueAdjustedCPM) {
                keyValueName = "VIDEO_2";
                keyValueAdjustedCPM = rvAdUnit2.getCpm() * 1000d * _maxAds.getMaxMediationInterstitialHandler().getRvMultiplierValue();
            }
        }
        if (!MediationUtil.isStringValid(keyValueName)) //no name is set
            return "";
        return _maxAds.getAbbreviationFromAdUnitName(keyValueName) + "-" + String.format(Locale.US, "%.6f", keyValueAdjustedCPM);
    }

    /**
     * Lists the non-type-3 units that already have an ad object, joined by delim in HashMap order;
     * one trailing character is removed at the end.
     */
    public String getInitializedAdUnitNames(String delim) {
        StringBuilder adUnits = new StringBuilder();
        Set<Map.Entry<String, AdUnitIt>> entries = _maxMediationMultipleInterstitialsV3.getAdUnitsMap().entrySet();
        for (Map.Entry<String, AdUnitIt> set : entries) {
            AdUnitIt adUnit = set.getValue();
            if (adUnit == null || adUnit.getPsAdType() == 3)
                continue;
            MaxInterstitialAd adObj = _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(adUnit.getAdUnitId());
            if (adObj != null)
                adUnits.append(set.getKey()).append(delim);
        }
        if (MediationUtil.isStringValid(adUnits.toString()))
            adUnits = new StringBuilder(adUnits.substring(0, adUnits.length() - 1));
        return adUnits.toString();
    }

    /**
     * Builds "mName:interstitial_0" and then adds each further sorted unit whose position in the
     * inclusion switch list is 1. Example: switches [1,0,1] over interstitial_1, _2 and _3 add _1
     * and _3.
     */
    public String getInterstitialInclusionAdUnitNames(String mName) {
        StringBuilder sb = new StringBuilder(mName);
        sb.append(":").append(getFirstInterstitialName());

        List<Integer> interstitialInclusionSwitch = Mediation.getInstance().getMediationRvHandler().getInterstitialInclusionSwitch();

        List<String> keys = new ArrayList<>(_maxMediationMultipleInterstitialsV3.getAdUnitsMap().keySet());
        Collections.sort(keys);

        int count = 0;
        for (String set : keys) {
            if (set.equals(getFirstInterstitialName()))
                continue;
            AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(set);
            // Only type-3 units are skipped here, and they do not advance the switch index.
            if (adUnit != null && adUnit.getPsAdType() == 3) continue;
            if (interstitialInclusionSwitch.size() > count && interstitialInclusionSwitch.get(count) == 1)
                sb.append(":").append(set);

            count++;
            // Stops once every switch entry has been used, so units beyond the list length are
            // never included.
            if (interstitialInclusionSwitch.size() <= count)
                break;
        }
        return sb.toString();
    }

    public boolean getIsAdPlaying() {
        return isAdPlaying;
    }

    public boolean getIsInterstitialReloadThresholdCalculated(){
        return isInterstitialReloadThresholdCalculated;
    }

    public boolean getIsRewardedVideoReloadThresholdCalculated(){
        return isRewardedVideoReloadThresholdCalculated;
    }

    /**
     * Highest stored CPM among loaded non-type-3 units, unscaled, or 0 when none is loaded.
     */
    public double getMaxLoadedCpmForInterstitial() {
        double cpm = 0;
        Set<Map.Entry<String, AdUnitIt>> unitIts = _maxMediationMultipleInterstitialsV3.getAdUnitsMap().entrySet();
        for (Map.Entry<String, AdUnitIt> set : unitIts) {
            AdUnitIt adUnit = set.getValue();
            if (adUnit == null || !adUnit.getLoaded() || adUnit.getPsAdType() == 3) continue;
            cpm = Double.max(cpm, adUnit.getCpm());
        }
        return cpm;
    }

    /**
     * Counts ad objects that exist, excluding type-3 units. Any exception during the scan is
     * logged and the partial count is returned.
     */
    public int getNumberOfAdUnitsInitialised() {
        int count = 0;
        List<String> keys = new ArrayList<>(_maxMediationMultipleInterstitialsV3.getAdUnitIdToAdObjMap().keySet());
        try {
            for (String id : keys) {
                MaxInterstitialAd adObj = _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(id);
                if (adObj != null) {
                    AdUnit adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(adObj.getAdUnitId());
                    // An ad object whose unit is not found still counts.
                    if (adUnit == null || adUnit.getPsAdType() != 3)
                        count = count + 1;
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return count;
    }

    /**
     * Loaded non-type-3 units; this count drives the bucket choice and the first field of every
     * tracking value.
     */
    public int getNumberOfLoadedAdUnits() {
        int count = 0;
        Set<Map.Entry<String, AdUnitIt>> unitIts = _maxMediationMultipleInterstitialsV3.getAdUnitsMap().entrySet();
        for (Map.Entry<String, AdUnitIt> set : unitIts) {
            AdUnitIt adUnit = set.getValue();
            if (adUnit == null || !adUnit.getLoaded() || adUnit.getPsAdType() == 3) continue;
            count = count + 1;
        }
        return count;
    }

    public int getPriceHistImps(){
        return priceHistImps;
    }

    public int getReloadAdUnitCount(){
        return reloadAdUnitCount;
    }

    public List<String> getReloadAdUnits(){
        return reloadAdUnits;
    }
    public double getReloadItCpmThreshold(){
        return reloadItCpmThreshold;
    }

    public double getReloadRvCpmThreshold(){
        return reloadRvCpmThreshold;
    }


    /**
     * Registers the unit under its name and id. When createAdObj is set it creates the ad object
     * and loads it. Otherwise it maps the id to null, which marks the unit for
     * getAdUnitWithNullAdObj to pick up later.
     */
    public void initialiseAdUnit(Activity activity, String name, String adUnitId, boolean createAdObj, boolean scheduleInitForOthers) {
        AdUnitIt adUnit = createInterstitialAdUnit(name, adUnitId);
        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(name, adUnit);
        _maxMediationMultipleInterstitialsV3.updateAdUnitIdToNameMap(adUnitId, name);

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic: initialiseAdUnit: "+adUnit.getJSONObject().toString());
        if (createAdObj) {
            MaxInterstitialAd maxInterstitialAd = createInterstitialAdObj(activity, adUnitId);
            _maxMediationMultipleInterstitialsV3.updateAdUnitIdToAdObjMap(adUnitId, maxInterstitialAd);
            load(adUnitId, false);
            //scheduling initialisation for the other ad units timeToInitialize seconds (30 if negative) after this one
            if(scheduleInitForOthers){
                // For example, a tti of 20 gives 20000 ms, and a negative tti gives 30000 ms.
                long interval = TimeUnit.SECONDS.toMillis(timeToInitialize < 0 ? 30 : timeToInitialize);
                Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic: scheduleInterstitialAdUnitInitializer");
                // This chains the scheduler: each successful creation queues the next run, and the
                // no-arg Handler posts to the calling thread's Looper.
                new Handler().postDelayed(() -> scheduleInterstitialAdUnitInitializer(activity), interval);
            }
        } else
            _maxMediationMultipleInterstitialsV3.updateAdUnitIdToAdObjMap(adUnitId, null);
    }

    /**
     * A null unit is reported as unavailable without consulting the model.
     */
    public boolean isAdUnitAvailable(AdUnit adUnit) {
        if(adUnit == null) return false;
        return _maxMediationMultipleInterstitialsV3.isAdUnitAvailable(adUnit);
    }

    public boolean isInterstitialAdUnit(String adUnitId) {
        return _maxMediationMultipleInterstitialsV3.getNameForAdUnitId(adUnitId) != null;
    }

    /**
     * Reload needs caching V3 enabled for the user, a positive reload count and at least one
     * decoded reload unit name.
     */
    public boolean isReloadEnabled(){
        if(Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser() && reloadAdUnitCount > 0 && !reloadAdUnits.isEmpty())return true;
        return false;
    }

    /**
     * Availability of the backfill unit; false when none was configured.
     */
    public boolean isRvBackFillAdUnitAvailable() {
        AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName("RV_BACKFILL");
        if (adUnit != null)
            return isAdUnitAvailable(adUnit);
        return false;
    }

    /**
     * Returns false without requesting when the unit is unknown, when it has no ad object (a
     * request_fail event is sent), or when it is already loaded and ready. Otherwise it refreshes
     * dynamic bids, queues the request bookkeeping on the UI thread and returns the model's load
     * result.
     */
    public boolean load(String adUnitId, boolean isRetry) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: calling to load interstitial " + adUnitId);
        AdUnitIt adUnit;
        // An empty id falls back to interstitial_0.
        if (!MediationUtil.isStringValid(adUnitId))
            adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(getFirstInterstitialName());
        else
            adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: interstitial adUnit is null for " + adUnitId);
            return false;
        }

        MaxInterstitialAd adObj = _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(adUnit.getAdUnitId());

        if (adObj == null) {
            _maxAds.sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: ad object is null, so not loading");
            return false;
        } else if (adUnit.getLoaded() && adObj.isReady()) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: interstitial is already loaded, so not loading");
            return false;
        }

        // Runs on the calling thread before the UI block, so the block reads freshly computed
        // ceil, floor and bucket values.
        updateDynamicBidsData();

        AdUnitIt finalAdUnit = adUnit;
        // runOnUiThread runs the block at once when called on the UI thread; from any other thread
        // it is queued, so it may run after the model load call below.
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
            // The request count and request time recorded here are what the load and load_fail
            // tracking later subtract from.
            finalAdUnit.incRequestCount();
            finalAdUnit.setAdRequestTime();
            finalAdUnit.setLoadInProgress(true);

            _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(finalAdUnit.getName(), finalAdUnit);

            Log.d("DTC2", "mediation log: max: multiple interstitials V3: load call for " + adObj.getAdUnitId() + " " + adUnitId);

            String adTrackingEvent = "request";

            String value = getNumberOfLoadedAdUnits()
                    + "@" + getNumberOfAdUnitsInitialised()
                    + "@" + isRvBackFillAdUnitAvailable()
                    + "@" + totalAdUnitsAllowedInSession;

            boolean ceilFlag = false;
            boolean floorFlag = false;


            // Bid limits are applied only after dynamic bids have been turned on, and only to
            // units whose getPsAdType is 1; the backfill unit never receives them.
            if(dynamicBidsInterstitialOn && finalAdUnit.getPsAdType() == 1) {
                try {
                    //add dynamic bids params
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: id " + adUnitId + ": floor: " + ((!isRetry && MediationUtil.isStringValid(cpmFloor)) && _maxMediationMultipleInterstitialsV3.getFloorSwitch()) + " , ceil: " + MediationUtil.isStringValid(cpmCeil));
                    String cpmCeilForLoadCall = MediationUtil.isStringValid(cpmCeil) ? String.format(Locale.US, "%5f", Double.parseDouble(cpmCeil)) : "";
                    String cpmFloorForLoadCall = MediationUtil.isStringValid(cpmFloor) ? String.format(Locale.US, "%5f", Double.parseDouble(cpmFloor)) : "";
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: call to set price data: " + finalAdUnit.getRetryAttempt() +" "+ isRetry + " " + cpmCeilForLoadCall + " " + cpmFloorForLoadCall);
                    // A retry past the reload cap sends only the ceil, with an empty floor, so the
                    // floor does not keep blocking fills after repeated failures.
                    if (isRetry){
                        if(MediationUtil.isStringValid(cpmCeil)) {
                            _maxMediationMultipleInterstitialsV3.setDynamicBidForAdView(Mediation.getInstance().getMActivity(), adObj, cpmCeil, "");
                            ceilFlag = true;
                        }
                    }
                    else if((MediationUtil.isStringValid(cpmFloor) || MediationUtil.isStringValid(cpmCeil)) ){
                        _maxMediationMultipleInterstitialsV3.setDynamicBidForAdView(Mediation.getInstance().getMActivity(), adObj, cpmCeil, cpmFloor);
                        if(MediationUtil.isStringValid(cpmCeil)){
                            ceilFlag = true;
                        }
                        if( (MediationUtil.isStringValid(cpmFloor) && _maxMediationMultipleInterstitialsV3.getFloorSwitch()))
                            floorFlag = true;
                    }
                }catch (Exception e){
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: exception while setting ceil and floor values");
                    Analytics.logException(e);
                    // On any error the floor is reported as not applied, but a ceil flag set
                    // before the error stays true.
                    floorFlag = false;
                }
            }else {
                Log.d("DTC2", "mediation log: max: multiple interstitials V3: id " + adUnitId + ": floor: " + false + ", ceil: " + false);
            }

            // Snapshots the tracking text and bucket onto the unit, so later load and load_fail
            // events report the values used for this request rather than the current ones.
            finalAdUnit.setDynamicBidTrackingDataForIT(dynamicBidTrackingData.toString());
            finalAdUnit.setRequestAdLoadBucket(cpmCeilFloorBucket);

            String extraInfo = finalAdUnit.getRetryAttempt() + "@" + finalAdUnit.getRequestCount();

            // Request bid info has the form
            // bucket@ceil@ceilApplied@floor@floorApplied@trackingText.
            String bidInfo = cpmCeilFloorBucket
                    + "@" + cpmCeil + "@" + ceilFlag
                    + "@" + cpmFloor + "@" + floorFlag
                    + "@" + finalAdUnit.getDynamicBidTrackingDataForIT();

            String adKey = finalAdUnit.getAdUnitId() + "@" + finalAdUnit.getName() + "@" + getHighestAdjustedCpmKeyValue();

            _maxAds.sendAdTracking("multiple_interstitials", adTrackingEvent, value, extraInfo, bidInfo, adKey);
        });

        return _maxMediationMultipleInterstitialsV3.load(adObj);
    }

    /**
     * Click and display-failure callbacks only log; no state changes.
     */
    public void onAdClicked(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + maxAd.getPlacement() + ": onAdClicked");
    }

    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + maxAd.getPlacement() + ": onAdDisplayFailed");
    }

    /**
     * Marks an ad as playing, sends view CPM tracking and samples memory usage, which is also
     * gated by the view-tracking switch.
     */
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + maxAd.getPlacement() + ": onAdDisplayed, network " + maxAd.getNetworkName());
        isAdPlaying = true;

        // The unit found by id is written back under its own name before tracking.
        AdUnitIt adUnitIt = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        AdUnit adUnit = adUnitIt;
        if (adUnitIt != null) {
            _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnitIt.getName(), adUnitIt);
        } else {
            // Units this model does not know are looked up in MaxAds, so view tracking also covers
            // ads from outside this pool.
            adUnit = _maxAds.getAdUnitForAdUnitId(maxAd.getAdUnitId());
        }

        if (adUnit == null) return;

        _maxAds.fireItViewCpmTracking(maxAd);

        // With sampling rate 3, views 1, 5, 9 and so on are tracked: after a tracked view the
        // counter restarts and must climb past 3 again.
        if (Mediation.getInstance().getMemoryTrackingViewSwitch() && (memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate())) {
            _maxAds.trackMemoryForUser(adUnit, "view");
            memoryTrackingViewCount = 0;
        }
        memoryTrackingViewCount++;
    }

    /**
     * Clears the playing flag, samples close memory without a switch check, resets the unit's
     * usage, and calls getBids for it.
     */
    public void onAdHidden(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + maxAd.getPlacement() + ": onAdHidden");
        isAdPlaying = false;
        AdUnit adUnit = _maxAds.getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) return;
        if (memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            _maxAds.trackMemoryForUser(adUnit, "close");
            memoryTrackingCloseCount = 0;
        }
        memoryTrackingCloseCount++;
        adUnit.resetCurrentlyUsedAs();
        _maxAds.getBids(adUnit.getName());
    }

    /**
     * Records the failure, sends load_fail tracking and schedules a reload with load. The delay is
     * 0 until the cap is passed and then doubles with each further failure.
     */
    public void onAdLoadFailed(final String adUnitId, final MaxError errorCode) {
        AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: onAdLoadFailed: adUnit is null " + adUnitId);
            return;
        }
        // The unit is written back under its name before tracking.
        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + adUnit.getName() + ": interstitial failed to load: " + errorCode);
        final AdUnit finalAdUnit = adUnit;
        Mediation.getInstance().updateAdUnitLoadStatus(false, adUnit);

        //once the retry attempt exceeds the reload cap, retries are delayed with exponential backoff
        int reloadCapv2 = getReloadCap();
        boolean reloadCapLimitReached = false;
        // In bucket mode, a change of bucket since the last failure restarts this unit's backoff
        // counter.
        if(_maxMediationMultipleInterstitialsV3.getFloorSwitch() && floorFixSwitch ){
            int bucket = getAdLoadBucket();
            if(reloadCapBucketIndex != bucket){
                adUnit.resetReloadBucketRetryAttempt();
            }
            reloadCapBucketIndex = bucket;
        }

        // Type-3 units always count as past the cap, so their retries are always delayed.
        if (adUnit.getRetryAttempt() > reloadCapv2 || adUnit.getPsAdType() == 3)
            reloadCapLimitReached = true;

        if(reloadCapLimitReached){
            adUnit.incReloadBucketRetryAttempt();
        }
        int retryAttempt;
        // In bucket mode the exponent is the bucket retry counter. Otherwise it is the attempts
        // beyond the cap, capped at 6, so the longest delay is 64 s. Example: cap 3 and attempt 5
        // give exponent 2, a delay of 4 s.
        if(floorFixSwitch){
            retryAttempt = adUnit.getReloadBucketRetryAttempt();
        }else {
            retryAttempt = Math.min(6, adUnit.getRetryAttempt() - Math.max(reloadCapv2, 0));
        }

        // 2^exponent seconds once the cap has been reached, otherwise an immediate retry.
        long retryDelay = reloadCapLimitReached ? TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt)) : 0L;
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + adUnit.getName() + ": load failure, retry after: " + retryDelay + " " + adUnit.getRetryAttempt());
        final AdUnit finalAdUnit1 = adUnit;
        String waterfallInfo = adUnit.getAdUnitId() + "@";
        if (errorCode.getWaterfall() != null) {
            waterfallInfo += errorCode.getWaterfall().getName();
        }
        // The error text is cut to at most 50 characters for tracking.
        _maxAds.sendAdTrackingWithAdUnitId(finalAdUnit, "load_fail", finalAdUnit.getAdTimeToLoad() + "", errorCode.toString().substring(0, Math.min(50, errorCode.toString().length())), waterfallInfo);

        sendLoadFailTracking(finalAdUnit);

        // The retry runs on the Looper of the thread that received the failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String waterfallInfo = adUnit.getAdUnitId() + "@";
                if (errorCode.getWaterfall() != null) {
                    waterfallInfo += errorCode.getWaterfall().getName();
                }
                _maxAds.sendAdTrackingWithAdUnitId(finalAdUnit1, "retry", finalAdUnit1.getRetryAttempt() + "", "", waterfallInfo);

                int reloadCap = getReloadCap();
                // A cap of -1 disables retry mode. Past the cap, load sends the ceil only.
                boolean waterfallRefreshEnabledAndReachedCap = reloadCap != -1 && finalAdUnit1.getRetryAttempt() > reloadCap ;
                load(adUnit.getAdUnitId(),waterfallRefreshEnabledAndReachedCap);
            }
        }, retryDelay);
    }

    /**
     * Handles a load callback. A ready ad object marks the unit loaded with the ad's revenue as
     * its CPM; an ad object that is not ready is tracked as load_s_fail and leaves the CPM and
     * loaded flag unchanged.
     */
    public void onAdLoaded(final MaxAd maxAd) {
        if (maxAd == null) return;

        final String adUnitId = maxAd.getAdUnitId();
        final String network = maxAd.getNetworkName();
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: onAdLoaded: id " + adUnitId + ", network " + network + " revenue " + Double.parseDouble(new Formatter(Locale.US).format("%.6f", maxAd.getRevenue() * 1000d).toString()));

        final AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: onAdLoaded: adUnit is null " + maxAd.getAdUnitId());
            return;
        }

        // Load memory sampling works like the view sampling but has no switch check.
        if (memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            _maxAds.trackMemoryForUser(adUnit, "load");
            memoryTrackingLoadCount = 0;
        }
        memoryTrackingLoadCount++;

        MaxInterstitialAd adObj = _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(adUnit.getAdUnitId());
        // Callbacks for units whose ad object was never created end here, without load tracking.
        if (adObj == null) return; // Interstitial not initialized

        String adRetryEvent = "load_s_fail";
        boolean ready = adObj.isReady();
        if (ready) {
            adRetryEvent = "load";

            adUnit.setCpm(maxAd.getRevenue());
            adUnit.setLoaded(true);
            _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnit.getName(), adUnit);
        } else {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + adUnit.getName() + ": is loaded: fail" + maxAd.getNetworkName() + " - " + adUnit.getAdUnitId());
        }
        // The load status is reported even when the ad object is not ready.
        Mediation.getInstance().updateAdUnitLoadStatus(ready, adUnit);
        // Any load callback, ready or not, restarts the unit's bucket backoff.
        adUnit.resetReloadBucketRetryAttempt();

        String waterfallInfo = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@";
        if (maxAd.getWaterfall() != null) {
            waterfallInfo += maxAd.getWaterfall().getName();
        }
        String extraInfo = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        //send waterfall tracking.
        //adKey - adUnitId@placementId@waterfallName
        //Info - AdTimeToLoad@TimeFromLastLoad@requestCount
        //priceInfo - networkName@Revenue
        String networkInfo = maxAd.getNetworkName()+"@";
        try{
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.6f",maxAd.getRevenue());
            networkInfo+=formatter.toString();
            formatter.close();
        }catch (Exception e){
            Analytics.logException(e);
        }


        _maxAds.sendAdTrackingWithAdUnitId(adUnit, adRetryEvent, extraInfo, networkInfo, waterfallInfo);
        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), waterfallInfo);

        String bucketData;
        if(floorFixSwitch){
            bucketData =  String.valueOf(getAdLoadBucket());
        }else{
            bucketData = cpmCeilFloorBucket;
        }

        String adTrackingEvent = "load";

        String countData = getNumberOfLoadedAdUnits()
                + "@" + getNumberOfAdUnitsInitialised()
                + "@" + isRvBackFillAdUnitAvailable()
                + "@" + totalAdUnitsAllowedInSession;

        // Waterfall data: time since the request, time since the last interstitial was shown, the
        // retry attempt and the request count.
        String waterfallData = ( MediationUtil.getCurrentTimestamp() - adUnit.getAdRequestTime() ) + "@"
                + ( MediationUtil.getCurrentTimestamp() - Mediation.getInstance().getMediationItHandler().getLastInterstitialShowTime() ) + "@"
                + adUnit.getRetryAttempt()
                + "@" + adUnit.getRequestCount();

        // The CPM is scaled by 1000 to match the other CPM fields. The ceil and floor flags are
        // read from the unit as it was at request time, not from the current fields.
        String bidData =  ( adUnit.getCpm() * 1000d ) + "@"   //@cpm
                + adUnit.getCpmCeil() //@cpmCeil
                + "@" + (!adUnit.getCpmCeil().equals("0.0") && !adUnit.getCpmCeil().equals("1000.0"))      // @ceil enabled or not
                + "@" + adUnit.getCpmFloor() //@cpmFloor
                + "@" + (!adUnit.getCpmFloor().equals("0.0") && _maxMediationMultipleInterstitialsV3.getFloorSwitch()) //@floor enabled or not
                + "@" + adUnit.getRequestAdLoadBucket()
                + "@" + bucketData
                + "@" + adUnit.getDynamicBidTrackingDataForIT(); //@Dynamic tracking data

        String adKey = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getHighestAdjustedCpmKeyValue();

        _maxAds.sendAdTracking("multiple_interstitials", adTrackingEvent, countData, waterfallData, bidData, adKey);
        // The final write-back keeps the model in step with the changes made above.
        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    /**
     * Replaces a unit's ad object with a new one and loads it: clears the loaded state, destroys
     * the old object, creates and registers the new one, then requests a load.
     */
    public void reload(AdUnit adUnit) {
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: reLoadInterstitialAd: adUnit is null");
            return;
        }

        // A load already in flight is left alone.
        if (adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: load in progress");
            return;
        }

        MaxInterstitialAd adObj = _maxMediationMultipleInterstitialsV3.getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (adObj == null) {
            return;
        }

        // Clearing the CPM and loaded flag removes the unit from the loaded counts and bucket
        // before the new request is made.
        adUnit.setCpm(0);
        adUnit.setLoaded(false);
        AdUnitIt adUnitV2 = getAdUnitForAdUnitId(adUnit.getAdUnitId());

        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnit.getName(), adUnitV2);

        // The old object is destroyed before its map entry is replaced, so no reference to it
        // remains in the model.
        adObj.destroy();

        adObj = createInterstitialAdObj(Mediation.getInstance().getMActivity(),adUnit.getAdUnitId());
        _maxMediationMultipleInterstitialsV3.updateAdUnitIdToAdObjMap(adUnit.getAdUnitId(), adObj);

        load(adUnit.getAdUnitId(),false);
    }

    /**
     * Creates the next missing ad object when memory allows; otherwise it retries later. It runs
     * only when caching V3 is enabled for the user, and stops when the remaining allowance is used
     * up or every unit has an ad object.
     */
    public void scheduleInterstitialAdUnitInitializer(Activity activity) {
        if (!Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser())
            return;

        long interval;
        // The first attempt runs at once. Later ones wait 10, 20 and then 40 seconds, capped at
        // 40: initRetryCount 1 gives 2^0*10 = 10 s, and 3 gives 40 s.
        if (initRetryCount == 0) {
            interval = 0;
        } else {
            interval = TimeUnit.SECONDS.toMillis((long) Math.min(40, Math.pow(2, initRetryCount - 1)*10));
        }

        AdUnitIt adUnit = getAdUnitWithNullAdObj();

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic: _maxInterstitialAdUnitsAllowed: " + maxInterstitialAdUnitsAllowed + " "+_maxMediationMultipleInterstitialsV3);

        if (maxInterstitialAdUnitsAllowed > 0 && adUnit != null) {
            // The counter is raised before posting, so a memory-blocked attempt that calls back in
            // uses the next longer delay.
            initRetryCount += 1;
            new Handler().postDelayed(() -> {

                long availableMemory = DeviceInfo.getAvailableMemory(activity);
                Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic: availableMemory: " + availableMemory + " " + memoryThreshold);

                // Reports the session total and the index this init would take, which is one more
                // than the objects already created.
                String value = totalAdUnitsAllowedInSession + "@" + (getNumberOfAdUnitsInitialised() + 1);
                String cpmData = adUnit.getAdUnitId() + "@" + adUnit.getName();
                String extraData = (initRetryCount - 1) + "@" + interval + "@" + availableMemory;

                // On success, initialiseAdUnit loads the unit and queues the next run after tti
                // seconds, so the chain continues from there rather than from this method.
                if (memoryThreshold == -1 || availableMemory > memoryThreshold) {
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic");
                    //initialiseAdUnit schedules the initialisation of the next ad unit.
                    initialiseAdUnit(activity, adUnit.getName(), adUnit.getAdUnitId(), true, true);

                    _maxAds.sendAdTracking("multiple_interstitials", "ad_unit_init", value, "success", cpmData, extraData);
                    _maxAds.sendCustomAdUnitInitTracking("interstitial_init");
                    // One slot of the allowance is used up and the backoff is reset.
                    maxInterstitialAdUnitsAllowed--;
                    initRetryCount = 0;
                } else {
                    //not enough memory, so schedule another attempt with a longer delay.
                    _maxAds.sendAdTracking("multiple_interstitials", "ad_unit_init", value, "failed", cpmData, extraData);
                    // Too little memory: tries again with the increased delay.
                    scheduleInterstitialAdUnitInitializer(activity);
                }
            }, interval);
        } else {
            // Reached when no allowance remains or no unit lacks an ad object; sends a single
            // completed event.
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: init logic: init completed for all adUnits");

            String value1 = totalAdUnitsAllowedInSession + "@" + getNumberOfAdUnitsInitialised();

            _maxAds.sendAdTracking("multiple_interstitials", "ad_unit_init", value1, "completed", "", "");
        }
    }

    /**
     * Parses the tuning arguments from the Flutter call. Sections are read in a fixed order
     * because later ones check floorFixSwitch, which fsd sets. Any parse error jumps to the outer
     * catch and skips enabling caching V3 for the user.
     */
    public void setITCachingV3Data(MethodCall methodCall){
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: setITCachingV3Data: "+methodCall.arguments());
        try {
            boolean initialised = false;
            if(methodCall.hasArgument("multipleInterstitialsData")){
                String jsonInitData = methodCall.argument("multipleInterstitialsData");
                if (MediationUtil.isStringValid(jsonInitData)){
                    JSONObject jsonObject = new JSONObject(jsonInitData);
                    Log.d("DTC2","mediation log: max: multiple interstitials V3: setITCachingV3Data: multipleInterstitialsData: " + jsonObject);
                    // Any non-empty multipleInterstitialsData turns on caching, which
                    // updateDynamicBidsData requires.
                    cachingMultipleInterstitialOn = true;
                    if(jsonObject.has("minMemory")){
                        String memoryThreshold = jsonObject.getString("minMemory");
                        if(MediationUtil.isStringValid(memoryThreshold))
                            this.memoryThreshold = Integer.parseInt(memoryThreshold);
                    }
                    if(jsonObject.has("maxInterstitialAdUnits")){
                        String maxInterstitialAdUnitsAllowed = jsonObject.getString("maxInterstitialAdUnits");
                        if (MediationUtil.isStringValid(maxInterstitialAdUnitsAllowed)) {
                            // For example, "4" gives a session total of 4 and leaves 3 for the
                            // scheduler to create.
                            this.maxInterstitialAdUnitsAllowed = Integer.parseInt(maxInterstitialAdUnitsAllowed);
                            totalAdUnitsAllowedInSession = this.maxInterstitialAdUnitsAllowed;
                            this.maxInterstitialAdUnitsAllowed--; //-1 because the base ad unit would already be initialised
                        }
                    }

                    if(jsonObject.has("floorSwitch")){
                        String floorFixSwitchStr = jsonObject.getString("floorSwitch");
                        if(MediationUtil.isStringValid(floorFixSwitchStr)){
                            // Only "1" turns the model floor switch on; any other valid value
                            // turns it off.
                            _maxMediationMultipleInterstitialsV3.setFloorSwitch(floorFixSwitchStr.equals("1"));
                        }
                    }

                    if (jsonObject.has("tti")) {
                        String tti = jsonObject.getString("tti");
                        if (MediationUtil.isStringValid(tti)) {
                            timeToInitialize = Integer.parseInt(tti);
                        }
                    }
                }
            }

            // Parsed before reloadThresholdData and dynamicBidsData so that a valid ffs table
            // disables their config-supplied values within the same call.
            if(methodCall.hasArgument("fsd")){
                String fixSwitchData = methodCall.argument("fsd");
                if(MediationUtil.isStringValid(fixSwitchData)){
                    JSONObject object = new JSONObject(fixSwitchData);
                    Log.d("DTC2","mediation log: max: multiple interstitials V3: setITCachingV3Data: fixSwitchData: "+object);

                    if(object.has("ffs")){
                        String ffs = object.getString("ffs");
                        if(MediationUtil.isStringValid(ffs)) {
                            // The six "_"-separated parts are: bucket thresholds, ceil multiplier
                            // pairs, floor multiplier pairs, reload caps, the reload threshold
                            // multiplier and the history size. For example:
                            // "[0,2]_[[1.5,1.2],[1.3,1.1]]_[[0.5,0.8],[0.6,0.9]]_[3,2]_0.7_25".
                            // With fewer parts the whole entry is ignored.
                            String[] strArray = ffs.split("_");
                            int cfgSz = 6;
                            if(strArray.length >= cfgSz) {
                                JSONArray adLoadedBucketsArr = new JSONArray(strArray[0]);
                                adLoadedBuckets = MediationUtil.convertJSONArrayToList(adLoadedBucketsArr, Integer.class);

                                JSONArray bucketCeilMultiplierArr = new JSONArray(strArray[1]);
                                bucketCeilMultiplier = MediationUtil.convertJSONArrayToListOfList(bucketCeilMultiplierArr, Double.class);

                                JSONArray bucketFloorMultiplierArr = new JSONArray(strArray[2]);
                                bucketFloorMultiplier = MediationUtil.convertJSONArrayToListOfList(bucketFloorMultiplierArr, Double.class);

                                JSONArray bucketReloadCapArr = new JSONArray(strArray[3]);
                                bucketReloadCap = MediationUtil.convertJSONArrayToList(bucketReloadCapArr, Integer.class);

                                reloadCpmThreshold = Double.parseDouble(strArray[4]);
                                priceHistImps = Integer.parseInt(strArray[5]);
                                // Set only after every part has parsed; a bad part throws before
                                // this line.
                                floorFixSwitch = true;
                            }
                        }
                    }

                    if(object.has("dfs")){
                        destroyAndReloadFixSwitch = true;
                    }
                }
            }

            if(methodCall.hasArgument("reloadThresholdData")){
                String reloadData = methodCall.argument("reloadThresholdData");
                if(MediationUtil.isStringValid(reloadData)){
                    JSONObject object = new JSONObject(reloadData);
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: setITCachingV3Data: reloadData: "+object);

                    if(object.has("reloadAdUnits")){
                        String reloadAdUnitStr = object.getString("reloadAdUnits");
                        // Abbreviations such as "IT1_RV2" are decoded only while the list is
                        // empty, so a repeated call does not add duplicates.
                        if(MediationUtil.isStringValid(reloadAdUnitStr) && reloadAdUnits.isEmpty()){
                            String[] reloadAdUnitArray = reloadAdUnitStr.split("_");
                            for(String adUnitIndex: reloadAdUnitArray){
                                String adUnit = getAdUnitNameFromAbbreviation(adUnitIndex);
                                if(MediationUtil.isStringValid(adUnit))
                                    reloadAdUnits.add(adUnit);
                            }
                        }
                    }
                    if(object.has("reloadAdUnitCount")){
                        String reloadAdUnitCountStr = object.getString("reloadAdUnitCount");
                        if(MediationUtil.isStringValid(reloadAdUnitCountStr)){
                            reloadAdUnitCount = Integer.parseInt(reloadAdUnitCountStr);
                        }
                    }

                    // Config thresholds apply only without the ffs table; with it,
                    // updateReloadThreshold computes them from history.
                    if(!floorFixSwitch){
                        if(object.has("reloadItCpmThreshold")){
                            String reloadItCpmThresholdStr = object.getString("reloadItCpmThreshold");
                            if(MediationUtil.isStringValid(reloadItCpmThresholdStr)){
                                reloadItCpmThreshold = Double.parseDouble(reloadItCpmThresholdStr) ;
                                isInterstitialReloadThresholdCalculated = true;
                            }
                        }

                        if(object.has("reloadRvCpmThreshold")){
                            String reloadRvCpmThresholdStr = object.getString("reloadRvCpmThreshold");
                            if(MediationUtil.isStringValid(reloadRvCpmThresholdStr)){
                                reloadRvCpmThreshold = Double.parseDouble(reloadRvCpmThresholdStr) ;
                                isRewardedVideoReloadThresholdCalculated = true;
                            }
                        }
                    }
                }
            }

            // A bad bucketChangeEligible value is logged here without stopping the remaining
            // sections or the enable step.
            try{
                if(methodCall.hasArgument("bucketChangeEligible")){
                    String bucketChangeEligible = methodCall.argument("bucketChangeEligible");
                    if(MediationUtil.isStringValid(bucketChangeEligible)){
                        otherSourcesBucketChangeEligible = bucketChangeEligible.equals("1");
                    }
                }
            }catch (Exception e){
                Analytics.logException(e);
            }

            // Config-supplied bucket, ceil, floor, cap and tracking text are used only when no ffs
            // table was parsed, and receiving them turns dynamic bids on.
            if (methodCall.hasArgument("dynamicBidsData")){
                if (!floorFixSwitch) {
                    String cpmFloorData = methodCall.argument("dynamicBidsData");
                    if (MediationUtil.isStringValid(cpmFloorData)) {
                        JSONObject cpmFloorDataMap = new JSONObject(cpmFloorData);
                        Log.d("DTC2", "mediation log: max: multiple interstitials V3: setITCachingV3Data: dynamicBidsData: " + cpmFloorDataMap);
                        dynamicBidsInterstitialOn = true;
                        if (cpmFloorDataMap.has("bucket")) {
                            String adLoadBucketStr = cpmFloorDataMap.getString("bucket");
                            if (MediationUtil.isStringValid(adLoadBucketStr)) {
                                cpmCeilFloorBucket = adLoadBucketStr;
                            }
                        }
                        if (cpmFloorDataMap.has("cpmCeil")) {
                            String cpmCeilStr = cpmFloorDataMap.getString("cpmCeil");
                            if (MediationUtil.isStringValid(cpmCeilStr)) {
                                cpmCeil = cpmCeilStr;
                            }
                        }

                        if (cpmFloorDataMap.has("cpmFloor")) {
                            String cpmFloorStr = cpmFloorDataMap.getString("cpmFloor");
                            if (MediationUtil.isStringValid(cpmFloorStr)) {
                                cpmFloor = cpmFloorStr;
                            }
                        }

                        if (cpmFloorDataMap.has("reloadCap")) {
                            String reloadCapStr = cpmFloorDataMap.getString("reloadCap");
                            if (MediationUtil.isStringValid(reloadCapStr)) {
                                reloadCap = Integer.parseInt(reloadCapStr);
                            }
                        }

                        // Replaces the tracking buffer with the text supplied by config.
                        if (cpmFloorDataMap.has("td")) {
                            String td = cpmFloorDataMap.getString("td");
                            if (MediationUtil.isStringValid(td)) {
                                dynamicBidTrackingData = new StringBuilder(td);
                            }
                        }
                    }
                }
            }

            if(methodCall.hasArgument("adTypeAsInterstitialData")){
                String adTypeAsInterstitialData = methodCall.argument("adTypeAsInterstitialData");
                if (MediationUtil.isStringValid(adTypeAsInterstitialData)) {
                    JSONObject adTypeAsInterstitialDataMap = new JSONObject(adTypeAsInterstitialData);
                    Log.d("DTC2", "mediation log: max: multiple interstitials V3: setITCachingV3Data: adTypeAsInterstitialData: "+adTypeAsInterstitialDataMap);

                    double viSwitchValue = 0.0;
                    boolean viSwitch = false;
                    double rvMultValue = 0.0;
                    boolean rvSwitch = false;

                    if(adTypeAsInterstitialDataMap.has("viSwitch")){
                        String viSwitchStr = adTypeAsInterstitialDataMap.getString("viSwitch");
                        if (MediationUtil.isStringValid(viSwitchStr)) {
                            viSwitch = Boolean.parseBoolean(viSwitchStr);
                            // The value is 1.0 whenever any valid viSwitch text is present, even
                            // when it parses as false.
                            viSwitchValue = 1.0;
                        }
                    }

                    if(adTypeAsInterstitialDataMap.has("rvSwitch")){
                        String rvSwitchStr = adTypeAsInterstitialDataMap.getString("rvSwitch");
                        if (MediationUtil.isStringValid(rvSwitchStr)) {
                            rvSwitch = Boolean.parseBoolean(rvSwitchStr);
                        }
                    }

                    if(adTypeAsInterstitialDataMap.has("rvMultiplier")){
                        String rvMultiplierStr = adTypeAsInterstitialDataMap.getString("rvMultiplier");
                        // The multiplier is kept only if rvSwitch parsed as true just above, so
                        // rvSwitch must be read before rvMultiplier.
                        if (MediationUtil.isStringValid(rvMultiplierStr) && rvSwitch) {
                            rvMultValue = Double.parseDouble(rvMultiplierStr);
                        }
                    }

                    if(adTypeAsInterstitialDataMap.has("rvMinFloorSwitch")){
                        String rvMinFloorSwitchStr = adTypeAsInterstitialDataMap.getString("rvMinFloorSwitch");
                        if(MediationUtil.isStringValid(rvMinFloorSwitchStr)){
                            rvMinFloorSwitch = Integer.parseInt(rvMinFloorSwitchStr);
                        }
                    }
                    Mediation.getInstance().getMediationItHandler().setItCachingV3Parameters(rvSwitch, rvMultValue, viSwitch, viSwitchValue);
                }
            }
            // Reached only when no section threw, so caching V3 is enabled only after a full
            // parse.
            initialised = true;

            Mediation.getInstance().getMediationItHandler().setItCachingV3EnabledForUser(initialised);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * True only when rvMinFloorSwitch is exactly 1 and the model floor switch is on.
     */
    public boolean shouldCompareCpmToAppendRv(){
        return  (rvMinFloorSwitch ==1 && _maxMediationMultipleInterstitialsV3.getFloorSwitch());
    }

    /**
     * Shows the named unit if it is available. A successful show clears its CPM and loaded flag,
     * so it stops counting as loaded. An unavailable unit sends view_error with the online status.
     */
    public boolean showAd(String name) {
        AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(name);
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + name + ": ad unit is null");
            return false;
        }

        if (isAdUnitAvailable(adUnit)) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + name + ": is ready and is shown");
            boolean isShowAd = _maxMediationMultipleInterstitialsV3.showAdForAdUnit(adUnit);
            if (isShowAd) {
                adUnit.setCpm(0);
                adUnit.setLoaded(false);
                _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(adUnit.getName(), adUnit);
            }
            return isShowAd;
        }

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: " + name + ": is not ready and not shown");
        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "view_error", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
        return false;
    }

    /**
     * Reads unit ids from MULTIPLE_INTERSTITIAL. Known units get their new id and are reloaded.
     * New units are registered, but only interstitial_0 gets an ad object now; the rest wait for
     * the scheduler. A text value of "null" or an invalid one disables caching V3 for the user.
     */
    public void updateAdUnit(JSONObject configJSONObject) {
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: updateAdUnits " + configJSONObject);

        if (!configJSONObject.has("MULTIPLE_INTERSTITIAL")) {
            return;
        }

        try {
            String interstitialJSON = configJSONObject.getString("MULTIPLE_INTERSTITIAL");
            if (interstitialJSON.equals("null") || !MediationUtil.isStringValid(interstitialJSON)) {
                Log.d("DTC2","mediation log: max: multiple interstitials V3: null config received: " + interstitialJSON.equals("null") + " " + !MediationUtil.isStringValid(interstitialJSON)  );
                Mediation.getInstance().getMediationItHandler().setItCachingV3EnabledForUser(false);
                return;
            }
            JSONObject adUnits = new JSONObject(interstitialJSON);

            // Clamp: with 2 units configured and a session total of 4, the total becomes 2.
            if (totalAdUnitsAllowedInSession > adUnits.length())
                totalAdUnitsAllowedInSession = adUnits.length();

            Log.d("DTC2", "mediation log: max: multiple interstitials V3: updateAdUnits object: " + adUnits);
            int i = 0;
            // Names run interstitial_0, interstitial_1 and so on. The loop stops at the first
            // missing name or at the session total, and the do-while always checks interstitial_0
            // at least once.
            do {
                String name = "INTERSTITIAL".toLowerCase() + "_" + i;
                AdUnitIt adUnit = _maxMediationMultipleInterstitialsV3.getAdUnitForName(name);
                if (adUnits.has(name)) {
                    String adUnitId = adUnits.getString(name);
                    if (adUnit != null) {
                        adUnit.setAdUnitId(adUnitId);
                        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(name, adUnit);
                        load(adUnit.getAdUnitId(),false);
                    } else {
                        boolean isFirstInterstitial = name.equals(getFirstInterstitialName());
                        //initialise only if selective init allows this ad unit
                        if (_maxAds.checkAndVerifyAdUnitBasedOnSelectiveInit(adUnitId)) {
                            // New units pass the selective-init check first. interstitial_0 gets
                            // an ad object and starts the scheduler chain; the others are mapped
                            // to null and created later.
                            initialiseAdUnit(Mediation.getInstance().getMActivity(), name, adUnitId, isFirstInterstitial, true);
                            if (isFirstInterstitial) {
                                String value = totalAdUnitsAllowedInSession + "@" + getNumberOfAdUnitsInitialised();
                                String cpmData = adUnitId + "@" + name;
                                String extraData = initRetryCount + "@" + "0" + "@" + DeviceInfo.getAvailableMemory(Mediation.getInstance().getMActivity());

                                _maxAds.sendAdTracking("multiple_interstitials", "ad_unit_init", value, "success", cpmData, extraData);
                            }
                        }
                    }
                } else
                    break;
                i++;
            } while (i < totalAdUnitsAllowedInSession);

            // The backfill id is read from the top-level config rather than from
            // MULTIPLE_INTERSTITIAL. It gets its ad object at once and does not start the
            // scheduler.
            if (configJSONObject.has("RV_BACKFILL")) {
                String adUnitId = configJSONObject.getString("RV_BACKFILL");
                initialiseAdUnit(Mediation.getInstance().getMActivity(), "RV_BACKFILL", adUnitId, true, false);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Casts to AdUnitIt, so callers must pass units created by this class.
     */
    public void updateNameToAdUnitMap(String name, AdUnit adUnit) {

        AdUnitIt adUnitIt = (AdUnitIt) adUnit;
        _maxMediationMultipleInterstitialsV3.updateNameToAdUnitMap(name, adUnitIt);
    }

    /**
     * Runs only when the ffs table is active; each threshold is updated independently when its
     * history has enough samples.
     */
    public void updateReloadThreshold(){
        if(!floorFixSwitch)return;
        updateReloadItCpmThreshold();
        updateReloadRvCpmThreshold();
    }
}
