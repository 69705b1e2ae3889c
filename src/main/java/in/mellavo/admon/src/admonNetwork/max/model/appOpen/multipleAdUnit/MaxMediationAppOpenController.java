/*
 * Runs a numbered set of AppLovin MAX app-open ad units (app_open_0, app_open_1, …) from a JSON
 * config that updateAdUnit stores and init later reads, so updateAdUnit must come first. init
 * registers every configured name but gives only app_open_0 a live ad object. The remaining units
 * get objects one at a time through scheduleAppOpenAdUnitInitializer, which waits with backoff,
 * checks free memory and counts down _maxAppOpenAdUnitsAllowed. load sends a dynamic CPM floor
 * built from historicAvgValue, loaded CPMs and the IT CPM. The MAX callbacks passed in from MaxAds
 * update the loaded state and tracking, and they retry failed loads after a delay.
 */
package in.mellavo.admon.src.admonNetwork.max.model.appOpen.multipleAdUnit;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitAo;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.features.appOpen.caching.AppOpenAdUnitCaching;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.supplemental.MediationConstants;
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
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxMediationAppOpenController {

    /**
     * Model shared with MaxAds. It holds the name→ad unit, id→name and id→ad object maps that
     * every method here reads and writes.
     */
    private final MaxMediationAppOpenModel _maxMediationMultipleAppOpen;
    private final MaxAds _maxAds;
    /**
     * Init slots still free for scheduleAppOpenAdUnitInitializer. init sets it to the caching
     * config's maxAdUnitsAllowed minus one, and each successful scheduled init subtracts one more.
     */
    int _maxAppOpenAdUnitsAllowed = 0;
    /**
     * Config saved by updateAdUnit. Only its "MULTIPLE_APPOPEN" string, which holds a JSON object
     * of name → ad unit id, is read by init.
     */
    JSONObject adUnitIdObj = null;
    /**
     * Set true in onAdDisplayed and false in onAdHidden.
     */
    private boolean _isAdPlaying = false;
    /**
     * Backoff step for scheduleAppOpenAdUnitInitializer. It is raised on each scheduling pass and
     * reset to 0 when an init succeeds.
     */
    private int _initRetryCount = 0;
    /**
     * Floor input from the Flutter side via setCachingMultipleAppOpenDynamicBid. It stays 0.0
     * until that call arrives, and while it is 0.0 the min in load makes the computed floor 0 or
     * less.
     */
    private double historicAvgValue = 0.0;

    private MaxMediationAppOpenController(MaxAds maxAds) {
        _maxMediationMultipleAppOpen = MaxMediationAppOpenModel.getMaxMediationMultipleAppOpenInstance(maxAds);
        _maxAds = maxAds;
    }

    /**
     * Single instance. getMaxMediationAppOpenControllerInstance creates it lazily without
     * synchronisation, so the MaxAds passed on the first call is the one kept.
     */
    private static MaxMediationAppOpenController _maxMediationAppOpenController = null;

    /**
     * Sends the "completed" init event with value "allowed@initialised". For example, a cap of 3
     * with 2 ad objects counted by getNumberOfAdUnitsInitialised gives "3@2".
     */
    private void fireAdUnitInitCompletedTracking() {
        Log.d("DTC2", "mediation log: max: multiple appOpen: init logic: init completed for all adUnits");
        int count = _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().getAppOpenCachingRuntime().maxAdUnitsAllowed;
        String _allocatedSlotValue = count + "@" + getNumberOfAdUnitsInitialised();
        _maxAds.sendAdTracking("app_open", "ad_unit_init", _allocatedSlotValue, "completed", "", "");
    }

    /**
     * Walks names in ascending string order and returns the first ad unit whose id has no ad
     * object yet, or null. String order puts "app_open_10" before "app_open_2", so the slot filled
     * first follows that order and not the numeric one.
     */
    private AdUnitAo getAdUnitWithNullAdObj() {
        List<String> adUnitsList = new ArrayList<String>(getAdUnitsMap().keySet());
        Collections.sort(adUnitsList);

        String maxWaitingAdUnitId = "";
        AdUnit wAdUnit = null;
        for (String name : adUnitsList) {
            wAdUnit = _maxMediationMultipleAppOpen.getAdUnitForName(name);
            if (wAdUnit != null) {
                MaxAppOpenAd wAdObj = _maxMediationMultipleAppOpen.getAdObjForAdUnitId(wAdUnit.getAdUnitId());
                if (wAdObj == null) {
                    maxWaitingAdUnitId = wAdUnit.getAdUnitId();
                    break;
                }
            }
        }
        // When no unit lacks an object, the loop leaves the id empty, and the caller treats a null
        // result here as "nothing left to init".
        AdUnit adUnit = _maxMediationMultipleAppOpen.getAdUnitForAdUnitId(maxWaitingAdUnitId);
        return (AdUnitAo) adUnit;
    }

    private String getAllAppOpenAvailableCpm() {
        ArrayList<String> cpmCombination = new ArrayList<String>();
        HashMap<String, AdUnitAo> adUnitsMap = getAdUnitsMap();
        Map<String, AdUnitAo> adUnitsSortedMap = new TreeMap<String, AdUnitAo>(adUnitsMap);
        for (Map.Entry<String, AdUnitAo> set : adUnitsSortedMap.entrySet()) {
            AdUnitAo adUnit = set.getValue();
            if (adUnit != null && adUnit.getLoaded()) {
                double cpm = adUnit.getCpm();
                cpmCombination.add(String.valueOf(cpm));
            }
        }
        return String.join("@", cpmCombination);
    }

    /**
     * Highest CPM among loaded units, or 0.0 if none is loaded. load scales it by 1000 for the
     * floor.
     */
    private double getMaxLoadedCpmForAppOpen() {
        double maxCPMForLoadedAd = 0.0;
        for (Map.Entry<String, AdUnitAo> set : getAdUnitsMap().entrySet()) {
            AdUnitAo adUnit = set.getValue();
            if (adUnit != null && adUnit.getLoaded()) {
                double cpm = adUnit.getCpm();
                maxCPMForLoadedAd = Double.max(maxCPMForLoadedAd, cpm);
            }
        }
        return maxCPMForLoadedAd;
    }

    /**
     * Later arguments are ignored once the instance exists.
     */
    public static MaxMediationAppOpenController getMaxMediationAppOpenControllerInstance(MaxAds maxAds) {
        if (_maxMediationAppOpenController == null) {
            _maxMediationAppOpenController = new MaxMediationAppOpenController(maxAds);
        }
        return _maxMediationAppOpenController;
    }

    /**
     * Registers the shared MaxAds as the revenue, ad and review listener, so load, display and
     * hide events reach this class only through MaxAds.
     */
    public MaxAppOpenAd createAppOpenAdObj(Activity activity, String adUnitId) {
        MaxAppOpenAd maxAppOpenAd = new MaxAppOpenAd(adUnitId, activity);
        Log.i("DTC2", "mediation log: max: multiple appOpen: init logic: ad object is created: " + adUnitId);
        maxAppOpenAd.setRevenueListener(_maxAds);
        maxAppOpenAd.setListener(_maxAds);
        maxAppOpenAd.setAdReviewListener(_maxAds);
        return maxAppOpenAd;
    }

    /**
     * Every app-open unit is built with the same fixed type fields and differs only by name and
     * id.
     */
    public AdUnitAo createAppOpenAdUnit(String name, String adUnitId) {
        return new AdUnitAo(
                6, name, 4, adUnitId,
                "app_open", "max_app_open",
                4, 1
        );
    }

    public AdUnitAo getAdUnitForAdUnitId(String adUnitId) {
        return _maxMediationMultipleAppOpen.getAdUnitForAdUnitId(adUnitId);
    }

    public HashMap<String, AdUnitAo> getAdUnitsMap() {
        return _maxMediationMultipleAppOpen.getAdUnitsMap();
    }

    /**
     * Gives all registered names in sorted order, such as "app_open_0@app_open_1". The trailing
     * "@" is cut off, and the result is "" when the map is empty.
     */
    public String getDefaultAppOpenAdUnitNames() {
        String AOAdUnitNames = "";
        StringBuilder AOAdNames = new StringBuilder();
        HashMap<String, AdUnitAo> adUnitsMap = getAdUnitsMap();
        Map<String, AdUnitAo> adUnitsSortedMap = new TreeMap<String, AdUnitAo>(adUnitsMap);
        for (Map.Entry<String, AdUnitAo> set : adUnitsSortedMap.entrySet()) {
            AdUnitAo adUnit = set.getValue();
            if (adUnit != null) {
                AOAdNames.append(set.getKey());
                AOAdNames.append("@");
            }
        }
        if (!AOAdNames.toString().isEmpty()) {
            AOAdNames = new StringBuilder(AOAdNames.substring(0, AOAdNames.length() - 1));
        }
        AOAdUnitNames = AOAdNames.toString();

        return AOAdUnitNames;
    }

    /**
     * Name of the default unit, "app_open_0". init creates its ad object at once, and onAdHidden
     * and reLoadAppOpenAd treat it specially.
     */
    public String getFirstAppOpenName() {
        return "APP_OPEN".toLowerCase() + "_" + 0;
    }

    /**
     * Lists, in HashMap order, the names whose ids already have an ad object. The trim drops only
     * the final character, which is the trailing separator when the separator is one character
     * long.
     */
    public String getInitializedAdUnitNames(String seperator) {
        String AOAdUnitNames = "";
        StringBuilder AOAdNames = new StringBuilder();
        for (Map.Entry<String, AdUnitAo> set : getAdUnitsMap().entrySet()) {
            AdUnitAo adUnit = set.getValue();
            if (adUnit != null) {
                MaxAppOpenAd wAdObj = (MaxAppOpenAd) _maxMediationMultipleAppOpen.getAdObjForAdUnitId(adUnit.getAdUnitId());
                if (wAdObj != null) {
                    AOAdNames.append(set.getKey());
                    AOAdNames.append(seperator);
                }
            }
        }
        if (!AOAdNames.toString().isEmpty()) {
            AOAdNames = new StringBuilder(AOAdNames.substring(0, AOAdNames.length() - 1));
        }
        AOAdUnitNames = AOAdNames.toString();
        Log.d("DTC2", "mediation log: max: multiple appOpen: getInitializedAdUnitNames: " + AOAdUnitNames);

        return AOAdUnitNames;
    }

    public boolean getIsAdPlaying() {
        return _isAdPlaying;
    }

    /**
     * Counts entries in the id→object map that have an object and whose id still resolves to an
     * app-open unit. If an exception is thrown, it is logged and the count so far is returned.
     */
    public int getNumberOfAdUnitsInitialised() {
        int numOfMaxAoAdInits = 0;
        List<String> _adUnitIdList = new ArrayList<String>(_maxMediationMultipleAppOpen.getAdUnitIdToAdObjMap().keySet());
        try {
            for (String _adUnitId : _adUnitIdList) {
                MaxAppOpenAd wAdObj = (MaxAppOpenAd) _maxMediationMultipleAppOpen.getAdObjForAdUnitId(_adUnitId);
                if (wAdObj != null) {
                    AdUnitAo validAdUnit = (AdUnitAo) getAdUnitForAdUnitId(wAdObj.getAdUnitId());
                    if (validAdUnit != null) {
                        numOfMaxAoAdInits++;
                    }
                }
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return numOfMaxAoAdInits;
    }

    /**
     * Counts units flagged loaded. load uses it to decide whether to send a floor, and onAdLoaded
     * and load report it in tracking.
     */
    public int getNumberOfLoadedAdUnits() {
        int loadedAdUnit = 0;
        for (Map.Entry<String, AdUnitAo> set : getAdUnitsMap().entrySet()) {
            AdUnitAo adUnit = set.getValue();
            if (adUnit != null && adUnit.getLoaded()) {
                loadedAdUnit++;
            }
        }

        return loadedAdUnit;
    }

    /**
     * Does nothing until updateAdUnit has supplied a config containing "MULTIPLE_APPOPEN".
     */
    public void init() {
        if (adUnitIdObj == null || !adUnitIdObj.has("MULTIPLE_APPOPEN")) {
            return;
        }

        Track.trackCounter("ad_tracking_max", "app_open_init", MediationConstants.AD_MEDIATION_MAX, "", "", "", "", "", "");
        try {
            Log.d("DTC2", "mediation log: max: multiple appOpen: init adUnits " + adUnitIdObj.getString("MULTIPLE_APPOPEN"));
            String appOpenObj = adUnitIdObj.getString("MULTIPLE_APPOPEN");
            // A config string that fails the validity check turns the caching feature off. This
            // makes isCachingMultipleAppOpenOn false, which blocks scheduled inits, floors and
            // destroy-reloads.
            if (!MediationUtil.isStringValid(appOpenObj)) {
                Log.d("DTC2", "mediation log: max: multiple appOpen: null config received: " + appOpenObj.isEmpty() + " " + appOpenObj.equals("null"));
                _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().setFeatureEligibility(false);
                return;
            }
            _maxAppOpenAdUnitsAllowed = _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().getAppOpenCachingRuntime().maxAdUnitsAllowed;
            // Takes one slot for app_open_0, which gets its object directly below. A cap of 3
            // therefore leaves 2 slots for the scheduler.
            _maxAppOpenAdUnitsAllowed--;
            JSONObject _adUNitObj = new JSONObject(appOpenObj);

            Log.d("DTC2", "mediation log: max: multiple appOpen: updateAdUnits object: " + _adUNitObj);

            int counter = 0;
            // Reads app_open_0, app_open_1, … until the first missing name. A config with
            // app_open_0 and app_open_2 but no app_open_1 registers only app_open_0.
            while (true) {
                String name = "APP_OPEN".toLowerCase() + "_" + counter;
                AdUnitAo adUnit = _maxMediationMultipleAppOpen.getAdUnitForName(name);

                if (_adUNitObj.has(name)) {
                    String adUnitId = _adUNitObj.getString(name);
                    // On a repeat init, an already registered unit only gets its id replaced and a
                    // load attempt. No new object or scheduling follows.
                    if (adUnit != null) {
                        adUnit.setAdUnitId(adUnitId);
                        _maxMediationMultipleAppOpen.updateNameToAdUnitMap(name, adUnit);
                        load(adUnit.getAdUnitId());
                    } else {
                        // Only the default unit is created with an ad object, because
                        // isDefaultAdUnit is passed as objCreate. The others are registered with a
                        // null object for the scheduler to fill.
                        boolean isDefaultAdUnit = name.equals(getFirstAppOpenName());
                        boolean shouldInitAdUnit = _maxAds.checkAndVerifyAdUnitBasedOnSelectiveInit(adUnitId);
                        if (shouldInitAdUnit) {
                            Activity activity = (Activity) Mediation.getInstance().getMActivity();
                            initialiseAdUnit(activity, name, adUnitId, isDefaultAdUnit, true);
                        }
                    }
                    counter++;
                } else {
                    break;
                }
            }

        } catch (JSONException ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Registers the unit under its name and id. With objCreate, it also builds the MAX object and
     * starts a load. Without it, it maps the id to null so getAdUnitWithNullAdObj can find it
     * later.
     */
    public void initialiseAdUnit(Activity activity, String name, String adUnitId, boolean objCreate, boolean updateIfFull) {
        AdUnitAo adNew = createAppOpenAdUnit(name, adUnitId);
        _maxMediationMultipleAppOpen.updateNameToAdUnitMap(name, adNew);
        _maxMediationMultipleAppOpen.updateAdUnitIdToNameMap(adUnitId, name);
        Log.d("DTC2", "mediation log: max: multiple appOpen: init logic: initialiseAdUnit: " + adNew.getJSONObject().toString());
        if (objCreate) {
            MaxAppOpenAd wAdObjMaxInit = (MaxAppOpenAd) createAppOpenAdObj(activity, adUnitId);
            _maxMediationMultipleAppOpen.updateAdUnitIdToAdObjMap(adUnitId, wAdObjMaxInit);
            load(adUnitId);
            // With updateIfFull, each created object either ends the chain (no slots left) or
            // schedules the next slot 30 s later. In this way init and the scheduler keep calling
            // each other until the slots or the waiting units run out.
            if (updateIfFull) {
                if (_maxAppOpenAdUnitsAllowed <= 0) {
                    fireAdUnitInitCompletedTracking();
                } else {
                    Log.d("DTC2", "mediation log: max: multiple appOpen: init logic: scheduleAppOpenAdUnitInitializer");
                    long timeToWait = TimeUnit.SECONDS.toMillis(30L); //fixed initial delay of 30 seconds for appOpen
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one.
                    new Handler().postDelayed(() -> {
                        scheduleAppOpenAdUnitInitializer(activity);
                    }, timeToWait);
                }
            }
        } else {
            _maxMediationMultipleAppOpen.updateAdUnitIdToAdObjMap(adUnitId, null);
        }
    }

    /**
     * A null unit counts as unavailable. Otherwise the model decides.
     */
    public boolean isAdUnitAvailable(AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }
        return _maxMediationMultipleAppOpen.isAdUnitAvailable(adUnit);
    }
/**
 * True when the id was registered through initialiseAdUnit's id→name mapping.
 */
public boolean isAppOpenAdUnit(String adUnitId){
    return _maxMediationMultipleAppOpen.getNameForAdUnitId(adUnitId) != null;
}
    /**
     * Feature flag kept by the caching feature. init clears it on an invalid config, and the
     * scheduler, the floor logic and reLoadAppOpenAd all depend on it.
     */
    public boolean isCachingMultipleAppOpenOn() {
        return _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().getFeatureEligibility();
    }

    /**
     * Returns false without loading for an unknown unit, a unit without an ad object (tracked as
     * request_fail), or one that is both flagged loaded and isReady. Otherwise the model's load
     * result is returned.
     */
    public boolean load(String adUnitId) {
        Log.d("DTC2", "mediation log: max: multiple appOpen: calling to load appOpen " + adUnitId);
        AdUnitAo adUnit;
        // An empty id selects app_open_0 for the unit lookup.
        if (adUnitId.isEmpty()) {
            adUnit = _maxMediationMultipleAppOpen.getAdUnitForName(getFirstAppOpenName());
        } else {
            adUnit = _maxMediationMultipleAppOpen.getAdUnitForAdUnitId(adUnitId);
        }
        MaxAppOpenAd adObj = null;
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: appOpen adUnit is null for " + adUnitId);
            return false;
        }
        adObj = (MaxAppOpenAd) _maxMediationMultipleAppOpen.getAdObjForAdUnitId(adUnitId);
        if (adObj == null) {
            _maxAds.sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("DTC2", "mediation log: max: multiple appOpen: ad object is null, so not loading");
            return false;
        }
        if (adUnit.getLoaded() && adObj.isReady()) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: appOpen is already loaded, so not loading");
            return false;
        }
        AdUnitAo finalAdUnit = adUnit;
        MaxAppOpenAd finalAdObj = adObj;
        // runOnUiThread runs the block at once when called on the UI thread and queues it
        // otherwise. The request bookkeeping, floor and tracking are done inside it.
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
            finalAdUnit.incRequestCount();
            finalAdUnit.setAdRequestTime();
            finalAdUnit.setLoadInProgress(true);
            // Writes the mutated unit back under its name so the request count, time and
            // in-progress flag are stored in the model.
            _maxMediationMultipleAppOpen.updateNameToAdUnitMap(finalAdUnit.getName(), finalAdUnit);

            Log.d("DTC2", "mediation log: max: multiple appOpen: load call for " + finalAdObj.getAdUnitId() + " " + adUnitId);
            //set dynamic bid
            double minAllowedCpmToCache = 0.0;
            String _cpmFloorValueToSet = "";
            boolean _isCPMFloorUsed = false;
            double _itAsAppOpenValue = 0.0;
            // IT reference value: the configured multiplier times the MAX IT CPM when the compare
            // switch is on, 1.0× when only backfill is on, and 0 otherwise.
            if (Mediation.getInstance().getMediationAoHandler().getIsItCompareSwitchOnForAppOpen()) {
                _itAsAppOpenValue = Mediation.getInstance().getMediationAoHandler().getItAsAppOpenMultiplierValue() * _maxAds.getMaxITCpm();
            } else if (Mediation.getInstance().getMediationAoHandler().getIsAppOpenBackfillSwitchEnabled()) {
                _itAsAppOpenValue = 1.0 * _maxAds.getMaxITCpm();
            }

            AppOpenAdUnitCaching cachingInstance = _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance();
            // Floor = min(historicAvg × m1, max(maxLoadedCpm×1000, itValue×1000) × m2). The ×1000
            // puts per-impression revenue on a per-thousand scale. Example: historicAvg 2.0, m1
            // 1.5 → 3.0; loaded 0.004 → 4.0 and IT 0.003 → 3.0, so the max is 4.0, and with m2 0.8
            // → 3.2; the floor is min(3.0, 3.2) = 3.0.
            minAllowedCpmToCache = Math.min(
                    historicAvgValue * cachingInstance.getAppOpenCachingRuntime().cpmFloorMultiplier1,
                    Math.max(getMaxLoadedCpmForAppOpen() * 1000.0, _itAsAppOpenValue * 1000.0) * cachingInstance.getAppOpenCachingRuntime().cpmFloorMultiplier2
            );
            _cpmFloorValueToSet = String.valueOf(minAllowedCpmToCache);

            if (isCachingMultipleAppOpenOn() && cachingInstance.getAppOpenCachingRuntime().cpmFloorSwitch) {
                _isCPMFloorUsed = true;
                // With caching and the floor switch on, the floor is still sent, but as an empty
                // value while no unit has loaded. This lets the first ad fill without a bid
                // constraint.
                if (getNumberOfLoadedAdUnits() < 1) { //no ad loaded yet, passing no dynamic bid
                    _cpmFloorValueToSet = "";
                }
                Log.d("DTC2", "mediation log: max: multiple appOpen: _cpmFloorValueToSet: " + _cpmFloorValueToSet);
                _maxMediationMultipleAppOpen.setDynamicBidForAdView(Mediation.getInstance().getMActivity(), finalAdObj, _cpmFloorValueToSet);
            } else {
                _cpmFloorValueToSet = "";
            }

            int count = getNumberOfLoadedAdUnits();
            boolean isAnyAdLoaded = count > 0;
            boolean isCPMFloorUsed = _isCPMFloorUsed;
            // Tracking values take the form "anyLoaded@count" and "floor@floorUsed". For example,
            // "true@2" and "3.0@true", or "0@false" when no floor was sent.
            String sendAdTrackValue1 = isAnyAdLoaded + "@" + count;
            String sendAdTrackValue2 = (_cpmFloorValueToSet.isEmpty() ? "0" : _cpmFloorValueToSet) + "@" + isCPMFloorUsed;
            _maxAds.sendAdTracking("app_open", "request", Mediation.getInstance().getScreen(),
                    sendAdTrackValue1, sendAdTrackValue2, adUnitId);
        });

        return _maxMediationMultipleAppOpen.load(adObj);
    }

    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + ad.getPlacement() +  ": onAdClicked");
    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + ad.getPlacement() +  ": onAdDisplayFailed: error: " + error.getMessage());
    }

    /**
     * Stores the unit back if it is an app-open unit. Otherwise it asks MaxAds for the unit, and
     * if neither knows the id it returns after setting only the playing flag.
     */
    public void onAdDisplayed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        _isAdPlaying = true;
        AdUnit adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        String networkInfo = null;
        String msgContent = null;
        if (adUnit != null) {
            _maxMediationMultipleAppOpen.updateNameToAdUnitMap(adUnit.getName(), (AdUnitAo) adUnit);
        } else {
            adUnit = _maxAds.getAdUnitForAdUnitId(ad.getAdUnitId());
        }

        if (adUnit == null) {
            return;
        }

        // Form is "itCpm@cpm1@cpm2…", with the loaded app-open CPMs in name order.
        String cpmString = _maxAds.getMaxITCpm() + "@" + getAllAppOpenAvailableCpm();

        msgContent = ad.getNetworkName() + "@";
        try {
            // Locale.US keeps the decimal point as "." whatever the device locale, so the
            // "@"-separated tracking value parses the same everywhere.
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.6f", ad.getRevenue());
            msgContent += formatter.toString();
            formatter.close();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }

        networkInfo =
                adUnit.getAdUnitId() +
                        "@" + ad.getNetworkPlacement() +
                        "@";
        if (ad.getWaterfall() != null) {
            networkInfo +=
                    ad.getWaterfall().getName();
        }

        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "view_cpm",
                cpmString, msgContent, networkInfo);
    }

    /**
     * Clears the playing flag and the unit's current-use marker, then asks MaxAds for bids for the
     * hidden unit's name.
     */
    public void onAdHidden(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + ad.getPlacement() +  ": onAdHidden");
        _isAdPlaying = false;
        AdUnit adUnit = _maxAds.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        adUnit.resetCurrentlyUsedAs();
        // When a unit other than app_open_0 is hidden, reLoadAppOpenAd is called. That method
        // destroys and reloads app_open_0, not the unit that was hidden.
        if (!adUnit.getName().equals(getFirstAppOpenName())) {
            reLoadAppOpenAd(ad);
        }
        _maxAds.getBids(adUnit.getName());
    }

    public void onAdLoadFailed(String adUnitId, MaxError error) {
        AdUnitAo adUnit = _maxMediationMultipleAppOpen.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: onAdLoadFailed: adUnit is null " + adUnitId);
            return;
        }
        _maxMediationMultipleAppOpen.updateNameToAdUnitMap(adUnit.getName(), adUnit);
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + adUnit.getName() + ": appOpen failed to load: " + error);

        int retryAttempt = adUnit.getRetryAttempt();
        // Retry delay is min(64, 2^retryAttempt) seconds: attempt 0 → 1 s, 3 → 8 s, 6 or more → 64
        // s. The attempt counter is read from the unit and is not changed here.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.min(64.0, Math.pow(2, retryAttempt)));

        Log.d("DTC2", "mediation log: max: multiple appOpen: " + adUnit.getName() + ": load failure, retry after: " + delayMillis + " " + adUnit.getRetryAttempt());
        String networkInfo = adUnit.getAdUnitId() +
                "@";
        if (error.getWaterfall() != null) {
            networkInfo +=
                    error.getWaterfall().getName();
        }
        // The error text is cut to at most 50 characters for the tracking value.
        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(), error.toString().substring(0, Math.min(50, error.toString().length())), networkInfo);
        // After the delay, it tracks the retry and calls load again with the unit's current id.
        // That load goes through the same guards, so an already loaded and ready unit is not
        // reloaded.
        new Handler().postDelayed(() -> {

                    String retryNetworkInfo = adUnit.getAdUnitId() +
                            "@";
                    if (error.getWaterfall() != null) {
                        retryNetworkInfo +=
                                error.getWaterfall().getName();
                    }
                    _maxAds.sendAdTrackingWithAdUnitId(adUnit, "retry", "" + adUnit.getRetryAttempt(), "", retryNetworkInfo);
                    load(adUnit.getAdUnitId());
                },
                delayMillis
        );
    }

    /**
     * Treats the ad as loaded only when the MAX object reports isReady. Only then are the CPM and
     * loaded flag set. Either way it reports the status to Mediation and tracks "load" or
     * "load_s_fail".
     */
    public void onAdLoaded(MaxAd ad) {
        if (ad == null) {
            return;
        }
        // Shows the revenue ×1000, rounded to six decimals in US format, only in the log.
        Log.d("DTC2", "mediation log: max: multiple appOpen: onAdLoaded: id " + ad.getAdUnitId() + ", network " + ad.getNetworkName() + " revenue " + Double.parseDouble(new Formatter(Locale.US).format("%.6f", ad.getRevenue() * 1000).toString()));
        AdUnitAo adUnit = _maxMediationMultipleAppOpen.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: onAdLoaded: adUnit is null " + ad.getAdUnitId());
            return;
        }
        MaxAppOpenAd maxAppOpenAd = (MaxAppOpenAd) _maxMediationMultipleAppOpen.getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (maxAppOpenAd == null) {
            return;
        }
        boolean isReady = maxAppOpenAd.isReady();
        String event = "";
        if (isReady) {
            adUnit.setCpm(ad.getRevenue());
            adUnit.setLoaded(true);
            _maxMediationMultipleAppOpen.updateNameToAdUnitMap(adUnit.getName(), adUnit);
            event = "load";
        } else {
            Log.d("DTC2", "mediation log: max: multiple appOpen: " + adUnit.getName() + ": is loaded: fail" + ad.getNetworkName() + " - " + adUnit.getAdUnitId());
            event = "load_s_fail";
        }//send callback to mediation for load
        Mediation.getInstance().updateAdUnitLoadStatus(isReady, adUnit);
        String networkInfo = adUnit.getAdUnitId() +
                "@" + ad.getNetworkPlacement() +
                "@";
        if (ad.getWaterfall() != null) {
            networkInfo +=
                    ad.getWaterfall().getName();
        }

        // Counted after the flag update above, so a successful load here is included in the count.
        int count = getNumberOfLoadedAdUnits();
        boolean isAnyAdLoaded = count > 0;
        String sendAdTrackValue1 = adUnit.getAdTimeToLoad() + "@" +
                adUnit.getTimeFromLastLoad() + "@" +
                adUnit.getRequestCount() + "@" +
                isAnyAdLoaded + "@" + count;

        String msgContent = ad.getNetworkName() + "@";
        try {
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.6f", ad.getRevenue());
            msgContent += formatter.toString();
            formatter.close();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }

        _maxAds.sendAdTrackingWithAdUnitId(adUnit, event, sendAdTrackValue1, msgContent, networkInfo);
        _maxMediationMultipleAppOpen.updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    /**
     * Runs only when caching and the destroySwitch are both on, and it always acts on app_open_0.
     * It skips the work while that unit's load is in progress or it has no object. Otherwise it
     * clears the CPM and loaded flag, destroys the old object, and puts a fresh object and load in
     * its place.
     */
    public void reLoadAppOpenAd(MaxAd ad) {
        if (isCachingMultipleAppOpenOn() && _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().
                getAppOpenCachingRuntime().destroySwitch) {
            String adUnitName = getFirstAppOpenName();
            AdUnitAo adUnit = _maxMediationMultipleAppOpen.getAdUnitForName(adUnitName);
            if (adUnit == null) {
                Log.d("DTC2", "mediation log: max: multiple appOpen: reLoadAppOpenAd: adUnit is null");
                return;
            }
            if (adUnit.getLoadInProgress()) {
                Log.d("DTC2", "mediation log: max: multiple appOpen: load in progress");
                return;
            }
            MaxAppOpenAd maxAppOpenAd = (MaxAppOpenAd) _maxMediationMultipleAppOpen.getAdObjForAdUnitId(adUnit.getAdUnitId());
            if (maxAppOpenAd == null) {
                return;
            }
            // The reset is written back before destroy so the loaded count and floor no longer
            // include this unit.
            adUnit.setCpm(0);
            adUnit.setLoaded(false);
            adUnit.incDestroyCount();
            _maxMediationMultipleAppOpen.updateNameToAdUnitMap(adUnit.getName(), adUnit);
            maxAppOpenAd.destroy();
            String networkInfo = adUnit.getAdUnitId() +
                    "@";
            if (ad.getWaterfall() != null) {
                networkInfo +=
                        ad.getWaterfall().getName();
            }
            _maxAds.sendAdTrackingWithAdUnitId(adUnit, "ad_destroy", "" + adUnit.getDestroyCount(), "", networkInfo);

            Activity activity = (Activity) Mediation.getInstance().getMActivity();
            MaxAppOpenAd wAdObjMaxInit = (MaxAppOpenAd) createAppOpenAdObj(activity, adUnit.getAdUnitId());
            _maxMediationMultipleAppOpen.updateAdUnitIdToAdObjMap(adUnit.getAdUnitId(), wAdObjMaxInit);
            load(adUnit.getAdUnitId());
        }
    }

    /**
     * Fills one more unit that has no ad object. The first pass waits 0 s, and later passes wait
     * min(320, 2^(n−1)×10) seconds: n=1 → 10 s, 2 → 20 s, 5 → 160 s, 6 or more → 320 s.
     */
    public void scheduleAppOpenAdUnitInitializer(Activity activity) {
        if(!isCachingMultipleAppOpenOn()){
            return;
        }
        AppOpenAdUnitCaching cachingInstance = _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance();
        long timeToWait = _initRetryCount == 0? 0 :
                TimeUnit.SECONDS.toMillis((long) Math.min(320.0, Math.pow(2, _initRetryCount - 1) * 10));
        int minAvailMemory = cachingInstance.getAppOpenCachingRuntime().minMemoryAvailable;
        // Free memory is sampled now, when the pass is scheduled, not when the delayed block runs.
        long availMemory = DeviceInfo.getAvailableMemory(activity);

        AdUnitAo adUnitAo = getAdUnitWithNullAdObj();
        String allocatedSlotValue = _initRetryCount + "@" + timeToWait + "@" + availMemory;
        Log.d("DTC2", "mediation log: max: multiple appOpen: init logic: _maxAppOpenAdUnitsAllowed: " + _maxAppOpenAdUnitsAllowed + " " + _maxMediationMultipleAppOpen);
        // Stops when no slots are left or no unit is waiting. Completion is tracked only in the
        // second case, because the other path tracks it in initialiseAdUnit.
        if (_maxAppOpenAdUnitsAllowed <= 0 || (adUnitAo == null)) {
            //no more init can be done
            if (adUnitAo == null) {
                fireAdUnitInitCompletedTracking();
            }
            return;
        }
        // Raised before posting, so a memory failure that reschedules waits one step longer.
        _initRetryCount++;
        new Handler().postDelayed(() -> {
            Log.d("DTC2", "mediation log: max: multiple appOpen: init logic: availableMemory: " + availMemory + " " + minAvailMemory);
            int maxAoAdUnitsAllowed = _maxAds.getMaxFeatureControllerInstance().getAppOpenCachingInstance().getAppOpenCachingRuntime().maxAdUnitsAllowed;
            // The +1 counts the unit about to be created, so the tracked value shows the count
            // after this init.
            int initialisedAdUnits = this.getNumberOfAdUnitsInitialised() + 1;//update current count
            String initialisationCount = maxAoAdUnitsAllowed + "@" + initialisedAdUnits;
            String adUnitDetails = adUnitAo.getAdUnitId() + "@" + adUnitAo.getName();

            // A minimum of -1 turns the memory check off. Otherwise free memory must be strictly
            // above the minimum.
            if (minAvailMemory == -1 || availMemory > minAvailMemory) {
                Log.d("DTC2", "mediation log: max: multiple appOpen: init logic");
                //inits are allowed, and
                //device have sufficient memory, take next available slot and initialise the same
                _maxAppOpenAdUnitsAllowed--;//controls init
                _initRetryCount = 0;//resetting wait timing
                _maxAds.sendAdTracking("app_open", "ad_unit_init", initialisationCount, "success", allocatedSlotValue, adUnitDetails);
                _maxAds.sendCustomAdUnitInitTracking("app_open_init");

                // initialiseAdUnit with updateIfFull schedules the next pass 30 s later, or fires
                // completion if this used the last slot.
                initialiseAdUnit(activity, adUnitAo.getName(), adUnitAo.getAdUnitId(), true, true); //inits with create adUnit and adObj
            } else {
                //init is allowed, but device doesn't have sufficient memory for next adObj creation
                _maxAds.sendAdTracking("app_open", "ad_unit_init", initialisationCount, "failed", allocatedSlotValue, adUnitDetails);
                // Too little memory: it retries the same search with the longer backoff step.
                scheduleAppOpenAdUnitInitializer(activity);//recheck for next slot.
            }
        }, timeToWait);
    }

    /**
     * Expects "historicAvg" as a numeric string. A missing or null argument leaves
     * historicAvgValue unchanged, and a parse or cast error is logged while the old value is kept.
     */
    public void setCachingMultipleAppOpenDynamicBid(MethodCall paramMethodCall) {
        Log.d(
                "DTC2", "mediation log: max" +
                        ": multiple appOpen: setCachingMultipleAppOpenDynamicBid: " + paramMethodCall.arguments()
        );

        try {

            if (paramMethodCall.hasArgument("historicAvg")) {
                String historicAvgValueStr = (String) paramMethodCall.argument("historicAvg");
                if (historicAvgValueStr != null) {
                    historicAvgValue = Double.parseDouble(historicAvgValueStr);
                    Log.d("DTC2", "mediation log: max: multiple appOpen: historicAverageValue: " + historicAvgValue);
                }

            }

        } catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Shows the named unit only if the model reports it available. A not-ready unit is tracked as
     * view_error together with the current online state.
     */
    public boolean showAd(String name) {
        AdUnitAo adUnit = _maxMediationMultipleAppOpen.getAdUnitForName(name);
        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: " + name + ": ad unit is null");
            return false;
        }
        if (isAdUnitAvailable(adUnit)) {
            Log.d("DTC2", "mediation log: max: multiple appOpen: " + name + ": is ready and is shown");
            return _maxMediationMultipleAppOpen.showAdForAdUnit(adUnit);
        }
        Log.d("DTC2", "mediation log: max: multiple appOpen: " + name + ": is not ready and not shown");
        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "view_error", "", "" + PSUtil.isOnline(), adUnit.getAdUnitId());
        return false;
    }

    /**
     * Null is ignored and the earlier config stays in place. The stored object is read only on the
     * next init call.
     */
    public void updateAdUnit(JSONObject _adUnit) {
        if (_adUnit == null) {
            return;
        }
        this.adUnitIdObj = _adUnit;
    }

}
