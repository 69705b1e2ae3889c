/*
 * Manages a pool of interstitial ad units for one session. It builds units from a server payload,
 * creates MaxInterstitialAd objects for them one at a time, loads each with an optional price
 * ceiling or floor, shows them, and updates state from load, show and hide callbacks. Unit state
 * lives in the shared model, which maps name to unit, unit id to name, and unit id to ad object; a
 * unit whose ad object is null is registered but not yet initialised. updateAdUnit creates the
 * first interstitial with an object and registers the others as placeholders.
 * scheduleInterstitialAdUnitInitializer then fills placeholders while memory allows, and
 * checkDeInitialiseAdUnit destroys one of them again whenever memory runs low.
 * setCachingMultipleInterstitialsData must switch caching on first, or the initializer and the
 * price rules in load do nothing.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a singleton through getMaxMediationInterstitialsControllerInstance;
 * checkDeInitialiseAdUnit and onAdHidden read members through that static instance rather than
 * through this.
 */
public class MaxMediationInterstitialsController {

    /**
     * Lazily created shared instance; after the first call, the provider argument of the factory
     * method is ignored.
     */
    private static MaxMediationInterstitialsController _maxMediationInterstitialsController;

    private final MaxMediationProvider _maxMediationProvider;
    private final MaxMediationInterstitialModel _maxMediationMultipleInterstitials;

    /**
     * Set when a unit is displayed and changed afterwards only through setIsPlacementPlaying;
     * onAdHidden does not clear it.
     */
    private boolean _isPlacementPlaying = false;
    /**
     * Static, so the flag is shared by every instance rather than held per controller.
     */
    private static boolean isInterstitialShownAsAppOpen = false;
    private boolean _isInterstitialShownAsRewardedVideo = false;
    private boolean _isRvBackfillShownAsIT = false;
    /**
     * Name of the unit currently on screen, or empty; deInitAdUnit and checkDeInitialiseAdUnit
     * refuse to destroy the unit named here.
     */
    private String _placementNameInView = "";
    /**
     * Absolute time at which the user cooldown ends, built by setUserCoolDownTime; 0 until that is
     * called.
     */
    private long _coolDownTime = 0;

    /**
     * Number of consecutive failed initializer passes; it drives the back-off in
     * scheduleInterstitialAdUnitInitializer and is reset to 0 after a successful initialisation.
     */
    private int _initRetryCount = 0;
    /**
     * Becomes true once the initializer finds nothing left to create; from then on, each
     * de-initialisation restarts the initializer itself.
     */
    private boolean _isInitializationCompleted = false;
    /**
     * Sampling counters for memory tracking on load, view and close; -1 means the next event is
     * tracked unconditionally.
     */
    private int _memoryTrackingLoadCount = -1;
    private int _memoryTrackingViewCount = -1;
    private int _memoryTrackingCloseCount = -1;

    /**
     * Minimum available memory required before a placeholder gets an ad object; -1 skips the
     * check.
     */
    private int _memoryThreshold = 0;
    /**
     * How many more ad objects the initializer may still create: the session total minus one,
     * raised by one on each de-initialisation and lowered by one on each creation.
     */
    private int _maxInterstitialAdUnitsAllowed = 0;
    /**
     * If fewer units than this are loaded, a fresh load gets the price ceiling instead of the
     * floor.
     */
    private int _interstitialThreshold = 0;
    private int _timeTillNextInterstitial = 0;
    /**
     * Number of failed loads that are retried immediately; beyond it, retries back off
     * exponentially.
     */
    private int _reloadCap = 0;
    private int _destroySwitch = 0;
    private int _rvbSwitch = 0;
    private int _rvSwitch = 0;
    /**
     * Available-memory limit below which one unit is de-initialised; -1 disables the de-init loop
     * entirely.
     */
    private int _memoryDeInit = -1;
    /**
     * Seconds between runs of checkDeInitialiseAdUnit.
     */
    private int _intervalDeInit = 0;
    /**
     * Price strings received from the dynamic-bid call; an empty string means that side of the bid
     * is not applied in load.
     */
    private String _cpmCeilValueToSet = "";
    private String _cpmFloorValueToSet = "";
    private boolean _cachingMultipleInterstitialOn = false;

    /**
     * Total units allowed in the session, as sent in maxInterstitialAdUnits; used only in tracking
     * strings.
     */
    private int _totalAdUnitsAllowedInSession = 0;

    public MaxMediationInterstitialsController(MaxMediationProvider maxMediationProvider) {
        // The model comes from its own factory for this provider; every unit map read or written
        // below goes through it.
        _maxMediationMultipleInterstitials = MaxMediationInterstitialModel.getMaxMediationMultipleInterstitialsInstance(maxMediationProvider);
        _maxMediationProvider = maxMediationProvider;
    }

    //get the adUnit which doesn't have adObj and should be initialise
    private AdUnit getAdUnitWithNullAdObj() {

        // Stays empty if no key qualifies; the final lookup then uses the empty id, and the
        // initializer treats a null result as nothing left to create.
        String adUnitId = "";
        List<String> keysAsArray = new ArrayList<>(this.getAdUnitsMap().keySet());
        // Keys are sorted as strings, so with eleven units the order is interstitial_0,
        // interstitial_1, interstitial_10, interstitial_2 and so on, not numeric order.
        Collections.sort(keysAsArray);

        for (String key : keysAsArray) {
            AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName(key);
            if (adUnit == null) continue;
            // Units of ad type 3 are skipped here, as in every other counter in this class.
            if (adUnit.getPsAdType() == 3) continue;
            MaxInterstitialAd maxIntAdObj = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
            if (maxIntAdObj == null) {
                adUnitId = adUnit.getAdUnitId();
                break;
            }
        }

        return _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(adUnitId);
    }


    public static MaxMediationInterstitialsController getMaxMediationInterstitialsControllerInstance(MaxMediationProvider maxMediationProvider) {
        if (_maxMediationInterstitialsController == null) {
            _maxMediationInterstitialsController = new MaxMediationInterstitialsController(maxMediationProvider);
        }
        return _maxMediationInterstitialsController;
    }

