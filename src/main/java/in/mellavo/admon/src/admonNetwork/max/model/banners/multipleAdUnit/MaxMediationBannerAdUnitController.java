/*
 * Manages a pool of adaptive banner views for several mediation ad units, each known by a name and
 * an ad unit id. setMultipleBannersCachingData switches the feature on and sets its limits and
 * intervals. initialiseAdUnit then registers each unit, with either a live view or a null
 * placeholder. Every live initialisation loads the unit and, 30 seconds later, calls
 * scheduleBannerAdUnitInitializer, which picks the next placeholder, checks free memory and
 * initialises it in turn, retrying with backoff. Three maps (id to name, name to unit, id to view)
 * are the shared state that all the lookups, counts and teardown read.
 */
package in.mellavo.admon.src.admonNetwork.max.model.banners.multipleAdUnit;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitBanner;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.supplemental.MediationConstants;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

/**
 * The name and id maps are filled together by initialiseAdUnit; callers that update only one of
 * them leave the id, name and view lookups out of step.
 */
public class MaxMediationBannerAdUnitController {

    private final MaxMediationMultipleBanners _maxMediationMultipleBanners;
    private final MaxAds _maxAds;
    /**
     * Reverse index used to turn an id from a view or callback into the unit's name.
     */
    private final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private final HashMap<String, AdUnitBanner> _nameToAdUnitMap = new HashMap<>();
    /**
     * A key whose value is null is a unit that is registered but has no view yet;
     * getAdUnitWithNullAdView looks for exactly these entries, and getNumberOfAdUnitsInitialised
     * skips them.
     */
    private final HashMap<String, MaxAdView> _adUnitIdToViewMap = new HashMap<>();

    /**
     * Free-memory floor compared against DeviceInfo.getAvailableMemory; -1 switches the check off,
     * and the default 0 lets any positive reading pass.
     */
    private int _memoryThreshold = 0;
    /**
     * Remaining initialisations the scheduler may still perform; it starts one below
     * _totalAdUnitsAllowedInSession and is decremented on each success.
     */
    private int _maxBannerAdUnitsAllowed = 0;
    private int _refreshInterval = 0;
    private int _reloadInterval = 0;
    private int _bannerThreshold = 0;
    /**
     * Tracking for pcf_set is sent only when this equals 1; the default -1 keeps it off until
     * configured.
     */
    private int _fireTrackingForFeature = -1;
    private boolean _multipleBannerCachingOn = false;
    private int _totalAdUnitsAllowedInSession = 0;
    private boolean _sequentialLoadSwitch = false;
    /**
     * Replaced as a whole when a valid "crin" string arrives, so entries from an earlier
     * configuration do not survive.
     */
    private HashMap<String, Pair<Integer, Integer>> customRefreshIntervalNetworks = new HashMap<>(); // {networkAbbreviation, (refreshInterval, reloadInterval)}
    /**
     * Counts consecutive scheduler passes without a successful initialisation and drives the
     * backoff delay; reset to 0 after each success.
     */
    private int _initRetryCount = 0;

    public MaxMediationBannerAdUnitController(final MaxMediationMultipleBanners maxMediationCachedBanners, final MaxAds maxAds) {
        _maxMediationMultipleBanners = maxMediationCachedBanners;
        _maxAds = maxAds;
    }

    /**
     * Builds a hidden, non-refreshing banner view that is already attached to the activity's
     * content root, so later code only has to load it and make it visible.
     */
    private MaxAdView createBannerAdView(final Activity activity, final String adUnitId) {
        // Create a new banner instance
        MaxAdView adView = new MaxAdView(adUnitId, activity);
        adView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        adView.setExtraParameter("adaptive_banner", "true");

        // The adaptive banner height comes back in dp and is converted to pixels, because layout
        // params take pixels; the width fills the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        final boolean isBannerAtTop = AdsGameSpecific.getIsBannerAtTop();

        if (isBannerAtTop) {
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }

        adView.setLayoutParams(layoutParams);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // Added to the root at once, so it occupies the top or bottom slot chosen above even while
        // hidden.
        rootView.addView(adView);
        // Hiding and stopping auto-refresh run on the UI thread, so the view neither shows nor
        // refreshes on its own until other code starts it.
        activity.runOnUiThread(() -> {
            adView.setVisibility(View.GONE);
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        });

        Log.i("DTC2", "mediation log: max: multiple banners: init logic: view is created: " + adUnitId);

        // Revenue, load and review callbacks all go to the shared MaxAds instance, which finds the
        // unit again by its id.
        adView.setRevenueListener(_maxAds);
        adView.setListener(_maxAds);
        adView.setAdReviewListener(_maxAds);
        return adView;
    }

