/*
 * Tracks several banner ad units for the AppLovin MAX SDK and creates their banner views one at a
 * time. Three maps link ad unit id to placement name, name to AdUnit, and ad unit id to view. An
 * id mapped to a null view is registered but has no view yet. setMultipleBannersCachingData
 * switches caching on and sets the limits. initialiseAdUnit registers a unit and, when loading
 * automatically, builds a hidden view, asks the multiple-banners object to load it and calls
 * scheduleBannerAdUnitInitializer 30 seconds later. That method initialises the next unit without
 * a view and repeats while the allowance lasts and memory permits.
 */
package in.mellavo.admon.src.admonNetwork.max.model.banners;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.common.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

public class MaxMediationBannerAdUnitController {

    private final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private final HashMap<String, AdUnit> _nameToAdUnitMap = new HashMap<>();
    /**
     * A key present with a null value means registered but not yet created;
     * getAdUnitWithNullAdView and getNumberOfAdUnitsInitialised both rely on this difference
     * between a null value and a missing key.
     */
    private final HashMap<String, MaxAdView> _adUnitIdToViewMap = new HashMap<>();
    private final MaxMediationMultipleBanners _maxMediationMultipleBanners;
    /**
     * Compared with DeviceInfo.getAvailableMemory before each scheduled init; -1 turns the check
     * off, and with the default 0 only a reading of 0 or less blocks an init.
     */
    private int _memoryThreshold = 0;
    /**
     * Remaining number of scheduled inits; it drops by one after each success, and scheduling
     * stops once it reaches zero or below.
     */
    private int _maxBannerAdUnitsAllowed = 0;
    private int _refreshInterval = 0;
    private int _reloadInterval = 0;
    private int _bannerThreshold = 0;
    /**
     * Stays -1 until configured; price-ceiling tracking fires only when this is exactly 1.
     */
    private int _fireTrackingForFeature = -1;
    private boolean _multipleBannerCachingOn = false;
    private int _totalAdUnitsAllowedInSession = 0;
    /**
     * Drives the back-off delay in scheduleBannerAdUnitInitializer; it grows on each attempt and
     * goes back to 0 after a success.
     */
    private int _initRetryCount = 0;
    private final MaxMediationProvider _maxMediationProvider;

    //Literals
    private static final String LITERAL_TRACKING_AD_UNIT_INIT = "ad_unit_init";
    private static final String LITERAL_STATUS_SUCCESS = "success";
    private static final String LITERAL_STATUS_FAILED = "failed";
    private static final String LITERAL_STATUS_COMPLETED = "completed";
    private static final String LITERAL_TRACKING_PRICE_CEILING_SET = "pcf_set";


    public MaxMediationBannerAdUnitController(MaxMediationMultipleBanners maxMediationMultipleBanners, MaxMediationProvider maxMediationProvider) {
        _maxMediationMultipleBanners = maxMediationMultipleBanners;
        _maxMediationProvider = maxMediationProvider;
    }

    /**
     * Builds a full-width banner whose height is the adaptive banner height converted from dp to
     * pixels, pins it to the top or bottom of the activity's content view, and leaves it hidden
     * with auto-refresh stopped. The provider receives its revenue, ad and review callbacks.
     */
    private MaxAdView createBannerAdView(Activity activity, String adUnitId) {
        MaxAdView maxAdView = new MaxAdView(adUnitId, activity);
        maxAdView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        maxAdView.setExtraParameter("adaptive_banner", "true");
        // Retrieve the optimal or adaptive banner ad height in relation to the width of the device
        int bannerMaxHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();

        // Convert the height to pixel format
        int bannerMaxHeightPx = AppLovinSdkUtils.dpToPx( activity, bannerMaxHeightDp );

        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            bannerMaxHeightPx);

        // Gravity only takes effect because the content view is a FrameLayout and these are
        // FrameLayout params.
        if(AdsGameSpecific.getIsBannerAtTop())
        adViewLayoutParams.gravity = Gravity.TOP;
        else
            adViewLayoutParams.gravity = Gravity.BOTTOM;

