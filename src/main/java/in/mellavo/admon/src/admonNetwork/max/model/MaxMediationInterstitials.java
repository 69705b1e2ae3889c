/*
 * Runs interstitial ads through the MAX SDK. It keeps one MaxInterstitialAd per ad unit id, and
 * AdUnits are found by placement name, or by ad unit id through a reverse map. Units are
 * registered with initAdUnit, then init builds their SDK objects and starts loading with
 * getBids(0). Loads go from getBids to load to checkAndLoad and are counted per psAdType, and the
 * SDK load callbacks lower those counts, track results and retry failures with backoff. The
 * "INTERSTITIAL" placement also takes a price ceiling and floor from Flutter, and a load that pays
 * below the floor is thrown away and reloaded. Every field is static, so maxITObj and any other
 * instance share one state.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

public class MaxMediationInterstitials extends MaxMediationProvider
{
    public static MaxMediationInterstitials maxITObj = new MaxMediationInterstitials();
    /**
     * Set only by init; loadAdForPlacement and updateAdUnit do nothing until it is true.
     */
    private static boolean isInitDone = false;
    /**
     * One pending-load counter per psAdType, indexed 0 to 3. Each unit raises the slot of its own
     * psAdType, so slot 0 counts only units whose psAdType is 0.
     */
    private static final int[] loadInProgressCount = new int[4];
    private static boolean isPlacementPlaying = false;
    /**
     * Ad unit id of the interstitial now on screen, or empty when none; deInitAdUnit and
     * updateAdUnit will not destroy that unit's object.
     */
    private static String adUnitIdOfPlacementPlaying = "";
    private static boolean isInterstitialShownAsRewardedVideo = false;
    private static boolean isRvBackfillShownAsIT = false;
    private static boolean isInterstitialShownAsAppOpen = false;
    /**
     * SDK object per ad unit id.
     */
    private static final HashMap <String,MaxInterstitialAd> maxInterstitials = new HashMap<>();
    /**
     * Per placement name: when true, checkAndLoad rebuilds the SDK object before loading;
     * initAdUnitHelper always writes false.
     */
    private static final HashMap<String, Boolean>updateInterstitials = new HashMap<>();
    /**
     * Reverse map from ad unit id to placement name, filled by init and updateAdUnit; SDK
     * callbacks use it to find their AdUnit.
     */
    private static final HashMap<String,String>adUnitToPlacement = new HashMap<>();
    /**
     * Placement name to AdUnit, filled by initAdUnit and updateAdUnit.
     */
    private static final HashMap<String,AdUnit>adUnitsMap = new HashMap<>();
    /**
     * Ceiling and floor last applied to a live SDK object; while the floor is empty, onAdLoaded
     * skips the price-floor check.
     */
    private static  String currentCPMCeilSet = "",currentCPMFloorSet = "";
    /**
     * The first three hold a ceiling, floor and unit id waiting for a matching SDK object, retried
     * on each checkAndLoad; the last two are strings from Flutter that onAdLoaded parses as ints.
     */
    private static String adUnitIdToUse ="" ,cpmCeilValueToSet ="",cpmFloorValueToSet="" ,timeLimitForAdReload="",reloadCapPerImpression="";
    /**
     * Timestamp of the next allowed interstitial, compared with
     * MediationUtil.getCurrentTimestamp().
     */
    private static long timeToNextItAd = 0;
    /**
     * Price-floor reloads since the last display or the last time update, held under
     * reloadCapPerImpression.
     */
    private static int reloadCount = 0;
    /**
     * Sampling counters: -1 makes the first event tracked. With a sampling rate of 10, events 1,
     * 12, 23 and so on are tracked.
     */
    private static  int memoryTrackingLoadCount = -1;
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    public boolean getIsInterstitialShownAsAppOpen()
    {
        return isInterstitialShownAsAppOpen;
    }

    public void setIsInterstitialShownAsAppOpen(boolean interstitialShownAsAppOpen) {
        isInterstitialShownAsAppOpen = interstitialShownAsAppOpen;
    }

    public void setIsRvBackFillShownAsIT(boolean isShownAsRvBackfill)
    {
        isRvBackfillShownAsIT = isShownAsRvBackfill;
    }

    public boolean getIsRvBackFillShownAsIT()
    {
        return isRvBackfillShownAsIT;
    }

    /**
     * True only when a unit named "RV_BACKFILL" is registered and its SDK object exists.
     */
    public boolean isRVBackfillActive()
    {
        AdUnit obj = adUnitsMap.get("RV_BACKFILL");
        if(obj == null)
            return false;

        return maxInterstitials.containsKey(obj.getAdUnitId());
    }

    public boolean isIsInterstitialShownAsRewardedVideo()
    {
        return isInterstitialShownAsRewardedVideo;
    }

    public void setIsInterstitialShownAsRewardedVideo(boolean bShownAsRewarded)
    {
        isInterstitialShownAsRewardedVideo = bShownAsRewarded;
    }

    public void setIsPlacementPlaying(boolean isPlaying)
    {
        isPlacementPlaying = isPlaying;
    }

    public boolean getIsPlacementPlaying()
    {
        return isPlacementPlaying;
    }

    /**
     * Scans the map for an equal object and turns its key into an AdUnit; null when nothing
     * matches.
     */
    private AdUnit getAdUnitForInterstitial(MaxInterstitialAd interstitialAd)
    {
        //reverse search to get the adUnitId for given interstitial
        try
        {
            for (Map.Entry<String, MaxInterstitialAd> entry : maxInterstitials.entrySet())
            {
                if(entry.getValue().equals(interstitialAd))
                {
                    return getAdUnitForAdUnitId(entry.getKey());
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Goes from placement name to AdUnit to SDK object; null when either step is missing.
     */
    private MaxInterstitialAd getObjectForPlacementName(String placement)
    {
        try
        {
            AdUnit obj = adUnitsMap.get(placement);
            if(obj == null)
                return null;

            return maxInterstitials.get(obj.getAdUnitId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getBids(0) uses this sum to block while any type is loading.
     */
    private int getTotalLoadInProgress()
    {
        int total = 0;
        for(int load : loadInProgressCount)
        {
            total += load;
        }

        return total;
    }

    /**
     * Binds a new SDK object to the current activity, with the shared provider as its revenue, ad
     * and review listener. It replaces any map entry for the same id and clears the rebuild flag.
     * Units with no id are skipped.
     */
    private void initAdUnitHelper(AdUnit obj)
    {
        if(obj.getAdUnitId() == null || obj.getAdUnitId().equals(""))
            return;

        MaxInterstitialAd maxInterstitialAd;
        maxInterstitialAd = new MaxInterstitialAd(obj.getAdUnitId(), Mediation.mediation.getMActivity());
        maxInterstitialAd.setRevenueListener(maxMediationProvider);
        maxInterstitialAd.setListener(maxMediationProvider);
        maxInterstitialAd.setAdReviewListener(maxMediationProvider);
        maxInterstitials.put(obj.getAdUnitId(), maxInterstitialAd);
        updateInterstitials.put(obj.getName(), false);
    }

    /**
     * All four values must be non-empty. If the placement's object already has this id, only the
     * ceiling is passed to the SDK, the floor is kept here for onAdLoaded, and the pending values
     * are cleared. Otherwise the values wait: a ceiling for id "B" while the object is for "A"
     * stays pending until an object for "B" exists.
     */
    private void setCPMCeil(String adType, String adUnitId, String cpmCeilValue, String cpmFloorValue)
    {
        if (adUnitId == null || adUnitId.equals("") || cpmCeilValue == null || cpmCeilValue.equals("") || cpmFloorValue == null || cpmFloorValue.equals("")) {
            return;
        }
        MaxInterstitialAd maxInterstitial = getObjectForPlacementName(adType);
        if (maxInterstitial != null) {
            if (maxInterstitial.getAdUnitId().equals(adUnitId)) {
                Log.d("DTC2", "mediation log: max: PCFIT: actual setInterstitialPriceCeilingCPM " + adUnitId + " " + cpmCeilValue);

                maxInterstitial.setExtraParameter("mCv4b", cpmCeilValue);

                currentCPMCeilSet = cpmCeilValue;
                currentCPMFloorSet = cpmFloorValue;
                cpmCeilValueToSet = "";
                cpmFloorValueToSet = "";
                adUnitIdToUse = "";
            } else {
                cpmCeilValueToSet = cpmCeilValue;
                cpmFloorValueToSet = cpmFloorValue;
                adUnitIdToUse = adUnitId;
            }
        } else {
            cpmCeilValueToSet = cpmCeilValue;
            cpmFloorValueToSet = cpmFloorValue;
            adUnitIdToUse = adUnitId;
        }
    }

    /**
     * A ready ad is kept unless the game forces a load for this placement name. The work after the
     * counter is raised runs on the UI thread.
     */
    @Override
    public void checkAndLoad(AdUnit obj)
    {
        try
        {
            Log.d("DTC2", "mediation log: max: interstitial: " + obj.getName() + ": is loading " + obj.getAdUnitId());
            MaxInterstitialAd  maxInterstitialAd = maxInterstitials.get(obj.getAdUnitId());
            if(maxInterstitialAd != null && maxInterstitialAd.isReady() && !AdsGameSpecific.adLoadForced.get(obj.getName()))
            {
                Log.d("DTC2", "mediation log: max: interstitial: " + obj.getName() + ": not loading - playing or present: - " + getIsPlacementPlaying());
                return;
            }

            // Raised before the UI-thread post and lowered in onAdLoaded or onAdLoadFailed, or at once
            // when the unit has no SDK object. While it is above zero, getBids and load skip this psAdType.
            loadInProgressCount[obj.getPsAdType()]++;

            sendDebugAdTrackingWithAdUnitId(obj, ""+loadInProgressCount[obj.getPsAdType()]);

            // Maps are read again inside the posted block, because the SDK object may have been
            // replaced since the check above.
            Mediation.mediation.getMActivity().runOnUiThread(()->
            {
                String cacheKey = obj.getName();
                if(updateInterstitials.containsKey(cacheKey) && updateInterstitials.get(cacheKey))
                {
                    initAdUnitHelper(obj);
                }

                // Applied before the request so that the load carries the pending ceiling.
                if(!cpmCeilValueToSet.equals("") && !cpmFloorValueToSet.equals(""))
                    setCPMCeil("INTERSTITIAL", adUnitIdToUse,cpmCeilValueToSet,cpmFloorValueToSet);

                MaxInterstitialAd  maxInterstitialAd1 = maxInterstitials.get(obj.getAdUnitId());
                if(maxInterstitialAd1 == null)
                {
                    loadInProgressCount[obj.getPsAdType()]--;
                    return;
                }
                obj.setAdRequestTime();

                // The UID token is set before the request, only when the user is eligible and a
                // valid token exists.
                if(UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible() && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable())
                {
                    Log.d("DTC2", "mediation log: uid: setting uid token IT load");
                    UidIntegration.getUidIntegrationObj().setUidToken();
                }
                // When that feature is on and initialised, psAdType 1 units go through the video
                // interstitial bid helper, which is given the SDK object, instead of calling
                // loadAd here.
                if(maxMediationAPS.isAmazonVIAdsEnabled() && obj.getPsAdType() == 1 && maxMediationAPS.getInitDone())
                {
                    maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(maxInterstitialAd1);
                }
                else
                {
                    maxInterstitialAd1.loadAd();
                }
                // deInitAdUnit and updateAdUnit read this flag to avoid tearing down a pending
                // load.
                obj.setLoadInProgress(true);

                Log.d("DTC2", "mediation log: max: interstitial: " + obj.getName() + ": request interstitial");

                obj.incRequestCount();
                sendAdTrackingWithAdUnitId(obj, "request", obj.getRequestCount()+"", "");

            });
        }
        catch(Exception e)
        {
            Analytics.logException(e);
        }
    }

    /**
     * Returns false without change when the unit is on screen, loading, or has no SDK object.
     * Otherwise it destroys the object, removes the unit from all four maps and returns true.
     */
    public boolean deInitAdUnit(AdUnit adUnit)
    {
        if(adUnitIdOfPlacementPlaying.equals(adUnit.getAdUnitId()) || adUnit.getLoadInProgress())
        {
            Log.d("DTC2", "mediation log: max: cait: unable to destroy interstitial adUnit - either loading or showing " + adUnit.getName());
            return false;
        }
        try
        {
            MaxInterstitialAd  maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
            if(maxInterstitialAd != null)
            {
                maxInterstitialAd.destroy();
                maxInterstitials.remove(adUnit.getAdUnitId());
                adUnitToPlacement.remove(adUnit.getAdUnitId());
                updateInterstitials.remove(adUnit.getName());
                adUnitsMap.remove(adUnit.getName());
                Log.d("DTC2", "mediation log: max: cait: destroyed IT adUnit successfully " + adUnit.getName());
                return true;
            }
        }
        catch(Exception e)
        {
            Analytics.logException(e);
        }


        return false;
    }

    /**
     * An unknown id gives a null placement, and HashMap.get(null) then returns null.
     */
    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId)
    {
        //look up the placement name for the adUnitId, then its AdUnit
        try
        {
            String placementName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placementName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counts SDK objects except the RV_BACKFILL one: 3 objects including the backfill give 2.
     */
    public int getAdUnitsActive()
    {
        int isRVBackFillActive = 0;
        int totalUnits = maxInterstitials.size();
        AdUnit obj = adUnitsMap.get("RV_BACKFILL");
        if(obj != null && maxInterstitials.containsKey(obj.getAdUnitId()))
        {
            isRVBackFillActive = 1;
        }
        return totalUnits - isRVBackFillActive;
    }

    /**
     * Returns the live map itself, so callers share this class's state.
     */
    public HashMap <String,AdUnit> getAdUnitsMap()
    {
        return adUnitsMap;
    }
    /**
     * Type 0 is blocked by a load of any type; other types only by their own slot. With slot 2
     * loading, getBids(1) proceeds but getBids(0) returns false. True means load was called.
     */
    public boolean getBids(int adType)
    {
        int totalLoadInProgress = getTotalLoadInProgress();

        if (adType == 0 && totalLoadInProgress > 0) {
            Log.i("DTC2", "mediation log: max: interstitial: load already in progress:" + totalLoadInProgress);
            return false;
        }
        else if(loadInProgressCount[adType] > 0)
        {
            Log.i("DTC2", "mediation log: max: interstitial: load already in progress - for psAdType:" + adType + " - " + loadInProgressCount[adType]);
            return false;
        }

        load(adType);
        return true;
    }

    /**
     * Builds the SDK objects and reverse entries for every unit registered so far, then marks init
     * done and starts loading all types. Units added later go through updateAdUnit.
     */
    @Override
    public void init()
    {
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet())
        {
            AdUnit obj = entry.getValue();
            initAdUnitHelper(obj);
            adUnitToPlacement.put(obj.getAdUnitId(), obj.getName());
        }
        isInitDone = true;
        Track.trackCounter("ad_tracking_max","interstitial_init",AD_MEDIATION_MAX,"","","","","","");
        maxMediationProvider.sendCustomAdUnitInitTracking("interstitial_init");
        getBids(0);
    }

    /**
     * Only registers the unit; its SDK object is made by init, or by updateAdUnit after init. A
     * repeated name replaces the earlier unit.
     */
    public void initAdUnit(AdUnit adUnit)
    {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    public boolean isInterstitialAdUnit(String adUnitId)
    {
        return adUnitToPlacement.containsKey(adUnitId);
    }

    /**
     * False when the placement or its SDK object is unknown.
     */
    @Override
    public boolean isPlacementAvailable(String placementName)
    {
        MaxInterstitialAd maxInterstitial = getObjectForPlacementName(placementName);
        if(maxInterstitial != null)
        {
            return maxInterstitial.isReady();
        }
        return false;
    }

    /**
     * psAdType 0 loads every registered unit, and any other value loads only units of that type.
     * Each unit must pass the selective-init check. Only the slot for psAdType itself is checked
     * here, so getBids(0) adds the check over all slots.
     */
    public void load(int psAdType)
    {
        //if load is already going on, ignore
        if (loadInProgressCount[psAdType] > 0) {
            Log.i("DTC2", "mediation log: max: interstitial: in load fn - load already in progress:" + loadInProgressCount[psAdType]);
            return;
        }

        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet())
        {
            AdUnit obj = entry.getValue();

            if(psAdType == 0 || obj.getPsAdType() == psAdType)
            {
                if(maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(obj.getAdUnitId()))
                    checkAndLoad(obj);
            }
        }
    }

    /**
     * Acts only for psAdType 1 to 3, after init, and when that type has no load pending; type 0 or
     * 4 is ignored.
     */
    public void loadAdForPlacement(AdUnit obj)
    {
        int adType  = obj.getPsAdType();
        if(adType > 0 && adType < loadInProgressCount.length)
        {
            if(!isInitDone)
                return;

            if (loadInProgressCount[adType] > 0) {
                //already load is going on, hence returning
                return;
            }

            checkAndLoad(obj);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        Log.d("DTC2", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdClicked");
    }

    /**
     * Leaves playing state as it is and hands the retry to Mediation.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        Log.d("DTC2", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayFailed");
        Mediation.showInterstitialRetry();
    }

    /**
     * The AdUnit is found through the provider. Unknown ads return after blocking the app-open ad
     * on resume. The reload count resets so the price-floor cap starts again for the next
     * impression.
     */
    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        Log.d("DTC2", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());

        AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("IT");

        AdUnit obj = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(obj == null)
            return;

        isPlacementPlaying = true;
        adUnitIdOfPlacementPlaying = obj.getAdUnitId();
        updateForAdView(obj);

        // Unlike load and close, view memory tracking also needs the view switch on.
        if(Mediation.mediation.getMemoryTrackingViewSwitch() && (memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()))
        {
            trackMemoryForUser(obj,"view");
            memoryTrackingViewCount = 0;
        }
        memoryTrackingViewCount++;
        trackDeviceVolumePercentage(obj.getName(), "start");
        reloadCount = 0;
    }

    /**
     * Playing state is cleared before the game's dismiss callback, so the unit can be destroyed or
     * updated again.
     */
    @Override
    public void onAdHidden(MaxAd ad)
    {
        Log.d("DTC2", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdHidden");

        AdUnit obj = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(obj == null)
            return;

        isPlacementPlaying = false;
        adUnitIdOfPlacementPlaying = "";

        AdsGameSpecific.interstitialAdDismiss();

        if(memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate())
        {
            trackMemoryForUser(obj,"close");
            memoryTrackingCloseCount = 0;
        }
        memoryTrackingCloseCount++;
        trackDeviceVolumePercentage(obj.getName(), "end");

        // psAdType 3 units trigger a reload of the "INTERSTITIAL" placement, not of this unit.
        if(Mediation.mediation.isItCachingEnabledForUser() && obj.getPsAdType() == 3)
        {
            reLoadInterstitialAd();
        }
        resetCachingParameters();

        // New bids are then asked for this placement name through the provider.
        maxMediationProvider.getBids(obj.getName());

    }

    /**
     * Lowers the type's counter and clears the unit's loading flag, then schedules checkAndLoad,
     * which raises the counter again.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError errorCode)
    {
        AdUnit obj = getAdUnitForAdUnitId(adUnitId);
        if(obj == null)
        {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "fail","ad_unit_null","","","","");
            return;
        }

        loadInProgressCount[obj.getPsAdType()]--;

        Log.i("DTC2","mediation log: max: interstitial: " + obj.getName() + ": interstitial failed to load:" + loadInProgressCount[obj.getPsAdType()] + " - " + errorCode);

        updatePlacementLoadStatus(false, obj);

        //For Analytics
        String errorString = errorCode.toString();
        String adNetworkName = ""+obj.getAdUnitId()+"@";
        if(errorCode.getWaterfall()!= null)
            adNetworkName += ""+errorCode.getWaterfall().getName();
        // The error text is cut to at most 50 characters for tracking.
        sendAdTrackingWithAdUnitId(obj, "load_fail",""+obj.getAdTimeToLoad(), errorString.substring(0,Math.min(50,errorString.length())),adNetworkName);
        String eventAction = "ad_tracking_max-"+obj.getTrackP()+"-load_fail";
        Track.trackCounter("exception", "", errorString, eventAction,"","","","","");
        //For Analytics

        obj.incRetryAttempt();
        obj.setLoadInProgress(false);
        // Retry as a function of the retry attempt
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, obj.getRetryAttempt())));
        Log.d("DTC2","mediation log: max: interstitial: " + obj.getName() + ": load failure, retry after: " +retryDelay+" "+obj.getRetryAttempt());
        // Retry after delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                String adNetworkName = ""+obj.getAdUnitId()+"@";
                if(errorCode.getWaterfall()!= null)
                    adNetworkName += ""+errorCode.getWaterfall().getName();

                sendAdTrackingWithAdUnitId(obj, "retry",""+obj.getRetryAttempt(),"",adNetworkName);
                checkAndLoad(obj);
            }
        }, retryDelay);
    }

    /**
     * Stores the revenue as the unit's cpm and lowers the type's counter before any early return.
     * It then tracks the load and, for "INTERSTITIAL", runs the price-floor reload check.
     */
    @Override
    public void onAdLoaded(MaxAd ad)
    {
        AdUnit obj = getAdUnitForAdUnitId(ad.getAdUnitId());
        if(obj == null)
        {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "loaded","ad_unit_null","","","","");
            return;
        }

        if(memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate())
        {
            trackMemoryForUser(obj,"load");
            memoryTrackingLoadCount = 0;
        }
        memoryTrackingLoadCount++;

        obj.setCpm(ad.getRevenue());

        obj.setLoadInProgress(false);
        loadInProgressCount[obj.getPsAdType()]--;
        Log.i("DTC2","mediation log: max: interstitial: " + obj.getName() + ": is loaded:" + loadInProgressCount[obj.getPsAdType()] + " - " + obj.getAdUnitId() + ": revenue:" + ad.getRevenue());
        MaxInterstitialAd interstitialAd = maxInterstitials.get(obj.getAdUnitId());
        if(interstitialAd == null)
        {
            return;
        }

        // A load callback can still find the ad not ready; that case is tracked as load_s_fail.
        Boolean isLoaded = interstitialAd.isReady();
        String eventAction = "load";

        if(!isLoaded)
        {
            Log.d("DTC2","mediation log: max: interstitial: " + obj.getName() + ": is loaded: fail" +ad.getNetworkName()+ " - " + obj.getAdUnitId());
            eventAction = "load_s_fail";
        }

        updatePlacementLoadStatus(isLoaded, obj);

        String label = ""+obj.getAdUnitId()+"@";
        label+= ""+ad.getNetworkPlacement()+"@";

        if(ad.getWaterfall()!= null)
            label += ""+ad.getWaterfall().getName();

        String value = ""+obj.getAdTimeToLoad()+"@";
        value += ""+obj.getTimeFromLastLoad()+"@";
        value += ""+obj.getRequestCount();

        String eventCategory = ad.getNetworkName()+"@";
        try
        {
            // The US locale forces a dot as the decimal separator whatever the device locale;
            // revenue gets six decimals.
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.6f", ad.getRevenue());
            eventCategory += formatter.toString();
            formatter.close();
        }

        catch (Exception e)
        {
            Analytics.logException(e);
        }

        sendAdTrackingWithAdUnitId(obj, eventAction, value, eventCategory, label);
        sendAdTrackingWithAdUnitId(obj, "load_status", "", obj.getName(), label);

        obj.setLastLoadTime();

        // Reset retry attempt
        obj.resetRetryAttempt();

        // The price-floor check is for "INTERSTITIAL" only, and only once a floor has been
        // applied.
        if(obj.getName().equals("INTERSTITIAL"))
        {
            if(currentCPMFloorSet.equals(""))
                return;
            sendTrackingPCFIT(ad);

            obj.setAdLoadTime();
            // Stays -1 when the next allowed time has passed. With the next time 30000 ahead and a
            // limit of "20000", capping is reached and a reload is allowed.
            long timeToNextAd = -1;
            boolean isCappingTimeReached = false;
            if((timeToNextItAd > MediationUtil.getCurrentTimestamp()))
            {
                timeToNextAd =  (timeToNextItAd - MediationUtil.getCurrentTimestamp() );
            }

            if(timeToNextAd > Integer.parseInt(timeLimitForAdReload))
                isCappingTimeReached  = true;
            // Revenue is per impression, so 1000 times it is the eCPM: 0.0015 gives 1.5, below a
            // floor of "2.0".
            double adEcpm = ad.getRevenue() * 1000;
            Log.d("DTC2","max pcfit: checking on load " + Double.parseDouble(currentCPMFloorSet) + " " + timeToNextItAd + " " + adEcpm + " " + isCappingTimeReached + " " +timeToNextAd);

            // Reloads only for a non-zero eCPM under the floor, with reloads under the cap and
            // enough time before the next show. The counter was already lowered above, so getBids
            // is not blocked by this load.
            if((adEcpm != 0.0 && Integer.parseInt(reloadCapPerImpression) > reloadCount) && (adEcpm < Double.parseDouble(currentCPMFloorSet)) && isCappingTimeReached)
            {
                interstitialAd = maxInterstitials.get(obj.getAdUnitId());
                if(interstitialAd != null)
                {
                    interstitialAd.destroy();
                }

                reloadCount++;
                initAdUnitHelper(obj);
                getBids(obj.getPsAdType());
            }
        }
    }

    /**
     * Only when caching and the reload switch are both on. It clears the cpm, destroys and
     * rebuilds the "INTERSTITIAL" object, and calls checkAndLoad directly, skipping the getBids
     * counter check.
     */
    public void reLoadInterstitialAd()
    {
        if(!Mediation.mediation.isItCachingEnabledForUser() || !Mediation.mediation.getInterstitialReloadSwitch())
        {
            return;
        }

        AdUnit obj = adUnitsMap.get("INTERSTITIAL");
        if(obj == null)
        {
            return;
        }

        MaxInterstitialAd interstitialAd = maxInterstitials.get(obj.getAdUnitId());

        if(interstitialAd == null)
        {
            return;
        }

        obj.setCpm(0.0);
        interstitialAd.destroy();
        initAdUnitHelper(obj);
        checkAndLoad(obj);
    }

    public void sendTrackingPCFIT(MaxAd ad)
    {
        AdUnit obj = maxITObj.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(obj == null)
        {
            return;
        }

        double adEcpm = ad.getRevenue() * 1000;
        int param = 0;
        if (adEcpm >= Double.parseDouble(currentCPMFloorSet))
        {
            param = 1;
        } else
        {
            param = 0;
        }

        long timeToNextAd = -1;
        long currentTimestamp = MediationUtil.getCurrentTimestamp();
        if((timeToNextItAd > currentTimestamp))
        {
            timeToNextAd = (timeToNextItAd - currentTimestamp);
        }

        // Check if CPM ceil is set or not
        String value = ad.getNetworkName() + "@";
        try {
            Formatter formatter = new Formatter(Locale.US);
            if(!currentCPMCeilSet.equals("")) {
                formatter.format("%.2f", Double.parseDouble(currentCPMCeilSet));
                value += formatter.toString() + "_";
                formatter.close();
            }
            if(!currentCPMFloorSet.equals("")) {
                formatter = new Formatter(Locale.US);
                formatter.format("%.2f", Double.parseDouble(currentCPMFloorSet));
                value += formatter.toString() + "@";
                formatter.close();
            }
            formatter = new Formatter(Locale.US);
            formatter.format("%.2f", ad.getRevenue() * 1000);
            value += formatter.toString() + "@" + param + "@" + timeToNextAd;
            formatter.close();

        } catch (Exception e)
        {
            Analytics.logException(e);
        }

        String category = "load@" + reloadCount;
        String label = "";
        if (obj.getAdLoadTime() != 0)
        {
            label += obj.getAdTimeToShow() + "@";
        }
        else
        {
            label += "0@";
        }
        if (obj.getAdRequestTime() != 0)
        {
            label += obj.getAdTimeToLoad();
        }
        else
        {
            label += "0";
        }
        String adNetworkName = "" + obj.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if(ad.getWaterfall()!= null)
            adNetworkName += ""+ad.getWaterfall().getName();

        Track.trackCounter("ad_tracking_max","price_floor_interstitial",category,Mediation.mediation.getScreen(),label,value,adNetworkName,"","");
    }

    /**
     * Reads string arguments from the Flutter call; "updateAdUnit" is only logged. The time limit
     * and reload cap are stored for onAdLoaded, and the ceiling and floor are applied at once or
     * queued by setCPMCeil.
     */
    public void setInterstitialPriceCeilingCPM(MethodCall data)
    {
        //pcf-it
        String adUnitId = (String) data.argument("interstitialAdUnit");
        String cpmCeilValue = (String) data.argument("interstitialCPMCeil");
        String cpmFloorValue = (String) data.argument("interstitialCPMFloor");
        String update = (String) data.argument("updateAdUnit");
        timeLimitForAdReload = (String) data.argument("timeLimitForAdReload");
        reloadCapPerImpression = (String) data.argument("reloadCapPerImpression");

        Log.d("DTC2", "mediation log: max: PCFIT: setInterstitialPriceCeilingCPM " + adUnitId + " | ceil: " + cpmCeilValue + " | floor: " + cpmFloorValue + " | updateAdUnit: " + update + " | timeLimitForAdReload: " + timeLimitForAdReload);

        setCPMCeil("INTERSTITIAL", adUnitId,cpmCeilValue,cpmFloorValue);
    }

    /**
     * Also resets the reload count. Long.parseLong throws NumberFormatException for a non-numeric
     * string.
     */
    @Override
    public void setTimeForNextInterstitial(String nextInterstitialTime)
    {
        reloadCount = 0;
        timeToNextItAd = Long.parseLong(nextInterstitialTime);
    }

    /**
     * Unknown or unverified placements return false without tracking. Screen and puzzle info are
     * set even when no ad is ready. The show is posted to the UI thread while true returns at
     * once, and the cpm is zeroed because the loaded ad is used up.
     */
    public boolean showPlacement(String placementName, String screen,String puzzleInfo)
    {
        AdUnit obj = adUnitsMap.get(placementName);
        if(obj == null)
            return false;
        if(!maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(obj.getAdUnitId()))
            return false;

        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);
        if(isPlacementAvailable(placementName))
        {
            Log.d("DTC2", "mediation log: max: interstitial: " + placementName + ": is ready and is shown");
            MaxInterstitialAd maxInterstitial = getObjectForPlacementName(placementName);
            if(maxInterstitial == null) return false;
            Mediation.mediation.getMActivity().runOnUiThread(()-> maxInterstitial.showAd(placementName));
            //setting cpm as 0
            obj.setCpm(0.0);
            sendAdTrackingWithAdUnitId(obj, "view_request", "", "" + PSUtil.isOnline(), obj.getAdUnitId());
            return true;
        }
        Log.d("DTC2", "mediation log: max: interstitial: " + placementName + ": is not ready and not shown");
        sendAdTrackingWithAdUnitId(obj, "view_error", "", "" + PSUtil.isOnline(), obj.getAdUnitId());
        return false;
    }
    public void updateAdUnit(AdUnit adUnit)
    {
        if(!isInitDone)
            return;

        // The caller has already set the new id on this same AdUnit, so the objects of this
        // placement are found by name. An ad on screen or a pending load is left alone.
        if(!adUnit.getLoadInProgress())
        {
            // Iterates over a copy of the keys so that entries can be removed during the loop.
            for(String oldAdUnitId : new ArrayList<>(adUnitToPlacement.keySet()))
            {
                if(adUnit.getName().equals(adUnitToPlacement.get(oldAdUnitId)) && !adUnitIdOfPlacementPlaying.equals(oldAdUnitId))
                {
                    MaxInterstitialAd oldAd = maxInterstitials.remove(oldAdUnitId);
                    if(oldAd != null)
                        oldAd.destroy();
                    adUnitToPlacement.remove(oldAdUnitId);
                }
            }
        }
        // Registers the new id in all three maps and gives it a fresh SDK object.
        initAdUnitHelper(adUnit);
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }
}