    private void sendLoadFailTracking(AdUnit adUnit, boolean exponential) {
        //send load_fail tracking
        String extra1 = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised() + "@" + isRvBackFillPlacementAvailable();
        // Each extra is a set of values joined by '@', matching the format used by every other
        // tracking call in this class.
        String extra2 = (MediationUtil.getCurrentTimestamp() - adUnit.getAdRequestTime()) + "@" + adUnit.getRetryAttempt() + "@" + adUnit.getRequestCount();
        // The flags are true when the stored ceiling is not the string 1000.0 and when the floor
        // is not the string 0.0.
        String extra3 = adUnit.getCpmCeil() + "@" + !adUnit.getCpmCeil().equals("1000.0") + "@" + adUnit.getCpmFloor() + "@" + !adUnit.getCpmFloor().equals("0.0");
        String extra4 = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getCPMDataForAllAdUnits();
        _maxMediationProvider.sendAdTracking("multiple_interstitials", "load_fail", extra1, extra2, extra3, extra4);

        //send retry tracking
        extra2 = _reloadCap + "@" + adUnit.getRetryAttempt() + "@" + adUnit.getAdRequestTime() + "@" + adUnit.getRetryAttempt();
        // Reports whether this retry is immediate, i.e. not exponential, together with the ceiling
        // price currently configured.
        extra3 = _cpmCeilValueToSet + "@" + !exponential;
        _maxMediationProvider.sendAdTracking("multiple_interstitials", "retry", extra1, extra2, extra3, extra4);
    }

    public void checkDeInitialiseAdUnit(Activity activity) {

        // Users in the custom ad unit variant never enter the de-init loop, and returning here
        // also means no re-run is scheduled.
        boolean isCustomAdUnitVariant = MaxMediationProvider._customAdUnitInit.getCustomAdUnitEnabledForUser();
        if(isCustomAdUnitVariant) return;

        int minMemoryLimit = _memoryDeInit;
        // With the default of -1 the method exits before posting itself again, so the periodic
        // check never starts.
        if (minMemoryLimit == -1) return;
        long availableMemory = DeviceInfo.getAvailableMemory(activity);
        Log.d("DTC2", "mediation log: max: multiple interstitials: de-init logic: checkDeInitialiseAdUnit " + availableMemory);
        // Only one unit is de-initialised per pass: the last initialised one in reverse key order.
        // The first interstitial, the unit on screen and a unit that is still loading are never
        // de-initialised. The unit stays in the name map with a null ad object, so
        // getAdUnitWithNullAdObj can pick it again later.
        if (availableMemory < minMemoryLimit) {
            AdUnit adUnit = getLastInitializedPlacementName();
            if (adUnit != null && !adUnit.getName().equals(getFirstInterstitialName()) && !_placementNameInView.equals(adUnit.getName()) && !adUnit.getLoadInProgress()) {

                // The unit is reset to its never-loaded state before its object is destroyed, so
                // counters such as getNumberOfLoadedAdUnits stop including it.
                adUnit.setCpm(0);
                adUnit.setLoaded(false);
                adUnit.setLoadInProgress(false);
                _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);

                MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
                if (maxInterstitialAd != null) {
                    Log.d("DTC2", "mediation log: max: multiple interstitials: de-init logic: destroying ad unit: " + adUnit.getJSONObject().toString());
                    maxInterstitialAd.destroy();
                    // Keeping the id with a null object, instead of removing it, is what makes the
                    // unit a placeholder again for getAdUnitWithNullAdObj.
                    _maxMediationMultipleInterstitials.updateAdUnitIdToAdObjMap(adUnit.getAdUnitId(), null);

                    //send tracking for ad unit de-init
                    String extra1 = _maxMediationInterstitialsController._totalAdUnitsAllowedInSession + "@" + _maxMediationInterstitialsController.getNumberOfAdUnitsInitialised();
                    String extra2 = adUnit.getCpm() + "@" + adUnit.getCpmFloor() + "@" + adUnit.getRequestCount();
                    String extra3 = adUnit.getAdUnitId() + "@" + adUnit.getName();
                    String extra4 = availableMemory + "@" + minMemoryLimit;
                    _maxMediationProvider.sendAdTracking("multiple_interstitials", "ad_unit_de_init", extra1, extra2, extra3, extra4);

                    // Returns the slot to the initializer's allowance so the unit can be recreated
                    // once memory recovers.
                    _maxInterstitialAdUnitsAllowed++;

                    // Before the first initializer pass completes, its own pending chain is still
                    // running, so starting a second chain is skipped.
                    if (_isInitializationCompleted)
                        scheduleInterstitialAdUnitInitializer(activity);

                }
            }
        }