        maxAdView.setLayoutParams(adViewLayoutParams);

        // Add MAX ad to the specified view group
        ViewGroup rootView = activity.findViewById( android.R.id.content );
        rootView.addView( maxAdView );
        // Hiding the view and pausing auto-refresh are posted to the UI thread, so they happen
        // after this method returns when it is called off that thread.
        activity.runOnUiThread(()-> {
            maxAdView.setVisibility(View.GONE);
            maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            maxAdView.stopAutoRefresh();
        });

        Log.i("DTC2", "mediation log: max: multiple banners: init logic: view is created: "+adUnitId);

        maxAdView.setRevenueListener(_maxMediationProvider);
        maxAdView.setListener(_maxMediationProvider);
        maxAdView.setAdReviewListener(_maxMediationProvider);

        return maxAdView;
    }

    /**
     * Walks the names in sorted order, so the pick is repeatable, and takes the first unit whose
     * id is registered with a null view. For example, with names "b" and "a" both pending, "a" is
     * chosen. scheduleBannerAdUnitInitializer treats a null result as nothing left to initialise.
     */
    private AdUnit getAdUnitWithNullAdView() {
        List<String> keys = new ArrayList<>(_nameToAdUnitMap.keySet());
        Collections.sort(keys);
        String adUnitId = "";
        for (String key : keys) {
            AdUnit adUnit = _nameToAdUnitMap.get(key);
            if (adUnit != null && _adUnitIdToViewMap.containsKey(adUnit.getAdUnitId())) {
                if (_adUnitIdToViewMap.get(adUnit.getAdUnitId()) == null) {
                    adUnitId = adUnit.getAdUnitId();
                    break;
                }
            }
        }
        return getAdUnitForAdUnitId(adUnitId);
    }

    /**
     * Succeeds only when a view exists: the view is detached from its parent, destroyed, and the
     * unit is removed from all three maps. A unit registered with a null view stays in the maps
     * and false is returned. Exceptions are logged and also give false.
     */
    public boolean deInitAdUnit(AdUnit adUnit){
        try{
            if(_adUnitIdToViewMap.containsKey(adUnit.getAdUnitId())){
                MaxAdView maxAdView = _adUnitIdToViewMap.get(adUnit.getAdUnitId());
                if(maxAdView != null){
                    if(maxAdView.getParent() instanceof ViewGroup){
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
        }catch (Exception e){
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Two-step lookup, id to name and then name to AdUnit; null when either map lacks the key.
     */
    public AdUnit getAdUnitForAdUnitId(String adUnitId){
        try{
            String placementName = getNameForAdUnitId(adUnitId);
            if(placementName != null)
                return getAdUnitForName(placementName);
        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    public AdUnit getAdUnitForName(String name){
        if(!_nameToAdUnitMap.containsKey(name))
            return null;
        return _nameToAdUnitMap.get(name);
    }

    /**
     * An unknown id and a registered id with no view both return null, so callers cannot tell them
     * apart from this result.
     */
    public MaxAdView getAdViewForAdUnitId(String adUnitId){
        if(!_adUnitIdToViewMap.containsKey(adUnitId))
            return null;
        return _adUnitIdToViewMap.get(adUnitId);
    }

    public MaxAdView getAdViewForPlacementName(String name){
        try{
            AdUnit adUnit = getAdUnitForName(name);
            if(adUnit != null)
                return getAdViewForAdUnitId(adUnit.getAdUnitId());
        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * The limited-init banner refresh interval wins when that mode is enabled and the value is
     * positive; otherwise the configured value is used, 0 if none was set.
     */
    public int getBannerRefreshInterval(){
        if(MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitEnabled()){
            int lInterval = MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitBannerRefreshInterval();
            if(lInterval > 0){
                return lInterval;
            }
        }
        return _refreshInterval;
    }

    /**
     * Uses the same limited-init banner refresh interval as its override when that mode is on and
     * the value is positive; otherwise it returns the configured reload interval.
     */
    public int getBannerReloadInterval(){
        if(MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitEnabled()){
            int lInterval = MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitBannerRefreshInterval();
            if(lInterval > 0){
                return lInterval;
            }
        }
        return _reloadInterval;
    }

    public int getBannerThreshold(){
        return _bannerThreshold;
    }

    public String getNameForAdUnitId(String adUnitId){
        if(!_adUnitIdToNameMap.containsKey(adUnitId))
            return null;
        return _adUnitIdToNameMap.get(adUnitId);
    }

    /**
     * Returns the live map, so changes made by a caller change this controller's state.
     */
    public HashMap<String, AdUnit> getNameToAdUnitMap(){
        return this._nameToAdUnitMap;
    }

    /**
     * Counts only entries that hold a created view; units registered with a null view are not
     * counted.
     */
    public int getNumberOfAdUnitsInitialised(){
        int initializedCount = 0;
        try{
            for(Map.Entry<String, MaxAdView> entry : _adUnitIdToViewMap.entrySet()){
                MaxAdView maxAdView = entry.getValue();
                if(maxAdView != null){
                    initializedCount++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
        }
        return initializedCount;
    }

    public int getTotalAdUnitsAllowedInSession(){
        return _totalAdUnitsAllowedInSession;
    }

    /**
     * The name and id maps are filled before any view exists. Calling again with the same name or
     * id replaces the earlier entries. Without automatic loading the view is recorded as null,
     * which makes the unit a candidate for scheduleBannerAdUnitInitializer.
     */
    public void initialiseAdUnit(Activity activity, String name, String adUnitId, boolean shouldLoadAutomatically){
        AdUnit adUnit = new AdUnit(3,name,2,adUnitId,"banner","max_banner",2);
        updateNameToAdUnitMap(name, adUnit);
        updateAdUnitIdToNameMap(adUnitId, name);
        Log.d("DTC2", "mediation log: multiple banners: init logic: initialiseAdUnit: "+adUnit.getJSONObject().toString());
        if(shouldLoadAutomatically){
            updateAdUnitIdToViewMap(adUnitId, createBannerAdView(activity, adUnitId));
            _maxMediationMultipleBanners.load(adUnitId, false);
            Log.d("DTC2", "mediation log: multiple banners: init logic: scheduleBannerAdUnitInitializer");
            // Each automatic init queues another scheduling pass 30 seconds later, which keeps the
            // chain going. Handler() binds to the calling thread's Looper, so this must run on a
            // thread that has one.
            long delay = TimeUnit.SECONDS.toMillis(30);
            new Handler().postDelayed(()-> {
                scheduleBannerAdUnitInitializer(activity);
            }, delay);
        }else{
            updateAdUnitIdToViewMap(adUnitId, null);
        }
    }

    public boolean isMultipleBannerCachingOn(){
        return _multipleBannerCachingOn;
    }

    public void resetMultipleBannerCachingStatus(){
        _multipleBannerCachingOn = false;
    }

    /**
     * Does nothing while caching is off. The delay is min(160, 10·2^(n−1)) seconds for retry count
     * n, so n=0 gives 0 s, n=1 gives 10 s, n=3 gives 40 s and n=6 gives min(160, 320) = 160 s.
     */
    public void scheduleBannerAdUnitInitializer(Activity activity){
        if(!_multipleBannerCachingOn)
            return;
        // Exponential back-off between retries, capped at 160 seconds
        long timeLimit = 0;
        if(_initRetryCount != 0)
            timeLimit = TimeUnit.SECONDS.toMillis((long) Math.min(160,(10*Math.pow(2,_initRetryCount-1))));
        // Memory and the candidate unit are read now, when the attempt is scheduled, not when the
        // delayed task runs, so the check uses values that may be up to 160 seconds old.
        long availableMemory = DeviceInfo.getAvailableMemory(activity);
        AdUnit adUnit = getAdUnitWithNullAdView();
        String numberCount = getTotalAdUnitsAllowedInSession()+"@"+getNumberOfAdUnitsInitialised();
        String data = _initRetryCount+"@"+timeLimit+"@"+availableMemory;
        Log.d("DTC2", "mediation log: multiple banners: init logic: _maxBannerAdUnitsAllowed: "+timeLimit+" "+_maxMediationMultipleBanners);
        // Stops the chain and reports completion when the allowance is used up or no pending unit
        // remains.
        if(_maxBannerAdUnitsAllowed <= 0 || adUnit == null){
            Log.d("DTC2", "mediation log: multiple banners: init logic: init completed for all adUnits");
            _maxMediationProvider.sendAdTracking("multiple_banners", LITERAL_TRACKING_AD_UNIT_INIT, numberCount, LITERAL_STATUS_COMPLETED, "", "");
            return;
        }
        // The count goes up before the task is posted, so a failed attempt that reschedules waits
        // longer the next time.
        _initRetryCount+=1;
        new Handler().postDelayed(()-> {
            Log.d("DTC2", "mediation log: multiple banners: init logic: availableMemory: "+availableMemory+" "+_memoryThreshold);
            String adUnitData = adUnit.getAdUnitId()+"@"+adUnit.getName();
            // Too little memory: a failure is reported and a new pass is scheduled with the larger
            // back-off, and the allowance is left unchanged.
            if(_memoryThreshold != -1 && availableMemory <= _memoryThreshold){
                _maxMediationProvider.sendAdTracking("multiple_banners", LITERAL_TRACKING_AD_UNIT_INIT, numberCount, LITERAL_STATUS_FAILED, data, adUnitData);
                scheduleBannerAdUnitInitializer(activity);
            }else{
                Log.d("DTC2", "mediation log: multiple banners: init logic");
                // Success: the unit is initialised with automatic loading, which queues the next
                // pass 30 seconds later. The allowance then drops by one and the retry count
                // returns to 0, so that pass has no extra delay.
                initialiseAdUnit(activity,adUnit.getName(),adUnit.getAdUnitId(), true);
                _maxMediationProvider.sendAdTracking("multiple_banners", LITERAL_TRACKING_AD_UNIT_INIT, numberCount, LITERAL_STATUS_SUCCESS, data, adUnitData);
                _maxMediationProvider.sendCustomAdUnitInitTracking("banner_init");
                _maxBannerAdUnitsAllowed-=1;
                _initRetryCount = 0;
            }
        }, timeLimit);
    }

    /**
     * Does nothing for null arguments or an ad view whose unit is not registered. Empty strings
     * are replaced by the fixed defaults "1000.0" for min and "0.0" for max before being set as
     * extra parameters on the view. min is stored through setCpmCeil and max through setCpmFloor.
     */
    public void setDynamicBidForAdView(MaxAdView adView, String min, String max){
        if(adView == null || min == null || max == null)
            return;
        AdUnit adUnit = getAdUnitForAdUnitId(adView.getAdUnitId());
        if(adUnit == null)
            return;
        Log.d("DTC2", "mediation log: max: multiple banners: setPriceCeiling data "+adView.getAdUnitId()+" "+min+" "+max);
        if(min.equals(""))
            min = "1000.0";

        adView.setExtraParameter("mCv4b", min);

        if(max.equals(""))
            max = "0.0";

        adView.setExtraParameter("jC7Fp", max);
        adView.setExtraParameter("disable_precache", "true");
        adUnit.setCpmCeil(min);
        adUnit.setCpmFloor(max);
        // The AdUnit is the same object already in the map; putting it again only logs its updated
        // JSON.
        updateNameToAdUnitMap(adUnit.getName(), adUnit);

        // Tracking failures are logged and do not undo the parameters already set.
        if(shouldFireTrackingForFeature()){
            try{
                String loadedAndInitData = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits()+"@"+getNumberOfAdUnitsInitialised();
                String cpmData = min+"@"+max;
                String allAdUnitsData = _maxMediationMultipleBanners.getCPMDataForAllAdUnits();
                String adUnitData = adUnit.getAdUnitId()+"@"+adUnit.getName();
                _maxMediationProvider.sendAdTracking("multiple_banners", LITERAL_TRACKING_PRICE_CEILING_SET, loadedAndInitData, cpmData, allAdUnitsData, adUnitData);
            }catch (Exception e){
                Analytics.logException(e);
            }
        }
    }

    /**
     * Caching is switched on before parsing, so it stays on even if every value fails. All values
     * share one try block, so a non-numeric string stops the parsing of every later key, and
     * earlier values keep what they were given.
     */
    public void setMultipleBannersCachingData(MethodCall adsHolder){
        _multipleBannerCachingOn = true;
        Log.d("DTC2", "mediation log: multiple banners: setMultipleBannersCachingData: "+adsHolder.arguments().toString());
        try{
            if(adsHolder.hasArgument("minMemory")){
                String minMemoryAllowedStr = (String) adsHolder.argument("minMemory");
                if(minMemoryAllowedStr != null){
                    _memoryThreshold = Integer.parseInt(minMemoryAllowedStr);
                }
            }
            if(adsHolder.hasArgument("maxBannerAdUnits")){
                String maxAllowedAdUnitsStr= (String) adsHolder.argument("maxBannerAdUnits");
                if(maxAllowedAdUnitsStr != null){
                    _totalAdUnitsAllowedInSession = Integer.parseInt(maxAllowedAdUnitsStr);
                    // The allowance is one less than the total; for example, "4" gives a total of
                    // 4 and 3 scheduled inits.
                    _maxBannerAdUnitsAllowed = _totalAdUnitsAllowedInSession-1;
                }
            }
            if(adsHolder.hasArgument("refreshInterval")){
                String refreshIntervalStr = (String) adsHolder.argument("refreshInterval");
                if(refreshIntervalStr != null){
                    _refreshInterval = Integer.parseInt(refreshIntervalStr);
                }
            }
            if(adsHolder.hasArgument("reloadInterval")){
                String reloadIntervalStr = (String) adsHolder.argument("reloadInterval");
                if(reloadIntervalStr != null){
                    _reloadInterval = Integer.parseInt(reloadIntervalStr);
                }
            }
            if(adsHolder.hasArgument("bannerThreshold")){
                String bannerThresholdStr = (String) adsHolder.argument("bannerThreshold");
                if(bannerThresholdStr != null){
                    _bannerThreshold = Integer.parseInt(bannerThresholdStr);
                }
            }
            if(adsHolder.hasArgument("fireTracking")){
                String fireTrackingForFeatureStr = (String) adsHolder.argument("fireTracking");
                if(fireTrackingForFeatureStr != null){
                    _fireTrackingForFeature = Integer.parseInt(fireTrackingForFeatureStr);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    public boolean shouldFireTrackingForFeature(){
        return _fireTrackingForFeature == 1;
    }

    public void updateAdUnitIdToNameMap(String adUnitId, String name){
        _adUnitIdToNameMap.put(adUnitId, name);
        Log.d("DTC2", "mediation log: max: multiple banners: updateAdUnitIdToNameMap: "+_adUnitIdToNameMap.toString());
    }

    public void updateAdUnitIdToViewMap(String adUnitId, MaxAdView maxAdView){
        _adUnitIdToViewMap.put(adUnitId, maxAdView);
        Log.d("DTC2", "mediation log: max: multiple banners: updateAdUnitIdToViewMap: "+_adUnitIdToViewMap.toString());
    }

    /**
     * The read back after the put only feeds the log line.
     */
    public void updateNameToAdUnitMap(String name, AdUnit adUnit){
        _nameToAdUnitMap.put(name, adUnit);
        AdUnit lAdUnit = _nameToAdUnitMap.get(name);
        if(lAdUnit != null){
            Log.d("DTC2", "mediation log: max: multiple banners: updateNameToAdUnitMap: "+lAdUnit.getJSONObject().toString());
        }
    }
}