    /**
     * Returns the placeholder unit whose name sorts first, so units are brought up in a fixed
     * alphabetical order; for example, placeholders "b2" and "a1" give "a1" first. Names whose id
     * has a live view, or no view entry at all, are skipped.
     */
    private AdUnitBanner getAdUnitWithNullAdView() {
        String selectedAdUnitId = "";
        List<String> adUnitNames = new ArrayList<>(_nameToAdUnitMap.keySet());
        Collections.sort(adUnitNames);

        for (String adUnitIdName : adUnitNames) {
            AdUnitBanner adUnit = _nameToAdUnitMap.get(adUnitIdName);
            if (adUnit != null && _adUnitIdToViewMap.containsKey(adUnit.getAdUnitId()) && _adUnitIdToViewMap.get(adUnit.getAdUnitId()) == null) {
                selectedAdUnitId = adUnit.getAdUnitId();
                break;
            }
        }
        return getAdUnitForAdUnitId(selectedAdUnitId);
    }

    /**
     * Tears down a unit only when it has a live view: the view is detached from its parent,
     * destroyed, and the unit is dropped from all three maps. A placeholder with a null view
     * returns false and stays registered, and any exception is logged and also yields false.
     */
    public boolean deInitAdUnit(AdUnit adUnit) {
        try {
            if (_adUnitIdToViewMap.containsKey(adUnit.getAdUnitId())) {
                MaxAdView maxAdView = _adUnitIdToViewMap.get(adUnit.getAdUnitId());
                if (maxAdView != null) {
                    // Detaching first keeps the destroyed view out of the layout tree.
                    if (maxAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
                    }
                    maxAdView.destroy();
                    _adUnitIdToViewMap.remove(adUnit.getAdUnitId());
                    _adUnitIdToNameMap.remove(adUnit.getAdUnitId());
                    _nameToAdUnitMap.remove(adUnit.getName());

                    Log.d("DTC2", "mediation log: max: cait: destroyed banner adUnit successfully " + adUnit.getName());
                    return true;
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Resolves id to name to unit in two map lookups; an unknown id returns null rather than
     * throwing.
     */
    public AdUnitBanner getAdUnitForAdUnitId(final String adUnitId) {
        try {
            final String adUnitKey = getNameForAdUnitId(adUnitId);
            if (adUnitKey != null) {
                return getAdUnitForName(adUnitKey);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            Analytics.logException(ex);
        }
        return null;
    }

    /**
     * Null both for an unknown name and for a name that is mapped to null.
     */
    public AdUnitBanner getAdUnitForName(final String name) {
        if (!_nameToAdUnitMap.containsKey(name)) return null;
        return _nameToAdUnitMap.get(name);
    }

    public MaxAdView getAdViewForAdUnitId(final String adUnitId) {
        if (!_adUnitIdToViewMap.containsKey(adUnitId)) return null;
        return _adUnitIdToViewMap.get(adUnitId);
    }

    /**
     * Null when the name is unknown or the unit is still a placeholder.
     */
    public MaxAdView getAdViewForAdUnitName(final String adUnitName) {
        try {
            final AdUnitBanner adUnit = getAdUnitForName(adUnitName);
            if (adUnit != null) {
                return getAdViewForAdUnitId(adUnit.getAdUnitId());
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            Analytics.logException(ex);
        }
        return null;
    }

    /**
     * Resolves the refresh interval in priority order: a positive limited-init banner interval
     * from the feature controller wins for every network; next, a custom pair for the network's
     * abbreviation; otherwise the configured default. For example, a name that matches a key with
     * abbreviation "x" while "crin" held "x@30@60" gives 30.
     */
    public int getBannerRefreshInterval(final String adUnitNetworkName) {
        if (Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitEnabled()) {
            int limitedAdTypesInitRefreshInterval = Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitBannerRefreshInterval();
            if (limitedAdTypesInitRefreshInterval > 0) {
                return limitedAdTypesInitRefreshInterval;
            }
        }

        if (MediationUtil.isStringValid(adUnitNetworkName)) {
            String sanitizedAdUnitNetworkName = MediationUtil.sanitizeData(adUnitNetworkName.toLowerCase());
            String abbreviation = "";

            for (String key : MediationConstants.NETWORK_NAMES_ABBREVIATIONS.keySet()) {
                // The match goes both ways: the lowercased, sanitised network name may contain the
                // key or lie inside it. The first key hit while iterating the map decides the
                // abbreviation.
                if (key.contains(sanitizedAdUnitNetworkName) || sanitizedAdUnitNetworkName.contains(key)) {
                    abbreviation = MediationConstants.NETWORK_NAMES_ABBREVIATIONS.get(key);
                    break;
                }
            }

            if (MediationUtil.isStringValid(abbreviation)) {
                if (customRefreshIntervalNetworks.containsKey(abbreviation)) {
                    Pair<Integer, Integer> refreshReloadIntervalPair = customRefreshIntervalNetworks.get(abbreviation);
                    if (refreshReloadIntervalPair != null) {
                        return refreshReloadIntervalPair.first;
                    }
                }
            }
        }

        return _refreshInterval;
    }

    /**
     * Follows the same lookup order as getBannerRefreshInterval but returns the second value of
     * the custom pair; with "x@30@60" that gives 60, and without a match it gives the configured
     * reload interval. The first check reads the limited-init refresh interval here as well.
     */
    public int getBannerReloadInterval(final String adUnitNetworkName) {
        if (Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitEnabled()) {
            int limitedAdTypesInitRefreshInterval = Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitBannerRefreshInterval();
            if (limitedAdTypesInitRefreshInterval > 0) {
                return limitedAdTypesInitRefreshInterval;
            }
        }

        if (MediationUtil.isStringValid(adUnitNetworkName)) {
            String sanitizedAdUnitNetworkName = MediationUtil.sanitizeData(adUnitNetworkName.toLowerCase());
            String abbreviation = "";

            for (String key : MediationConstants.NETWORK_NAMES_ABBREVIATIONS.keySet()) {
                if (key.contains(sanitizedAdUnitNetworkName) || sanitizedAdUnitNetworkName.contains(key)) {
                    abbreviation = MediationConstants.NETWORK_NAMES_ABBREVIATIONS.get(key);
                    break;
                }
            }

            if (MediationUtil.isStringValid(abbreviation)) {
                if (customRefreshIntervalNetworks.containsKey(abbreviation)) {
                    Pair<Integer, Integer> refreshReloadIntervalPair = customRefreshIntervalNetworks.get(abbreviation);
                    if (refreshReloadIntervalPair != null) {
                        return refreshReloadIntervalPair.second;
                    }
                }
            }
        }

        return _reloadInterval;
    }

    public int getBannerThreshold() {
        return _bannerThreshold;
    }

    public String getNameForAdUnitId(final String adUnitId) {
        if (!_adUnitIdToNameMap.containsKey(adUnitId)) return null;
        return _adUnitIdToNameMap.get(adUnitId);
    }

    /**
     * Hands out the live map itself, so changes made by callers act directly on this controller's
     * state.
     */
    public HashMap<String, AdUnitBanner> getNameToAdUnitMap() {
        return _nameToAdUnitMap;
    }

    /**
     * Counts only non-null views, so placeholders and units torn down by deInitAdUnit are not
     * included.
     */
    public int getNumberOfAdUnitsInitialised() {
        int numAdUnits = 0;
        try {
            for (Map.Entry<String, MaxAdView> bannerAdViewEntry : _adUnitIdToViewMap.entrySet()) {
                MaxAdView maxAdView = bannerAdViewEntry.getValue();
                if (maxAdView != null) numAdUnits++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return numAdUnits;
    }

    public int getTotalAdUnitsAllowedInSession() {
        return _totalAdUnitsAllowedInSession;
    }

    /**
     * With initAdView false, the unit is only registered with a null view, to be picked up later
     * by the scheduler. With true, a view is created and loaded at once, and the next scheduler
     * pass is posted 30 seconds later, so each success chains into the following one.
     */
    public void initialiseAdUnit(final Activity activity, final String adUnitName, final String adUnitId, final boolean initAdView) {
        final AdUnitBanner adUnit = new AdUnitBanner(3, adUnitName, 2, adUnitId, "banner", "max_banner", 2, 1);
        // Both lookup maps are filled before the view exists, so listener callbacks fired by the
        // load below can already resolve this id to its unit.
        updateNameToAdUnitMap(adUnitName, adUnit);
        updateAdUnitIdToNameMap(adUnitId, adUnitName);
        Log.d("DTC2", "mediation log: multiple banners: init logic: initialiseAdUnit: " + adUnit.getJSONObject().toString());

        if (initAdView) {
            try {
                Track.trackCounter("ad_tracking_debug", "multiple_banners", "ad_unit_init", adUnitName, adUnitId, "success", "", "", "");
            } catch (Exception e) {
                Analytics.logException(e);
            }

            updateAdUnitIdToViewMap(adUnitId, createBannerAdView(activity, adUnitId));
            _maxMediationMultipleBanners.load(adUnitId, false);

            Log.d("DTC2", "mediation log: multiple banners: init logic: scheduleBannerAdUnitInitializer");
            long initPending = TimeUnit.SECONDS.toMillis(30);
            // The Handler is made on the calling thread, so that thread needs a Looper; the
            // delayed pass re-reads the feature flag and the remaining allowance when it runs.
            new Handler().postDelayed(() -> scheduleBannerAdUnitInitializer(activity), initPending);
        } else {
            updateAdUnitIdToViewMap(adUnitId, null);
        }
    }

    public boolean isMultipleBannerCachingOn() {
        return _multipleBannerCachingOn;
    }

    /**
     * Only clears the flag: later scheduler calls return at once, while initialisations already
     * posted still run.
     */
    public void resetMultipleBannerCachingStatus(final String reason) {
        _multipleBannerCachingOn = false;
        try {
            Track.trackCounter("ad_tracking_debug", "multiple_banners", "feature_reset", reason, "", "", "", "", "");
        } catch (final Exception ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Takes one step of the sequential initialiser. If the allowance is positive and a placeholder
     * exists, it waits the backoff delay, then initialises the unit when memory allows, or records
     * a failure and retries. Otherwise it reports completion. Memory is sampled before the delay,
     * so the check uses that earlier reading.
     */
    public void scheduleBannerAdUnitInitializer(final Activity activity) {
        if (!_multipleBannerCachingOn) return;
        long initPending = 0;

        // exponential backoff: 10s, 20s, 40s ... capped at 160s
        if (_initRetryCount != 0) {
            // With retry counts 1, 2, 3, 4, 5, 6 the delay is 10, 20, 40, 80, 160 and 160 seconds;
            // count 0 runs immediately.
            initPending = TimeUnit.SECONDS.toMillis((long) Math.min(10.0 * Math.pow(2, _initRetryCount - 1), 160.0));
        }
        final long availableMemory = DeviceInfo.getAvailableMemory(activity);

        final AdUnitBanner adUnit = getAdUnitWithNullAdView();
        // The tracking string reads "total@initialised", for example "3@1".
        final String adInitInfo = _totalAdUnitsAllowedInSession + "@" + getNumberOfAdUnitsInitialised();
        final String conditionInfo = _initRetryCount + "@" + initPending + "@" + availableMemory;

        Log.d("DTC2", "mediation log: multiple banners: init logic: _maxBannerAdUnitsAllowed: " + initPending + " " + _maxMediationMultipleBanners);
        if (_maxBannerAdUnitsAllowed > 0 && adUnit != null) {
            // Incremented before the attempt, so a failure makes the next call wait longer, and a
            // success sets it back to 0 inside the callback.
            _initRetryCount++;

            new Handler().postDelayed(() -> {
                Log.d("DTC2", "mediation log: multiple banners: init logic: availableMemory: " + availableMemory + " " + _memoryThreshold);
                final String adUnitInfo = adUnit.getAdUnitId() + "@" + adUnit.getName();
                // On success, initialiseAdUnit itself schedules the next pass 30 seconds later, so
                // this branch does not reschedule.
                if (_memoryThreshold == -1 || availableMemory > _memoryThreshold) {
                    Log.d("DTC2", "mediation log: multiple banners: init logic");

                    initialiseAdUnit(activity, adUnit.getName(), adUnit.getAdUnitId(), true);

                    _maxAds.sendAdTracking("multiple_banners", "ad_unit_init", adInitInfo, "success", conditionInfo, adUnitInfo);
                    _maxAds.sendCustomAdUnitInitTracking("banner_init");
                    _maxBannerAdUnitsAllowed--;
                    _initRetryCount = 0;
                } else {
                    _maxAds.sendAdTracking("multiple_banners", "ad_unit_init", adInitInfo, "failed", conditionInfo, adUnitInfo);
                    // The retry picks again from the placeholders, so the same unit comes back
                    // while it is still first in name order.
                    scheduleBannerAdUnitInitializer(activity);
                }
            }, initPending);
        } else {
            Log.d("DTC2", "mediation log: multiple banners: init logic: init completed for all adUnits");
            _maxAds.sendAdTracking("multiple_banners", "ad_unit_init", adInitInfo, "completed", "", "");
        }
    }

    /**
     * Applies a price ceiling and floor to a view whose id belongs to a known unit. Null arguments
     * or an unknown unit make it return without changes. Empty strings become 1000.0 and 0.0, so
     * "" and "0.5" set a ceiling of 1000.0 and a floor of 0.5.
     */
    public void setDynamicBidForAdView(final MaxAdView adView, final String priceCeiling, final String priceFloor) {
        if (adView == null || priceCeiling == null || priceFloor == null) return;

        final AdUnitBanner adUnit = getAdUnitForAdUnitId(adView.getAdUnitId());
        if (adUnit == null) return;

        Log.d("DTC2", "mediation log: max: multiple banners: setPriceCeiling data " + adView.getAdUnitId() + " " + priceCeiling + " " + priceFloor);

        String priceCeilVal = !priceCeiling.equals("") ? priceCeiling : "1000.0";
        adView.setExtraParameter("mCv4b", priceCeilVal);
        String priceFloorVal = !priceFloor.equals("") ? priceFloor : "0.0";
        adView.setExtraParameter("jC7Fp", priceFloorVal);

        // Precaching is disabled for each such view unless the sequential-load switch was set to
        // "1".
        if (!_sequentialLoadSwitch) {
            adView.setExtraParameter("disable_precache", "true");
        }

        // The values are also kept on the unit object so that CPM reports and tracking can read
        // them back; the re-put keeps the name map pointing at this same unit.
        adUnit.setCpmCeil(priceCeilVal);
        adUnit.setCpmFloor(priceFloorVal);
        updateNameToAdUnitMap(adUnit.getName(), adUnit);

        if (shouldFireTrackingForFeature()) {
            try {
                String adInitInfo = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                String priceInfo = priceCeilVal + "@" + priceFloorVal;
                String adInfo = _maxMediationMultipleBanners.getCPMDataForAllAdUnits();
                String adUnitInfo = adUnit.getAdUnitId() + "@" + adUnit.getName();
                _maxAds.sendAdTracking("multiple_banners", "pcf_set", adInitInfo, priceInfo, adInfo, adUnitInfo);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
    }

    /**
     * Turns the feature on, even if parsing fails, and reads optional string arguments. Each
     * present, non-null argument overwrites its setting, and absent ones keep earlier values. All
     * values parse in one try block, so a non-numeric value stops every setting after it, and the
     * crin map is kept.
     */
    public void setMultipleBannersCachingData(MethodCall params) {
        _multipleBannerCachingOn = true;
        try {
            Track.trackCounter("ad_tracking_debug", "multiple_banners", "feature_enabled", params.toString(), "", "", "", "", "");
        } catch (final Exception ex) {
            Analytics.logException(ex);
        }

        Log.d("DTC2", "mediation log: multiple banners: setMultipleBannersCachingData: " + params.arguments().toString());
        try {
            // minimum free memory
            if (params.hasArgument("minMemory")) {
                String minMemory = (String) params.argument("minMemory");
                if (minMemory != null) {
                    _memoryThreshold = Integer.parseInt(minMemory);
                }
            }

            if (params.hasArgument("maxBannerAdUnits")) {
                String maxBannerAdUnits = (String) params.argument("maxBannerAdUnits");
                if (maxBannerAdUnits != null) {
                    // With "3", the total becomes 3 and the scheduler allowance 2. Since the
                    // scheduler runs only while the allowance is above zero, it initialises at
                    // most two units.
                    _maxBannerAdUnitsAllowed = Integer.parseInt(maxBannerAdUnits);
                    _totalAdUnitsAllowedInSession = _maxBannerAdUnitsAllowed;
                    _maxBannerAdUnitsAllowed--;
                }
            }

            if (params.hasArgument("refreshInterval")) {
                String refreshInterval = (String) params.argument("refreshInterval");
                if (refreshInterval != null) {
                    _refreshInterval = Integer.parseInt(refreshInterval);
                }
            }
            if (params.hasArgument("reloadInterval")) {
                String reloadInterval = (String) params.argument("reloadInterval");
                if (reloadInterval != null) {
                    _reloadInterval = Integer.parseInt(reloadInterval);
                }
            }

            if (params.hasArgument("bannerThreshold")) {
                String bannerThreshold = (String) params.argument("bannerThreshold");
                if (bannerThreshold != null) {
                    _bannerThreshold = Integer.parseInt(bannerThreshold);
                }
            }

            if (params.hasArgument("fireTracking")) {
                String fireTracking = (String) params.argument("fireTracking");
                if (fireTracking != null) {
                    _fireTrackingForFeature = Integer.parseInt(fireTracking);
                }
            }

            if (params.hasArgument("sequentialLoadSwitch")) {
                String sequentialLoadSwitch = (String) params.argument("sequentialLoadSwitch");
                if (sequentialLoadSwitch != null) {
                    // Only the exact string "1" switches sequential loading on; any other value
                    // switches it off.
                    _sequentialLoadSwitch = sequentialLoadSwitch.equals("1");
                }
            }

            // Parses "network@refresh@reload" items joined by "^", for example "a@30@60^b@45@90".
            // Any item with fewer than three parts rejects the whole string and keeps the old map.
            // A null value replaces the map with an empty one.
            if (params.hasArgument("crin")) {
                String crin_key_name = "crin";
                boolean isValidCrin = true;
                HashMap<String, Pair<Integer, Integer>> customRefreshIntervalNetworksTemp = new HashMap<>();
                String customRefreshIntervalNetworksData = (String) params.argument(crin_key_name);
                if (customRefreshIntervalNetworksData != null) {
                    // format: network@refresh@reload^network@refresh@reload...
                    String[] customRefreshIntervalNetworksDataSplit = customRefreshIntervalNetworksData.split("\\^");

                    for (String crinItem : customRefreshIntervalNetworksDataSplit) {
                        String[] crinItemSplit = crinItem.split("@");
                        if (crinItemSplit.length < 3) {
                            isValidCrin = false;
                            break;
                        }

                        int refreshInterval = Integer.parseInt(crinItemSplit[1]);
                        int reloadInterval = Integer.parseInt(crinItemSplit[2]);
                        // A repeated network key keeps the values of its last occurrence.
                        customRefreshIntervalNetworksTemp.put(crinItemSplit[0], new Pair<>(refreshInterval, reloadInterval));
                    }
                }
                if (isValidCrin) {
                    customRefreshIntervalNetworks = customRefreshIntervalNetworksTemp;
                }
            }

            for (String key : customRefreshIntervalNetworks.keySet()) {
                Log.d("DTC2", "mediation log: bmc: custom interval networks " + key + " " + customRefreshIntervalNetworks.get(key).second + " " + customRefreshIntervalNetworks.get(key).first);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    public boolean shouldFireTrackingForFeature() {
        return _fireTrackingForFeature == 1;
    }

    /**
     * Overwrites any earlier name for the same id.
     */
    public void updateAdUnitIdToNameMap(final String adUnitId, final String adUnitName) {
        _adUnitIdToNameMap.put(adUnitId, adUnitName);

        Log.d("DTC2", "mediation log: max: multiple banners: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap);
    }

    /**
     * Passing null registers or resets a placeholder that the scheduler will later fill.
     */
    public void updateAdUnitIdToViewMap(final String adUnitId, final MaxAdView adView) {
        _adUnitIdToViewMap.put(adUnitId, adView);

        Log.d("DTC2", "mediation log: max: multiple banners: updateAdUnitIdToViewMap: " + _adUnitIdToViewMap);
    }

    /**
     * Re-putting the same object is harmless, and setDynamicBidForAdView relies on this to log the
     * updated unit.
     */
    public void updateNameToAdUnitMap(final String adUnitName, final AdUnitBanner adUnit) {
        _nameToAdUnitMap.put(adUnitName, adUnit);
        AdUnit mAdUnit = _nameToAdUnitMap.get(adUnitName);

        if (mAdUnit != null) {
            Log.d("DTC2", "mediation log: max: multiple banners: updateNameToAdUnitMap: " + mAdUnit.getJSONObject().toString());
        }
    }
}