        //re-call after a interval
        int intervalInSecs = _intervalDeInit;
        long timeInMillis = TimeUnit.SECONDS.toMillis(intervalInSecs);
        // Handler() binds to the calling thread's looper, so the next check runs on that thread
        // after the given number of seconds; each call re-posts itself, which keeps the loop
        // going.
        new Handler().postDelayed(() -> checkDeInitialiseAdUnit(activity), timeInMillis);
    }

    public MaxInterstitialAd createInterstitialAdObj(Activity activity, String adUnitId) {
        // The provider is registered as the revenue, ad and review listener, so SDK callbacks
        // reach it first rather than this controller.
        MaxInterstitialAd interstitial = new MaxInterstitialAd(adUnitId, activity);
        Log.i("DTC2", "mediation log: max: multiple interstitials: init logic: ad object is created: " + adUnitId);
        interstitial.setRevenueListener(_maxMediationProvider);
        interstitial.setListener(_maxMediationProvider);
        interstitial.setAdReviewListener(_maxMediationProvider);
        return interstitial;
    }

    public AdUnit createInterstitialAdUnit(String name, String adUnitId) {

        //init rv backfill
        if (name.equals("RV_BACKFILL"))
            return new AdUnit(2, name, 1, adUnitId, "w2e", "max_rv_backfill", 3);

        return new AdUnit(1, name, 1, adUnitId, "interstitial", "max_vi", 1);
    }

    //de-init the adUnit object and remove it from maps
    public boolean deInitAdUnit(AdUnit adUnit) {

        // Refuses the first interstitial, the unit on screen and a unit that is still loading, and
        // returns false for each of them.
        if (adUnit == null || adUnit.getName().equals(getFirstInterstitialName()) || _placementNameInView.equals(adUnit.getName()) || adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: cait: unable to destroy interstitial adUnit - either loading or showing");
            return false;
        }

        try {
            // Unlike checkDeInitialiseAdUnit, a successful destroy removes the unit from the model
            // maps, so the initializer cannot pick it again.
            if (_maxMediationMultipleInterstitials.getAdUnitIdToAdObjMap().containsKey(adUnit.getAdUnitId())) {
                MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdUnitIdToAdObjMap().get(adUnit.getAdUnitId());
                if (maxInterstitialAd != null) {
                    maxInterstitialAd.destroy();
                    _maxMediationMultipleInterstitials.removeAdUnitFromMaps(adUnit.getAdUnitId());
                    Log.d("DTC2", "mediation log: max: cait: destroyed interstitial adUnit successfully " + adUnit.getName());
                    return true;
                }

                // The id is registered but only as a placeholder, so there is nothing to destroy
                // and the method falls through to false.
                Log.d("DTC2", "mediation log: max: cait: unable to destroy interstitial adUnit - ad object not created " + adUnit.getName());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return false;
    }

    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        return _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(adUnitId);
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return _maxMediationMultipleInterstitials.getAdUnitsMap();
    }

    public String getCPMDataForAllAdUnits() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if (adUnit != null && adUnit.getLoaded()) {
                stringBuilder.append(adUnit.getCpm()).append("@");
            }
        }

        String finalId = "";
        if (stringBuilder.length() > 0) {
            // Drops the trailing '@' added after the last value.
            finalId = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        return finalId;
    }

    public boolean getDestroySwitch() {
        return _destroySwitch == 1;
    }

    public String getFirstInterstitialName() {
        // Evaluates to "interstitial_0", the same naming scheme that updateAdUnit builds for index
        // 0.
        return "INTERSTITIAL".toLowerCase() + "_" + 0;
    }

    //Return the initialised placement
    public String getInitializedPlacementNames(String separator) {

        // Collects the name keys of units that hold an ad object, skipping type 3 units and
        // placeholders.
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if (adUnit != null) {

                //if adType is backfill - continue
                if (adUnit.getPsAdType() == 3) continue;

                MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
                if (maxInterstitialAd != null) {
                    stringBuilder.append(entry.getKey()).append(separator);
                }
            }
        }

        if (!stringBuilder.toString().equals("")) {
            // Removes only the final character, so a one-character separator such as ',' gives
            // "interstitial_0,interstitial_1".
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        }

        return stringBuilder.toString();
    }

    public boolean getIsInterstitialShownAsAppOpen() {
        return isInterstitialShownAsAppOpen;
    }

    public boolean getIsPlacementPlaying() {
        return _isPlacementPlaying;
    }

    public boolean getIsRvBackFillShownAsIT() {
        return _isRvBackfillShownAsIT;
    }

    public AdUnit getLastInitializedPlacementName() {

        String adUnitId = "";
        // Reverse string order makes this the counterpart of getAdUnitWithNullAdObj: it returns
        // the highest-sorting unit that has an object, which is the one de-initialised first.
        List<String> reverseSortedKeysAsArray = new ArrayList<>(this.getAdUnitsMap().keySet());
        Collections.sort(reverseSortedKeysAsArray, Collections.reverseOrder());

        for (String key : reverseSortedKeysAsArray) {

            AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName(key);
            if (adUnit == null) continue;

            if (adUnit.getPsAdType() == 3) continue;

            MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
            if (maxInterstitialAd != null) {
                adUnitId = adUnit.getAdUnitId();
                break;
            }
        }

        return _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(adUnitId);
    }

    public double getMaxLoadedCpmForInterstitial() {
        // Starts at 0, so the result is 0 when no eligible unit is loaded.
        double maxCpm = 0;

        for (Map.Entry<String, AdUnit> entry : this.getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if (adUnit != null && adUnit.getLoaded()) {

                if (adUnit.getPsAdType() == 3)
                    continue;

                maxCpm = Double.max(maxCpm, adUnit.getCpm());
            }
        }

        return maxCpm;
    }

    public int getNumberOfAdUnitsInitialised() {

        int totalInit = 0;
        // Counts entries of the id-to-object map rather than the name map, so placeholders with a
        // null object are excluded.
        List<String> keysAsArray = new ArrayList<>(_maxMediationMultipleInterstitials.getAdUnitIdToAdObjMap().keySet());

        try {
            for (String key : keysAsArray) {

                MaxInterstitialAd interstitialAds = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(key);
                if (interstitialAds != null) {

                    // The unit is looked up through the object's own id; an id with no unit is
                    // still counted.
                    AdUnit adUnit = getAdUnitForAdUnitId(interstitialAds.getAdUnitId());
                    if (adUnit != null && adUnit.getPsAdType() == 3) continue;

                    totalInit++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }

        return totalInit;
    }

    public int getNumberOfLoadedAdUnits() {

        int total = 0;

        for (Map.Entry<String, AdUnit> entry : this.getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if (adUnit != null && adUnit.getLoaded()) {

                if (adUnit.getPsAdType() == 3)
                    continue;

                total++;
            }
        }

        return total;
    }

    public boolean getRvSwitch() {
        return _rvSwitch == 1;
    }

    public boolean getRvbSwitch() {
        return _rvbSwitch == 1;
    }

    public void init() {
        Track.trackCounter("ad_tracking_max", "interstitial_init", Mediation.AD_MEDIATION_MAX, "", "", "", "", "", "");
    }

    //initialise adUnit object and set it to map
    public void initialiseAdUnit(Activity activity, String name, String adUnitId, boolean createAdObj, boolean scheduleInitializer) {

        // Both maps are written before any load so that load, which resolves the unit by id, can
        // find it.
        AdUnit adUnit = createInterstitialAdUnit(name, adUnitId);
        _maxMediationMultipleInterstitials.updateNameToAdUnitMap(name, adUnit);
        _maxMediationMultipleInterstitials.updateAdUnitIdToNameMap(adUnitId, name);
        Log.d("DTC2", "mediation log: max: multiple interstitials: init logic: initialiseAdUnit: " + adUnit.getJSONObject().toString());

        if (createAdObj) {

            //if adObj is created, load the ad unit
            MaxInterstitialAd maxIntAdObj = createInterstitialAdObj(activity, adUnitId);
            // The object must be in the map before load is called, because load reads it from
            // there and returns false if it is missing.
            _maxMediationMultipleInterstitials.updateAdUnitIdToAdObjMap(adUnitId, maxIntAdObj);
            load(adUnitId, false);

            if (scheduleInitializer) {
                Log.d("DTC2", "mediation log: max: multiple interstitials: init logic: scheduleInterstitialAdUnitInitializer");
                // Each successful initialisation posts the next initializer pass 30 seconds later,
                // which is how the initializer keeps going until its allowance runs out.
                long timeInMillis = TimeUnit.SECONDS.toMillis(30);
                new Handler().postDelayed(() -> scheduleInterstitialAdUnitInitializer(activity), timeInMillis);
            }

        } else {
            //set null
            _maxMediationMultipleInterstitials.updateAdUnitIdToAdObjMap(adUnitId, null);
        }

    }

    public boolean isCachingMultipleInterstitialsOn() {
        return _cachingMultipleInterstitialOn;
    }

    public boolean isInterstitialAdUnit(String adUnitId) {
        // True for any id registered through initialiseAdUnit, including placeholders and the
        // backfill unit.
        return _maxMediationMultipleInterstitials.getNameForAdUnitId(adUnitId) != null;
    }

    public boolean isIsInterstitialShownAsRewardedVideo() {
        return _isInterstitialShownAsRewardedVideo;
    }

    public boolean isPlacementAvailable(AdUnit adUnit) {
        if (adUnit == null) return false;

        return _maxMediationMultipleInterstitials.isPlacementAvailable(adUnit);
    }

    public boolean isRvBackFillPlacementAvailable() {
        AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName("RV_BACKFILL");
        if (adUnit != null)
            return isPlacementAvailable(adUnit);
        return false;
    }

    //load interstitial ad for given adUnitID
    public boolean load(String adUnitId, boolean exponential) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: calling to load interstitial " + adUnitId);

        // An empty id is treated as a request for the first interstitial.
        AdUnit adUnit = adUnitId.equals("") ? _maxMediationMultipleInterstitials.getAdUnitForName(getFirstInterstitialName()) : _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: interstitial adUnit is null for " + adUnitId);
            return false;
        }

        MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (maxInterstitialAd == null) {
            _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("DTC2", "mediation log: max: multiple interstitials: ad object is null, so not loading");
            return false;
        }

        // Both checks must pass to skip the load: a unit marked loaded whose object is no longer
        // ready gets loaded again.
        if (adUnit.getLoaded() && maxInterstitialAd.isReady()) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: interstitial is already loaded, so not loading");
            return false;
        }

        // The bookkeeping and price setting are posted to the UI thread, while the SDK load at the
        // end runs at once on the caller's thread; when called off the UI thread, the load may
        // start before the price is applied.
        Mediation.mediation.getMActivity().runOnUiThread(() -> {

            boolean isCpmCeilSet = false;
            boolean isCpmFloorSet = false;

            // The request count, request time and in-progress flag are set here; onAdLoaded and
            // onAdLoadFailed clear the flag again.
            adUnit.incRequestCount();
            adUnit.setAdRequestTime();
            adUnit.setLoadInProgress(true);
            _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            Log.d("DTC2", "mediation log: max: multiple interstitials: load call for " + maxInterstitialAd.getAdUnitId() + " " + adUnitId);

            // Prices apply only to type 1 units when caching is on; other units are loaded without
            // a ceiling or floor.
            if (isCachingMultipleInterstitialsOn() && adUnit.getPsAdType() == 1) {

                int loadedIts = getNumberOfLoadedAdUnits();
                Log.d("DTC2", "mediation log: max: multiple interstitials: call to set price data: " + loadedIts + " " + _interstitialThreshold + " " + exponential + " " + _cpmFloorValueToSet + " " + _cpmCeilValueToSet + " " + adUnit.getRetryAttempt());

                // An immediate retry keeps the side already in use: the ceiling if the unit's
                // ceiling is set and is not 1000.0, otherwise the floor if it is set and is not
                // 0.0.
                if (adUnit.getRetryAttempt() > 0 && !exponential) {  //retry
                    if (!adUnit.getCpmCeil().isEmpty() && !adUnit.getCpmCeil().equals("1000.0")) {
                        if (!_cpmCeilValueToSet.equals("")) {
                            _maxMediationMultipleInterstitials.setDynamicBidForAdView(Mediation.mediation.getMActivity(), maxInterstitialAd, _cpmCeilValueToSet, "");
                            isCpmCeilSet = true;
                        }
                    } else if (!adUnit.getCpmFloor().isEmpty() && !adUnit.getCpmFloor().equals("0.0")) {
                        if (!_cpmFloorValueToSet.equals("")) {
                            _maxMediationMultipleInterstitials.setDynamicBidForAdView(Mediation.mediation.getMActivity(), maxInterstitialAd, "", _cpmFloorValueToSet);
                            isCpmFloorSet = true;
                        }
                    }
                } else {

                    //load - less than threshold //set ceil price //scenario for criteria failure
                    if (loadedIts < _interstitialThreshold || (_coolDownTime - PSUtil.getCurrentTimestamp()) < _timeTillNextInterstitial || exponential) {
                        if (!_cpmCeilValueToSet.equals("")) {
                            _maxMediationMultipleInterstitials.setDynamicBidForAdView(Mediation.mediation.getMActivity(), maxInterstitialAd, _cpmCeilValueToSet, "");
                            isCpmCeilSet = true;
                        }
                    } else {

                        //if criteria is satisfied
                        if (!_cpmFloorValueToSet.equals("")) {
                            _maxMediationMultipleInterstitials.setDynamicBidForAdView(Mediation.mediation.getMActivity(), maxInterstitialAd, "", _cpmFloorValueToSet);
                            isCpmFloorSet = true;
                        }
                    }
                }
            }

            // pcf_set is sent only when a price was actually applied; the request event is sent on
            // every load.
            String extra1 = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised() + "@" + isRvBackFillPlacementAvailable();

            if (isCpmCeilSet || isCpmFloorSet) {
                String extra2 = adUnit.getCpmCeil() + "@" + adUnit.getCpmFloor() + "@" + adUnit.getRequestCount();
                String extra3 = getCPMDataForAllAdUnits();
                String extra4 = adUnit.getAdUnitId() + "@" + adUnit.getName();
                _maxMediationProvider.sendAdTracking("multiple_interstitials", "pcf_set", extra1, extra2, extra3, extra4);
            }

            String extra2 = _cpmCeilValueToSet + "@" + isCpmCeilSet + "@" + _cpmFloorValueToSet + "@" + isCpmFloorSet;
            String extra3 = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getCPMDataForAllAdUnits();
            _maxMediationProvider.sendAdTracking("multiple_interstitials", "request", extra1, "" + adUnit.getRequestCount(), extra2, extra3);

        });

        // Returns the model's load result, not the outcome of the price bookkeeping above.
        return _maxMediationMultipleInterstitials.load(maxInterstitialAd);
    }

    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: " + ad.getPlacement() + ": onAdClicked");
    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: " + ad.getPlacement() + ": onAdDisplayFailed");

        // A failed display only hands control back to the mediation layer's retry; the unit's own
        // state is left unchanged.
        Mediation.showInterstitialRetry();
    }

    public void onAdDisplayed(MaxAd ad) {
        // Runs before the null check, so the app-open suppression flag is set even for an unknown
        // unit.
        AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("IT");

        Log.d("DTC2", "mediation log: max: multiple interstitials: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        _isPlacementPlaying = true;

        AdUnit adUnit = _maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) return;

        adUnit.incViewCount();
        _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        //analytics
        String extra1 = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised() + "@" + isRvBackFillPlacementAvailable();
        AdUnit rv1AdUnit = _maxMediationProvider.getAdUnitForPlacementName("VIDEO_1");
        AdUnit rv2AdUnit = _maxMediationProvider.getAdUnitForPlacementName("VIDEO_2");
        // Includes the cpm of the VIDEO_1 and VIDEO_2 units, with 0 for any that is missing.
        String extra2 = (rv1AdUnit == null ? 0 : rv1AdUnit.getCpm()) + "@" + (rv2AdUnit == null ? 0 : rv2AdUnit.getCpm()) + "@" + adUnit.getViewCount();
        String extra3 = ad.getRevenue() + "";
        String extra4 = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getCPMDataForAllAdUnits();
        _maxMediationProvider.sendAdTracking("multiple_interstitials", "view_cpm", extra1, extra2, extra3, extra4);

        _maxMediationProvider.updateForAdView(adUnit);
        // While this name is set, neither de-init path may destroy the unit.
        _placementNameInView = adUnit.getName();

        if (Mediation.mediation.getMemoryTrackingViewSwitch()) {
            // The first event is tracked, then the counter must exceed the sampling rate. With a
            // rate of 3, events 1, 5 and 9 are tracked, one in every four; the counter advances
            // even when the view switch is off.
            if (_memoryTrackingViewCount == -1 || _memoryTrackingViewCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
                _maxMediationProvider.trackMemoryForUser(adUnit, "view");
                _memoryTrackingViewCount = 0;
            }
        }
        _memoryTrackingViewCount++;

        _maxMediationProvider.trackDeviceVolumePercentage(adUnit.getName(), "start");

    }

    public void onAdHidden(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: " + ad.getPlacement() + ": onAdHidden");

        final AdUnit adUnit = _maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) return;

        AdsGameSpecific.interstitialAdDismiss();

        // Clearing the on-screen name makes the unit eligible for de-initialisation again.
        _placementNameInView = "";
        if (_memoryTrackingCloseCount == -1 || _memoryTrackingCloseCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
            _maxMediationProvider.trackMemoryForUser(adUnit, "close");
            _memoryTrackingCloseCount = 0;
        }
        _memoryTrackingCloseCount++;

        _maxMediationProvider.trackDeviceVolumePercentage(adUnit.getName(), "end");

        // Hiding any unit other than the first triggers reLoadInterstitialAd, which recreates and
        // reloads the first interstitial, not the hidden unit.
        if (!adUnit.getName().equals(_maxMediationInterstitialsController.getFirstInterstitialName())) {
            reLoadInterstitialAd();
        }

        _maxMediationProvider.resetCachingParameters();
        // Runs for every hidden unit, including the first interstitial.
        _maxMediationProvider.getBids(adUnit.getName());
    }

    public void onAdLoadFailed(String adUnitId, MaxError errorCode) {

        AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: onAdLoadFailed: adUnit is null " + adUnitId);
            return;
        }

        // Clearing the in-progress flag lets de-init and reLoadInterstitialAd act on this unit
        // again.
        adUnit.setLoadInProgress(false);
        adUnit.incRetryAttempt();
        _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);
        Log.d("DTC2", "mediation log: max: multiple interstitials: " + adUnit.getName() + ": interstitial failed to load: " + errorCode);
        _maxMediationProvider.updatePlacementLoadStatus(false, adUnit);

        // Retries up to reloadCap are immediate; later ones, and every retry for type 3, are
        // exponential.
        boolean exponential = adUnit.getRetryAttempt() > _reloadCap || adUnit.getPsAdType() == 3;
        // The delay is 2^min(6, attempt - cap) seconds. With a cap of 2, attempt 3 waits 2 s and
        // attempt 10 waits 64 s, the maximum. For a type 3 unit under the cap, attempt 1 gives
        // 2^-1, which the long cast truncates to 0 ms.
        long retryDelay = exponential ? TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt() - _reloadCap))) : 0;
        Log.d("DTC2", "mediation log: max: multiple interstitials: " + adUnit.getName() + ": load failure, retry after: " + retryDelay + " " + adUnit.getRetryAttempt());

        String extra3 = adUnit.getAdUnitId() + "@";
        if (errorCode.getWaterfall() != null) {
            extra3 += errorCode.getWaterfall().getName();
        }

        String eventName = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";

        // The error text is cut to at most 50 characters for this event; the counter below gets it
        // in full.
        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(), errorCode.toString().substring(0, Math.min(50, errorCode.toString().length())), extra3);
        Track.trackCounter("exception", "", errorCode.toString(), eventName, "", "", "", "", "");
        sendLoadFailTracking(adUnit, exponential);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //send retry tracking
                String extra3 = adUnit.getAdUnitId() + "@";
                if (errorCode.getWaterfall() != null) {
                    extra3 += errorCode.getWaterfall().getName();
                }

                _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "retry", "" + adUnit.getRetryAttempt(), "", extra3);
                // The exponential flag is passed on, so load chooses the ceiling for this retry
                // instead of the retry branch.
                load(adUnit.getAdUnitId(), exponential);
            }
        }, retryDelay);
    }

    public void onAdLoaded(MaxAd ad) {

        if (ad == null) return;

        Log.d("DTC2", "mediation log: max: multiple interstitials: onAdLoaded: id " + ad.getAdUnitId() + ", network " + ad.getNetworkName() +
                " revenue " + Double.parseDouble(new Formatter(Locale.US).format("%.6f", ad.getRevenue() * 1000).toString()));

        AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: onAdLoaded: adUnit is null " + ad.getAdUnitId());
            return;
        }

        if (_memoryTrackingLoadCount == -1 || _memoryTrackingLoadCount > Mediation.mediation.getMemoryTrackingUnderSamplingRate()) {
            _maxMediationProvider.trackMemoryForUser(adUnit, "load");
            _memoryTrackingLoadCount = 0;
        }
        _memoryTrackingLoadCount++;
        // The flag is cleared even if the object has since been removed, so the unit is never left
        // marked as loading.
        adUnit.setLoadInProgress(false);

        MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (maxInterstitialAd == null) return;

        // The callback alone is not trusted: the unit is marked loaded only if the object reports
        // ready, otherwise load_s_fail is tracked.
        boolean isLoaded = maxInterstitialAd.isReady();
        String eventName = "";
        if (isLoaded) {

            adUnit.setCpm(ad.getRevenue()); //always set ad object's cpm
            adUnit.setLoaded(true);
            _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);
            eventName = "load";

        } else {
            Log.d("DTC2", "mediation log: max: multiple interstitials: " + adUnit.getName() + ": is loaded: fail" + ad.getNetworkName() + " - " + adUnit.getAdUnitId());
            eventName = "load_s_fail";
        }

        _maxMediationProvider.updatePlacementLoadStatus(isLoaded, adUnit);

        String extra3 = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            extra3 += ad.getWaterfall().getName();
        }

        String extra2 = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        String extra1 = ad.getNetworkName() + "@";

        try {
            // Formats the revenue with the default locale, which can differ from the US formatting
            // used in the log above.
            Formatter formatter = new Formatter();
            formatter.format("%.6f", ad.getRevenue());
            extra1 += formatter.toString();
            formatter.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, eventName, extra2, extra1, extra3);
        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), extra3);

        //send load tracking separately
        String extra12 = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised() + "@" + isRvBackFillPlacementAvailable();
        // The load and view times here are still the values stored before this load, because
        // setAdLoadTime runs only after this event is sent.
        String extra22 = adUnit.getAdLoadTime() + "@" + (adUnit.getAdLoadTime() - adUnit.getLastViewTime()) + "@" + adUnit.getRetryAttempt() + "@" + adUnit.getRequestCount();
        String extra32 = adUnit.getCpm() + "@" + adUnit.getCpmCeil() + "@" + !adUnit.getCpmCeil().equals("1000.0") + "@" + adUnit.getCpmFloor() + "@" + !adUnit.getCpmFloor().equals("0.0");
        String extra42 = adUnit.getAdUnitId() + "@" + adUnit.getName() + "@" + getCPMDataForAllAdUnits();
        _maxMediationProvider.sendAdTracking("multiple_interstitials", "load", extra12, extra22, extra32, extra42);

        adUnit.setAdLoadTime();
        adUnit.setLastLoadTime();
        // The retry count is reset after the tracking above, so the events still report how many
        // attempts this load took.
        adUnit.resetRetryAttempt();
        _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    public void reLoadInterstitialAd() {

        if (!isCachingMultipleInterstitialsOn()) return;

        // With the destroy switch on, the first interstitial's object is replaced by a fresh one
        // rather than reused.
        if (getDestroySwitch()) {

            String adName = getFirstInterstitialName();
            AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName(adName);

            if (adUnit == null) {
                Log.d("DTC2", "mediation log: max: multiple interstitials: reLoadInterstitialAd: adUnit is null");
                return;
            }

            // A unit that is still loading is left alone, so a pending SDK request is not
            // destroyed.
            if (adUnit.getLoadInProgress()) {
                Log.d("DTC2", "mediation log: max: multiple interstitials: load in progress");
                return;
            }

            MaxInterstitialAd maxInterstitialAd = _maxMediationMultipleInterstitials.getAdObjForAdUnitId(adUnit.getAdUnitId());

            if (maxInterstitialAd != null) {
                // The unit is marked unloaded before the old object is destroyed, so it cannot be
                // reported as available in between.
                adUnit.setCpm(0);
                adUnit.setLoaded(false);

                _maxMediationMultipleInterstitials.updateNameToAdUnitMap(adUnit.getName(), adUnit);

                maxInterstitialAd.destroy();

                MaxInterstitialAd newMaxInterstitialAdObj = createInterstitialAdObj(Mediation.mediation.getMActivity(), adUnit.getAdUnitId());
                _maxMediationMultipleInterstitials.updateAdUnitIdToAdObjMap(adUnit.getAdUnitId(), newMaxInterstitialAdObj);

                // Loads using the new object, which was put into the map first.
                load(adUnit.getAdUnitId(), false);
            }
        }
    }

    public void resetCachingMultipleInterstitialStatus() {
        _cachingMultipleInterstitialOn = false;
    }

    public void scheduleInterstitialAdUnitInitializer(Activity activity) {

        if (!isCachingMultipleInterstitialsOn()) return;

        // The first pass runs at once. After that the delay doubles from 10 s: attempt 1 waits 10
        // s, 2 waits 20, 3 waits 40, 4 waits 80, and 5 and later wait 160 s.
        final long timeInMs = _initRetryCount == 0 ? 0 : TimeUnit.SECONDS.toMillis((long) Math.min(160, 10 * Math.pow(2, _initRetryCount - 1)));
        // Memory is read now, when the pass is scheduled, and the delayed check uses this snapshot
        // rather than a fresh reading.
        final long finalAvailableMemory = DeviceInfo.getAvailableMemory(activity);
        final int finalMinMemoryLimit = _memoryThreshold;
        final AdUnit adUnitToBeInitialize = getAdUnitWithNullAdObj();

        String extra3 = _initRetryCount + "@" + timeInMs + "@" + finalAvailableMemory;
        Log.d("DTC2", "mediation log: max: multiple interstitials: init logic: _maxInterstitialAdUnitsAllowed: " + _maxInterstitialAdUnitsAllowed + " " + _maxMediationMultipleInterstitials);

        // A pass is scheduled only while the allowance is positive and a placeholder exists;
        // otherwise initialisation is declared complete.
        if (_maxInterstitialAdUnitsAllowed > 0 && adUnitToBeInitialize != null) {

            // Incremented before the pass runs, so a failed memory check re-enters with a longer
            // delay.
            _initRetryCount++;
            new Handler().postDelayed(() -> {

                Log.d("DTC2", "mediation log: max: multiple interstitials: init logic: availableMemory: " + finalAvailableMemory + " " + finalMinMemoryLimit);

                //send tracking
                String totalNumberOfAdUnits = _totalAdUnitsAllowedInSession + "@" + (getNumberOfAdUnitsInitialised() + 1);
                String extra4 = adUnitToBeInitialize.getAdUnitId() + "@" + adUnitToBeInitialize.getName();
                // A limit of -1 disables the memory check; otherwise available memory must be
                // strictly above it.
                if (finalMinMemoryLimit == -1 || finalAvailableMemory > finalMinMemoryLimit) {
                    Log.d("DTC2", "mediation log: max: multiple interstitials: init logic");
                    // scheduleInitializer is true, so the next pass is posted 30 s later by
                    // initialiseAdUnit rather than here.
                    initialiseAdUnit(activity, adUnitToBeInitialize.getName(), adUnitToBeInitialize.getAdUnitId(), true, true);

                    _maxMediationProvider.sendAdTracking("multiple_interstitials", "ad_unit_init", totalNumberOfAdUnits, "success", extra3, extra4);
                    _maxMediationProvider.sendCustomAdUnitInitTracking("interstitial_init");

                    _maxInterstitialAdUnitsAllowed--;
                    _initRetryCount = 0;

                } else {
                    _maxMediationProvider.sendAdTracking("multiple_interstitials", "ad_unit_init", totalNumberOfAdUnits, "failed", extra3, extra4);
                    // Retries through the back-off above until memory allows it.
                    scheduleInterstitialAdUnitInitializer(activity);
                }
            }, timeInMs);

        } else {
            //initialization completed
            Log.d("DTC2", "mediation log: max: multiple interstitials: init logic: init completed for all adUnits");
            // Can be reached again on later calls, for example after de-init frees a slot and the
            // allowance is used up once more, which sends completed again.
            _isInitializationCompleted = true;

            String extra1 = _totalAdUnitsAllowedInSession + "@" + getNumberOfAdUnitsInitialised();
            _maxMediationProvider.sendAdTracking("multiple_interstitials", "ad_unit_init", extra1, "completed", "", "");
        }
    }

    public void setCachingMultipleInterstitialsData(MethodCall ah) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: setMultipleInterstitialsCachingData: " + ah.arguments().toString());

        // Caching is switched on before parsing, so it stays on even if a value below fails to
        // parse.
        _cachingMultipleInterstitialOn = true;

        try {

            if (ah.hasArgument("minMemory")) {
                // Each value arrives as a string and is parsed; a bad number throws, and the keys
                // after it are skipped.
                String value = (String) ah.argument("minMemory");
                if (value != null) {
                    _memoryThreshold = Integer.parseInt(value);
                }
            }

            if (ah.hasArgument("maxInterstitialAdUnits")) {
                String value = (String) ah.argument("maxInterstitialAdUnits");
                if (value != null) {
                    _totalAdUnitsAllowedInSession = Integer.parseInt(value);
                    // One slot is kept back for the first interstitial, which updateAdUnit creates
                    // directly. For example, maxInterstitialAdUnits of 4 lets the initializer
                    // create 3 more units.
                    _maxInterstitialAdUnitsAllowed = _totalAdUnitsAllowedInSession - 1;
                }
            }

            if (ah.hasArgument("interstitialThreshold")) {
                String value = (String) ah.argument("interstitialThreshold");
                if (value != null) {
                    _interstitialThreshold = Integer.parseInt(value);
                }
            }

            if (ah.hasArgument("timeTillNextInterstitial")) {
                String value = (String) ah.argument("timeTillNextInterstitial");
                if (value != null) {
                    _timeTillNextInterstitial = Integer.parseInt(value);
                }
            }

            if (ah.hasArgument("destroySwitch")) {
                String value = (String) ah.argument("destroySwitch");
                if (value != null) {
                    _destroySwitch = Integer.parseInt(value);
                }
            }

            if (ah.hasArgument("rvbSwitch")) {
                String value = (String) ah.argument("rvbSwitch");
                if (value != null) {
                    _rvbSwitch = Integer.parseInt(value);
                    //set rvb multiplier to 1
                    Mediation.mediation.setRvbMultiplierValue(1);
                }
            }

            if (ah.hasArgument("rvSwitch")) {
                String value = (String) ah.argument("rvSwitch");
                if (value != null) {
                    _rvSwitch = Integer.parseInt(value);

                    //set the rv multiplier only when the rv switch is given
                    if (ah.hasArgument("rvMultipler")) {
                        value = (String) ah.argument("rvMultipler");
                        if (value != null) {
                            Mediation.mediation.setRvMultiplierValue(Double.parseDouble(value));
                        }
                    }
                }
            }

            if (ah.hasArgument("memoryDeInit")) {
                String value = (String) ah.argument("memoryDeInit");
                if (value != null) {
                    _memoryDeInit = Integer.parseInt(value);
                }
            }

            if (ah.hasArgument("intervalDeInit")) {
                String value = (String) ah.argument("intervalDeInit");
                if (value != null) {
                    _intervalDeInit = Integer.parseInt(value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }

    }

    public void setCachingMultipleInterstitialsDynamicBid(MethodCall ah) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: setMultipleInterstitialDynamicBid: " + ah.arguments().toString());

        try {

            if (ah.hasArgument("cpmCeil")) {
                String value = (String) ah.argument("cpmCeil");
                if (value != null) {
                    // Stored verbatim and only applied on the next load; an empty value leaves
                    // that side unset in load.
                    _cpmCeilValueToSet = value;
                }
            }

            if (ah.hasArgument("cpmFloor")) {
                String value = (String) ah.argument("cpmFloor");
                if (value != null) {
                    _cpmFloorValueToSet = value;
                }
            }

            if (ah.hasArgument("reloadCap")) {
                String value = (String) ah.argument("reloadCap");
                if (value != null) {
                    // A cap of 0 makes every failed load of a type 1 unit use exponential
                    // back-off.
                    _reloadCap = Integer.parseInt(value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    public void setIsInterstitialShownAsAppOpen(boolean isInterstitialShownAsAppOpen) {
        MaxMediationInterstitialsController.isInterstitialShownAsAppOpen = isInterstitialShownAsAppOpen;
    }

    public void setIsInterstitialShownAsRewardedVideo(boolean value) {
        this._isInterstitialShownAsRewardedVideo = value;
    }

    public void setIsPlacementPlaying(boolean isPLaying) {
        this._isPlacementPlaying = isPLaying;
    }

    public void setIsRvBackFillShownAsIT(boolean value) {
        this._isRvBackfillShownAsIT = value;
    }

    public void setUserCoolDownTime(int coolDownTimeInSeconds) {
        // Stores an absolute end time from MediationUtil, while load compares it against PSUtil's
        // timestamp.
        _coolDownTime = (coolDownTimeInSeconds + MediationUtil.getCurrentTimestamp());
        Log.d("DTC2", "mediation log: max: multiple interstitials: setting up userCoolDownTime " + coolDownTimeInSeconds);
    }

    public boolean showPlacement(String placementName, String screen, String info) {

        // The screen and info are recorded before the lookup, so they change even when nothing is
        // shown.
        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(info);

        AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName(placementName);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: " + placementName + ": ad unit is null");
            return false;
        }

        if (isPlacementAvailable(adUnit)) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: " + placementName + ": is ready and is shown");
            return _maxMediationMultipleInterstitials.showPlacement(adUnit);

        } else {
            Log.d("DTC2", "mediation log: max: multiple interstitials: " + placementName + ": is not ready and not shown");
            // Tracks a view error with the online state when the unit exists but is not ready.
            _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "view_error", "", "" + PSUtil.isOnline(), adUnit.getAdUnitId());
            return false;
        }

    }

    public void updateAdUnit(JSONObject responseJO) {
        Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnits " + responseJO);

        if (!responseJO.has("MULTIPLE_INTERSTITIAL")) return;

        try {

            String value = responseJO.getString("MULTIPLE_INTERSTITIAL");
            // A value of "null" or an empty string turns caching off and leaves the existing units
            // in place.
            if (value.equals("null") || value.equals("")) {
                Log.d("DTC2", "mediation log: max: multiple interstitials: null config received: " + value.equals("null") + " " + value.equals(""));
                resetCachingMultipleInterstitialStatus();
                return;
            }

            JSONObject jo = new JSONObject(value);
            Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnits object: " + jo);
            int i = 0;

            while (true) {

                // Names are tried as interstitial_0, interstitial_1 and so on; the loop stops at
                // the first missing index, so interstitial_2 is ignored when interstitial_1 is
                // absent.
                String name = "INTERSTITIAL".toLowerCase() + "_" + i;
                AdUnit adUnit = _maxMediationMultipleInterstitials.getAdUnitForName(name);

                if (!jo.has(name))
                    break;

                String adUnitId = jo.getString(name);

                //if ad unit already exists, just replace the ad unit id and load the ad
                if (adUnit != null) {
                    // For an existing unit only its id is replaced, and load is then asked for the
                    // new id.
                    adUnit.setAdUnitId(adUnitId);
                    _maxMediationMultipleInterstitials.updateNameToAdUnitMap(name, adUnit);

                    load(adUnit.getAdUnitId(), false);

                } else {
                    //initialise the ad unit; only the first interstitial gets its ad object right away
                    boolean isDefaultInterstitial = name.equals(getFirstInterstitialName());

                    // Units that fail the provider's selective-init check are skipped but do not
                    // stop the loop.
                    boolean isApplicableForInitialization = _maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(adUnitId);
                    if (isApplicableForInitialization) {
                        // Only interstitial_0 gets an object at once; the other units become
                        // placeholders for the initializer, which ignores the scheduling flag.
                        initialiseAdUnit(Mediation.mediation.getMActivity(), name, adUnitId, isDefaultInterstitial, true);
                    }
                }

                i++;

            }

            //if payload has interstitial rv backfill
            if(responseJO.has("RV_BACKFILL")) {
                String rvBackFillAdUnitId = responseJO.getString("RV_BACKFILL");
                // The backfill unit gets an object and loads at once, but does not start the
                // initializer.
                initialiseAdUnit(Mediation.mediation.getMActivity(), "RV_BACKFILL", rvBackFillAdUnitId, true, false);
            }

            //check for de-init rule
            checkDeInitialiseAdUnit(Mediation.mediation.getMActivity());

        } catch (JSONException e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
    }
}
