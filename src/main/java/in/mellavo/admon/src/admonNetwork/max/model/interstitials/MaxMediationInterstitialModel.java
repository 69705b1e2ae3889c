/*
 * Keeps track of MAX interstitial ad units through three static maps: unit id to name, name to
 * AdUnit, and unit id to ad object. Every instance shares these maps, and the class uses them to
 * load ads, show them and set their price bounds. A unit can only be found by id once both
 * updateAdUnitIdToNameMap and updateNameToAdUnitMap have been called for it; until then load and
 * setDynamicBidForAdView return without doing anything. load either calls loadAd or passes the ad
 * to the provider's APS video interstitial helper. showPlacement hands the ad to the UI thread and
 * clears the unit's loaded flag and CPM, and both methods report through the provider's tracking.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.util.HashMap;

public class MaxMediationInterstitialModel {

    /**
     * Used for the APS checks in load and for sending tracking events.
     */
    private final MaxMediationProvider _maxMediationProvider;
    /**
     * These maps are static, so every instance made by the factory below reads and writes the same
     * entries.
     */
    private static final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private static final HashMap<String, AdUnit> _nameToAdUnitMap = new HashMap<>();
    private static final HashMap<String, MaxInterstitialAd> _adUnitIdToAdObjMap = new HashMap<>();
    /**
     * Only written by the factory method; nothing in this class reads it.
     */
    private static MaxMediationInterstitialModel _maxMediationMultipleInterstitials;

    public MaxMediationInterstitialModel(MaxMediationProvider maxMediationProvider) {
        _maxMediationProvider = maxMediationProvider;
    }

    /**
     * Each call builds a new model around the given provider and replaces the stored one.
     * Registered units survive this because the maps are static.
     */
    public static MaxMediationInterstitialModel getMaxMediationMultipleInterstitialsInstance(MaxMediationProvider maxMediationProvider) {
        _maxMediationMultipleInterstitials = new MaxMediationInterstitialModel(maxMediationProvider);
        return _maxMediationMultipleInterstitials;
    }

    /**
     * Returns null for an unknown id; an id stored with a null ad object also gives null.
     */
    public MaxInterstitialAd getAdObjForAdUnitId(String adUnitId) {
        if (!_adUnitIdToAdObjMap.containsKey(adUnitId)) {
            return null;
        }
        return _adUnitIdToAdObjMap.get(adUnitId);
    }

    /**
     * Looks the unit up in two steps, id to name and then name to AdUnit. A missing step or any
     * exception gives null, and the exception is logged.
     */
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            String adUnitName = getNameForAdUnitId(adUnitId);
            if (adUnitName != null) {
                return getAdUnitForName(adUnitName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    public AdUnit getAdUnitForName(String adUnitName) {
        if (!_nameToAdUnitMap.containsKey(adUnitName)) {
            return null;
        }
        return _nameToAdUnitMap.get(adUnitName);
    }

    /**
     * Returns the live static map, so changes made by a caller are seen by every instance.
     */
    public HashMap<String, MaxInterstitialAd> getAdUnitIdToAdObjMap() {
        return _adUnitIdToAdObjMap;
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return _nameToAdUnitMap;
    }

    public String getNameForAdUnitId(String adUnitId) {
        if (!_adUnitIdToNameMap.containsKey(adUnitId)) {
            return null;
        }
        return _adUnitIdToNameMap.get(adUnitId);
    }

    /**
     * Returns true only when the unit is marked loaded, has an ad object and the SDK reports the
     * ad ready. adUnit itself must not be null.
     */
    public boolean isPlacementAvailable(AdUnit adUnit) {
        MaxInterstitialAd adObj = getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (!adUnit.getLoaded() || adObj == null) {
            return false;
        }
        return adObj.isReady();
    }

    /**
     * Returns false without making a request for a null ad object or an unregistered unit.
     * Otherwise it returns true as soon as the request is issued, whatever the outcome of the
     * load.
     */
    public boolean load(MaxInterstitialAd adObj) {
        if (adObj == null) {
            return false;
        }
        AdUnit adUnit = getAdUnitForAdUnitId(adObj.getAdUnitId());
        if (adUnit == null) {
            return false;
        }

        // The UID token is set before the request so that this load can carry it.
        if (UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible() && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable()) {
            Log.d("DTC2", "mediation log: uid: setting uid token IT load");
            UidIntegration.getUidIntegrationObj().setUidToken();
        }

        // Takes the bid route only when APS init is done, video interstitials are enabled and the
        // unit's PS ad type is 1. In that case the ad object goes to the APS helper instead of
        // calling loadAd directly.
        if (_maxMediationProvider.maxMediationAPS.getInitDone() && _maxMediationProvider.maxMediationAPS.isAmazonVIAdsEnabled() && adUnit.getPsAdType() == 1)
            _maxMediationProvider.maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(adObj);
        else
            adObj.loadAd();
        Log.d("DTC2", "mediation log: max: multiple interstitials: request interstitial " + adUnit.getName());

        // The unit's request count is sent as a string under the "request" action.
        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");
        return true;
    }

    /**
     * The name must be read before the id entries are removed, because afterwards the lookup would
     * return null and the AdUnit entry would stay behind. For an unknown id the name is null, and
     * the third removal targets the null key.
     */
    public void removeAdUnitFromMaps(String adUnitId) {
        String adUnitName = getNameForAdUnitId(adUnitId);
        _adUnitIdToAdObjMap.remove(adUnitId);
        _adUnitIdToNameMap.remove(adUnitId);
        _nameToAdUnitMap.remove(adUnitName);
    }

    /**
     * Returns with nothing changed on a null argument or an unregistered unit. Empty strings fall
     * back to defaults: for example, ceil "" and floor "0.5" send "1000.0" and "0.5".
     */
    public void setDynamicBidForAdView(Activity activity, MaxInterstitialAd adViewObj, String cpmCeil, String cpmFloor) {
        if (adViewObj == null || cpmCeil == null || cpmFloor == null) {
            return;
        }

        AdUnit adUnit = getAdUnitForAdUnitId(adViewObj.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        Log.d("DTC2", "mediation log: max: multiple interstitials: setDynamicBid data " + adViewObj.getAdUnitId() + " ceil: " + cpmCeil + " floor: " + cpmFloor);

        if (cpmCeil.equals(""))
            cpmCeil = "1000.0";
        adViewObj.setExtraParameter("mCv4b", cpmCeil);
        if (cpmFloor.equals(""))
            cpmFloor = "0.0";
        adViewObj.setExtraParameter("jC7Fp", cpmFloor);

        // Puts this unit's id into the SDK-wide settings under disable_b2b_ad_unit_ids, not on the
        // single ad object.
        AppLovinSdkSettings maxSetting = AppLovinSdk.getInstance(activity).getSettings();
        maxSetting.setExtraParameter("disable_b2b_ad_unit_ids", adUnit.getAdUnitId());

        // The values after defaulting are stored back, so the AdUnit matches what was sent to the
        // SDK.
        adUnit.setCpmCeil(cpmCeil);
        adUnit.setCpmFloor(cpmFloor);
        updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    /**
     * showAd is only posted to the UI thread, so the reset and tracking below run at once on the
     * calling thread. The method returns true whenever an ad object exists, even if the ad is not
     * ready.
     */
    public boolean showPlacement(AdUnit adUnit) {
        MaxInterstitialAd adObj = getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (adObj == null)
            return false;

        Mediation.mediation.getMActivity().runOnUiThread(() -> {
            adObj.showAd(adUnit.getName());
        });

        // With the loaded flag cleared, isPlacementAvailable returns false for this unit until the
        // flag is set again.
        adUnit.setCpm(0.0);
        adUnit.setLoaded(false);
        updateNameToAdUnitMap(adUnit.getName(), adUnit);

        // Sends a "view_request" event carrying the current online state and the unit id.
        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "view_request", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
        return true;
    }

    public void updateAdUnitIdToAdObjMap(String adUnitId, MaxInterstitialAd adObj) {
        _adUnitIdToAdObjMap.put(adUnitId, adObj);
        Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnitIdToAdObjMap: " + _adUnitIdToAdObjMap.toString());
    }

    public void updateAdUnitIdToNameMap(String adUnitId, String adUnitName) {
        _adUnitIdToNameMap.put(adUnitId, adUnitName);
        Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap.toString());
    }

    /**
     * A null AdUnit is still stored; only the log line is skipped.
     */
    public void updateNameToAdUnitMap(String adUnitName, AdUnit adUnit) {
        _nameToAdUnitMap.put(adUnitName, adUnit);
        if (adUnit != null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: updateNameToAdUnitMap: " + adUnit.getJSONObject().toString());
        }
    }

}
