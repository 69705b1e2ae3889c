/*
 * Manages the app open ad units on AppLovin MAX through static maps, so state is shared across the
 * singleton and any other instance. checkAndInitAppOpenAdUnit builds the unit once, registers it
 * with initAdUnit, then calls init, which creates the SDK objects and starts loading through
 * getBids. A pending-load counter blocks new loads until onAdLoaded or onAdLoadFailed answers.
 * Failed loads retry with exponential backoff, and onAdHidden asks for new bids once an ad closes.
 * showPlacement shows a ready ad on the UI thread, and updateAdUnit swaps a unit's id after init.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxMediationAppOpen extends MaxMediationProvider {
    // singleton class object

    public static MaxMediationAppOpen maxAppOpenObj = new MaxMediationAppOpen();
    /**
     * Set once the unit is built. It stops checkAndInitAppOpenAdUnit from running twice and makes
     * updateAdUnit a no-op before that.
     */
    private static boolean isInitDone = false;
    /**
     * Keyed by placement name, which is the AdUnit name.
     */
    private static final HashMap<String, AdUnit> _adUnitsMap = new HashMap<>();
    /**
     * SDK ad objects keyed by ad unit id.
     */
    private static final HashMap<String, MaxAppOpenAd> _maxAppOpenAds = new HashMap<>();
    /**
     * Reverse map from ad unit id to placement name, filled by init and updateAdUnit, so callbacks
     * that carry only an ad unit id can find their AdUnit.
     */
    private static final HashMap<String, String> _adUnitToPlacement = new HashMap<>();
    /**
     * Loads started but not yet answered. While it is above zero, getBids and load start nothing.
     */
    private static int _loadInProgressCount = 0;
    /**
     * True from onAdDisplayed until onAdHidden. updateAdUnit reads it to keep the SDK object that
     * is on screen.
     */
    private static boolean isPlacementPlaying = false;
    /**
     * An empty string means no id has been supplied yet, and the string "null" is treated like
     * empty, so the default id is used.
     */
    public static String updatedAdUnitId = "";


    /**
     * Two-step lookup: placement to AdUnit, then the SDK object under that unit's current id. It
     * returns null if either step is missing.
     */
    private MaxAppOpenAd getObjectForPlacementName(String placementName) {
        try {
            AdUnit adUnit = _adUnitsMap.get(placementName);
            if (adUnit == null) return null;
            return _maxAppOpenAds.get(adUnit.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the new SDK object under the unit id and replaces any object already held for that
     * id. All three listeners are the shared maxMediationProvider.
     */
    private void initAdUnitHelper(final AdUnit adUnit) {
        Log.d("DTC2", "mediation log: max: AppOpen: initializing adunit: " + adUnit.getAdUnitId());
        MaxAppOpenAd appOpenAd = new MaxAppOpenAd(adUnit.getAdUnitId(), Mediation.mediation.getMActivity());
        appOpenAd.setListener(maxMediationProvider);
        appOpenAd.setRevenueListener(maxMediationProvider);
        appOpenAd.setAdReviewListener(maxMediationProvider);
        _maxAppOpenAds.put(adUnit.getAdUnitId(), appOpenAd);
    }

    public void checkAndInitAppOpenAdUnit() {
        // With limited ad-type init enabled, nothing is built until setUpdatedAdUnitId supplies an
        // id.
        if (maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitEnabled() && updatedAdUnitId.equals("")) {
            return;
        }
        String aouUnit = "";
        if (!updatedAdUnitId.equals("null")) {
            aouUnit = updatedAdUnitId;
        }
        // Initialize the app open ad unit once, falling back to the default unit id
        if (Mediation.mediation.getAppOpenExpEligible() && Mediation.mediation.isDartUnitsComputed() && !isInitDone) {
            isInitDone = true;
            if (aouUnit.equals("null") || aouUnit.equals("")) {
                aouUnit = "5e70866c29253b5a";
            }
            // The unit must be registered in _adUnitsMap before init, since init only builds SDK
            // objects for the units in that map.
            AdUnit adUnit = new AdUnit(6, "APP_OPEN", 4, aouUnit, "app_open", "max_app_open", 4);
            maxAppOpenObj.initAdUnit(adUnit);
            init();
        }
    }

    @Override
    public void checkAndLoad(final AdUnit adUnit) {
        try {
            // A missing SDK object or an ad that is already ready skips the load, so a ready ad is
            // not replaced and the pending count does not rise.
            MaxAppOpenAd appOpenAd = _maxAppOpenAds.get(adUnit.getAdUnitId());
            if (appOpenAd == null) {
                return;
            }
            if (appOpenAd.isReady()) {
                return;
            }
            // The UID token is set before the load only when the feature is eligible and a valid
            // token is available.
            if (UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible()
                    && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable()) {
                Log.d("DTC2", "mediation log: uid: setting uid token on AO load");
                UidIntegration.getUidIntegrationObj().setUidToken();
            }
            // The count rises on the calling thread before the load is posted, so a getBids call
            // made before the UI thread runs it already sees a load pending.
            _loadInProgressCount += 1;
            sendDebugAdTrackingWithAdUnitId(adUnit, "" + _loadInProgressCount);

            // loadTrack
            Mediation.mediation.getMActivity().runOnUiThread(() -> {
                // The request time, request count and "request" event are recorded on the UI
                // thread together with loadAd.
                adUnit.setAdRequestTime();
                appOpenAd.loadAd();
                adUnit.incRequestCount();
                sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
            });
        }catch (Exception e){
            Analytics.logException(e);
        }
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            // Ids that init or updateAdUnit never registered give a null placement, and
            // HashMap.get(null) then returns null.
            String placementName = _adUnitToPlacement.get(adUnitId);
            return _adUnitsMap.get(placementName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return _adUnitsMap;
    }

    /**
     * Returns false while a load is pending. Otherwise it calls load and returns true, and an
     * AD_TYPE_ID of 0 loads every unit.
     */
    public boolean getBids(int AD_TYPE_ID) {
        if (_loadInProgressCount > 0) {
            Log.i("DTC2", "mediation log: max: AppOpen: load already in progress - for psAdType:" + AD_TYPE_ID + " - " + _loadInProgressCount);
            return false;
        }

        load(AD_TYPE_ID);
        return true;
    }

    public boolean getIsPlacementPlaying(){
        return isPlacementPlaying;
    }

    public String getUpdatedAdUnitId() {
        return updatedAdUnitId;
    }

    @Override
    public void init() {
        for (Map.Entry<String, AdUnit> entry : _adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            initAdUnitHelper(adUnit);
            _adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }
        Track.trackCounter("ad_tracking_max", "app_open_init", AD_MEDIATION_MAX, "", "", "", "", "", "");
        getBids(0);
    }

    public void initAdUnit(AdUnit adUnit) {
        _adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Only ids currently in the reverse map match, so an old id that updateAdUnit removed stops
     * counting as app open.
     */
    public boolean isAppOpenAdUnit(String adUnitId) {
        return _adUnitToPlacement.containsKey(adUnitId);
    }

    @Override
    public boolean isPlacementAvailable(String placementName) {
        MaxAppOpenAd appOpenAd = getObjectForPlacementName(placementName);
        if (appOpenAd != null) return appOpenAd.isReady();
        return false;
    }

    public void load(int psAdType) {
        if (_loadInProgressCount > 0) {
            return;
        }

        for (Map.Entry<String, AdUnit> entry : _adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            // A psAdType of 0 loads every unit, and any other value loads only the units whose
            // psAdType equals it.
            if (psAdType != 0 && adUnit.getPsAdType() != psAdType) {
                continue;
            }
            checkAndLoad(adUnit);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: appOpen: AdClick: " + ad.getPlacement() + ": clicked");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("DTC2", "mediation log: appOpen: display failed for  " + ad.getPlacement() + ": onAdDisplayFailed with error : " + error);
        // Both a failed display and a successful one call afterAppOpenAdView, so the game's
        // follow-up runs either way.
        AdsGameSpecific.afterAppOpenAdView();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: appOpen: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("appOpen");
        isPlacementPlaying = true;
        AdsGameSpecific.afterAppOpenAdView();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The lookup goes through the shared provider, not this class's own maps. If the unit is
        // unknown, the playing flag stays set.
        AdUnit adUnit = MaxMediationProvider.maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) return;
        isPlacementPlaying = false;
        resetCachingParameters();
        // Bids are requested by placement name, which starts the next load after the ad closes.
        MaxMediationProvider.maxMediationProvider.getBids(adUnit.getName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError errorCode) {
        final AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "app_open", "fail", "ad_unit_null", "", "", "", "");
            return;
        }
        // The count is lowered only for a known unit, matching the increment in checkAndLoad.
        _loadInProgressCount -= 1;
        Log.i("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": appOpen failed to load:" + _loadInProgressCount + " - " + errorCode);
        // The tracking id is "adUnitId@waterfallName", with an empty name part when the error has
        // no waterfall.
        String adUnitIdWaterfall = adUnit.getAdUnitId() + "@";
        if (errorCode.getWaterfall() != null) {
            adUnitIdWaterfall += errorCode.getWaterfall().getName();
        }
        // Only the first 50 characters of the error text are sent, and shorter text is sent whole.
        String errorText = errorCode.toString();
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(),
                errorText.substring(0, Math.min(50, errorText.length())), adUnitIdWaterfall);
        String trackName = "ad_tracking_max" + "-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", errorCode.toString(), trackName, "", "", "", "", "");
        adUnit.incRetryAttempt();
        // With retry attempt n, the delay is 2^min(6, n) seconds: n = 1 gives 2000 ms, n = 3 gives
        // 8000 ms, and n = 6 or more stays at 64000 ms.
        final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));
        Log.d("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": load failure, retry after: "
                + delay + " " + adUnit.getRetryAttempt());
        // The no-argument Handler binds to the calling thread's looper, so the retry runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String adUnitIdWaterfall = adUnit.getAdUnitId() + "@";
                if (errorCode.getWaterfall() != null) {
                    adUnitIdWaterfall += errorCode.getWaterfall().getName();
                }
                MaxMediationAppOpen.this.sendAdTrackingWithAdUnitId(adUnit, "retry",
                        "" + adUnit.getRetryAttempt(), "", adUnitIdWaterfall);
                // checkAndLoad skips the retry if an ad became ready in the meantime.
                MaxMediationAppOpen.this.checkAndLoad(adUnit);
            }
        }, delay);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AdUnit adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "app_open", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }

        adUnit.setAdLoadTime();
        // The ad's revenue is stored as the unit's cpm. showPlacement later zeroes it when the ad
        // is shown.
        adUnit.setCpm(ad.getRevenue());
        _loadInProgressCount -= 1;
        MaxAppOpenAd appOpenAd = _maxAppOpenAds.get(adUnit.getAdUnitId());
        if (appOpenAd == null) return;

        String eventName;
        // The event is "load" when the SDK reports the ad ready, and "load_s_fail" when it called
        // back but is not ready.
        if(appOpenAd.isReady()) {
            eventName = "load";
        } else {
            Log.d("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": is loaded: fail"
                    + ad.getNetworkName() + " - " + adUnit.getAdUnitId());
            eventName = "load_s_fail";
        }

        // Tracking id format is "adUnitId@networkPlacement@waterfallName".
        String adUnitIdNetwork = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            adUnitIdNetwork += ad.getWaterfall().getName();
        }
        String adTimeToLoadAndTimeFromLastLoadAndCount = adUnit.getAdTimeToLoad() + "@" +
                adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        String networkAndCPM = ad.getNetworkName() + "@";
        try {
            // To maintain decimal format
            Formatter formatter = new Formatter(Locale.US);
            // Locale.US keeps a dot as the decimal separator, so a revenue of 0.0123 is sent as
            // "0.012300" on any device.
            formatter.format("%.6f", ad.getRevenue());
            networkAndCPM += formatter.toString();
            formatter.close();
        }catch(Exception e){
            Analytics.logException(e);
        }
        sendAdTrackingWithAdUnitId(adUnit, eventName, adTimeToLoadAndTimeFromLastLoadAndCount, networkAndCPM, adUnitIdNetwork);
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), adUnitIdNetwork);
        // The last load time is stored after tracking, so the time-from-last-load value sent above
        // still refers to the previous load.
        adUnit.setLastLoadTime();
        // Resetting the attempts makes the next failure's backoff start again from the shortest
        // delay.
        adUnit.resetRetryAttempt();
    }

    public void sendAppOpenUnavailableTracking() {
        sendAdTracking("app_open", "not_available", Mediation.mediation.getScreen(),
                "" + PSUtil.isOnline(), "", "");
    }

    public void setUpdatedAdUnitId(String adUnitId) {
        updatedAdUnitId = adUnitId;
    }

    /**
     * Returns true when the placement is ready at call time. showAd is posted to the UI thread, so
     * true does not mean the ad has displayed.
     */
    public boolean showPlacement(String placement, String screenName, final String puzzleInfo) {
        boolean show = false;
        Mediation.mediation.setScreen(screenName);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);
        final AdUnit adUnit = _adUnitsMap.get(placement);
        try {
            if (isPlacementAvailable(placement)) {
                show = true;

                // ShowTrack, cpm is set to 0
                Mediation.mediation.getMActivity().runOnUiThread(() -> {
                    if (adUnit != null) {
                        try {
                            MaxAppOpenAd interstitialAd = _maxAppOpenAds.get(adUnit.getAdUnitId());
                            if (interstitialAd != null) {
                                interstitialAd.showAd(adUnit.getName());
                            }
                            // The cpm is cleared after the show request.
                            adUnit.setCpm(0);
                            sendAdTrackingWithAdUnitId(adUnit, "view_request", "", "" + PSUtil.isOnline(), adUnit.getAdUnitId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // An unavailable placement is reported as "view_error" together with the current
                // online state.
                sendAdTrackingWithAdUnitId(adUnit, "view_error", "", "" + PSUtil.isOnline(), adUnit.getAdUnitId());
                show = false;
            }
        } catch (Exception e) {
            sendAdTrackingWithAdUnitId(adUnit, "exception", "", "");
            e.printStackTrace();
            Analytics.logException(e);
        }
        return show;
    }

    public void updateAdUnit(AdUnit adUnit) {
        // Before init nothing changes, since checkAndInitAppOpenAdUnit will build the unit later.
        if(!isInitDone){
            return;
        }
        // The caller has already set the new id on this same unit, so the old SDK object is found
        // by name. An ad on screen or a pending load is left alone.
        if (!isPlacementPlaying && _loadInProgressCount <= 0) {
            // The key set is copied because matching entries are removed during the loop.
            for (String oldAdUnitId : new ArrayList<>(_adUnitToPlacement.keySet())) {
                if (adUnit.getName().equals(_adUnitToPlacement.get(oldAdUnitId))) {
                    MaxAppOpenAd oldAd = _maxAppOpenAds.remove(oldAdUnitId);
                    if (oldAd != null) oldAd.destroy();
                    _adUnitToPlacement.remove(oldAdUnitId);
                }
            }
        }
        // A new SDK object is built even when the old one is kept for a pending load or an ad on
        // screen. In that case both ids map to the same placement.
        initAdUnitHelper(adUnit);
        _adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        // The updated unit replaces the stored one under its name, so placement lookups reach the
        // new SDK object.
        _adUnitsMap.put(adUnit.getName(), adUnit);
    }

}
