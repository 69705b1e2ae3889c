/*
 * Keeps three static lookups that tie each interstitial ad unit id to its configured name, its
 * AdUnitIt record and its AppLovin MAX ad object, so every instance reads the same data. The
 * update methods must fill all three before load, show or bid setting can resolve an id. load
 * looks up the record, notifies the feature and custom adapter controllers, then either passes the
 * ad to the APS video bid path or calls loadAd, and sends a "request" tracking event.
 * setDynamicBidForAdView writes ceil and floor extras onto the ad and copies them onto the record.
 * showAdForAdUnit posts the show to the UI thread and clears the record's cpm and loaded flag.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials.multipleAdUnit;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.CustomAdapterController;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.ExternalCustomAdapterController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.HashMap;

public class MaxMediationInterstitialModel {

    /**
     * Static, so entries survive across instances and are visible to any instance created through
     * the public constructor as well as the shared one.
     */
    private static final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private static final HashMap<String, AdUnitIt> _nameToAdUnitMap = new HashMap<>();
    private static final HashMap<String, MaxInterstitialAd> _adUnitIdToAdObjMap = new HashMap<>();
    private final MaxAds _maxAds;

    /**
     * Created on the first call to getMaxMediationMultipleInterstitialsInstance and kept for the
     * rest of the process.
     */
    private static MaxMediationInterstitialModel _maxMediationMultipleInterstitials;

    public MaxMediationInterstitialModel(MaxAds pMaxAds) {
        _maxAds = pMaxAds;
    }

    /**
     * Only the first call's pMaxAds is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static MaxMediationInterstitialModel getMaxMediationMultipleInterstitialsInstance(MaxAds pMaxAds) {
        if (_maxMediationMultipleInterstitials == null) {
            _maxMediationMultipleInterstitials = new MaxMediationInterstitialModel(pMaxAds);
        }
        return _maxMediationMultipleInterstitials;
    }

    public MaxInterstitialAd getAdObjForAdUnitId(String pAdUnitId) {
        if (!_adUnitIdToAdObjMap.containsKey(pAdUnitId)) {
            return null;
        }
        return _adUnitIdToAdObjMap.get(pAdUnitId);
    }

    public HashMap<String, MaxInterstitialAd> getAdUnitIdToAdObjMap() { return _adUnitIdToAdObjMap; }

    /**
     * Two-step lookup, id to name and then name to record; returns null when either map lacks the
     * key, and logs any exception and returns null.
     */
    public AdUnitIt getAdUnitForAdUnitId(String pAdUnitId) {
        try {

            String adUnitName = getNameForAdUnitId(pAdUnitId);
            if (adUnitName != null) {
                return getAdUnitForName(adUnitName);
            }
        } catch (Exception pE) {
            Analytics.logException(pE);
        }
        return null;
    }

    public AdUnitIt getAdUnitForName(String pName) {
        if (!_nameToAdUnitMap.containsKey(pName)) {
            return null;
        }
        return _nameToAdUnitMap.get(pName);
    }
    public HashMap<String, AdUnitIt> getAdUnitsMap() {
        return _nameToAdUnitMap;
    }

    public String getNameForAdUnitId(String pAdUnitId) {
        if (!_adUnitIdToNameMap.containsKey(pAdUnitId)) {
            return null;
        }
        return _adUnitIdToNameMap.get(pAdUnitId);
    }

    /**
     * True only when the record is flagged loaded, an ad object is registered for its id and the
     * SDK reports that object ready; a ready ad whose record is not flagged loaded still counts as
     * unavailable.
     */
    public boolean isAdUnitAvailable(AdUnit pAdUnit) {
        boolean isAvailable = false;
        MaxInterstitialAd interstitial = getAdObjForAdUnitId(pAdUnit.getAdUnitId());
        if (pAdUnit.getLoaded() && interstitial != null) {
            isAvailable = interstitial.isReady();
        }
        return isAvailable;
    }
    /**
     * Checks only that a record is registered under the name, not whether its ad is loaded or
     * ready.
     */
    public boolean isAdUnitNameAvailable(String pAdUnitName) {
        boolean isAvailable = false;
        if (_nameToAdUnitMap.containsKey(pAdUnitName)) {
            isAvailable = true;
        }
        return isAvailable;
    }
    /**
     * Returns false without any network call when the ad is null or its id was not registered in
     * both the id-to-name and name-to-record maps; true means a request was issued, not that an ad
     * arrived.
     */
    public boolean load(MaxInterstitialAd pInterstitial) {
        if (pInterstitial == null) {
            return false;
        }
        AdUnit adUnit = getAdUnitForAdUnitId(pInterstitial.getAdUnitId());
        if (adUnit == null) {
            return false;
        }


        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

        // This SDK-wide extra is set before the request below so that it applies to this load.
        if(CustomAdapterController.getInstance().shouldDisableSequentialLoadingForInternalFlowLogic("interstitial")) {
            Log.d("admon", "mediation log: max: customAdapter: turning off sequential loading for IT");


            AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(Mediation.getInstance().getMActivity()).getSettings();

            appLovinSdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", adUnit.getAdUnitId());
        }

        ExternalCustomAdapterController.getInstance().processLoadAdEvent(adUnit.getAdUnitId(), "interstitial");


        // Takes the APS video bid path only when APS init is done, Amazon video interstitials are
        // enabled and psAdType is 1; on that path loadAd is not called here, and the ad object is
        // passed to the bid request instead.
        if(_maxAds.maxMediationAPS.getInitDone() && _maxAds.maxMediationAPS.isAmazonVIAdsEnabled()
                && adUnit.getPsAdType() == 1) {

            _maxAds.maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(pInterstitial);

        } else {

            pInterstitial.loadAd();
        }

        Log.d("DTC2", "mediation log: max: multiple interstitials: request interstitial " + adUnit.getName());



        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");

        return true;
    }

    /**
     * The name is read before the id-to-name entry is removed, because removing it first would
     * make the lookup return null and leave the name-to-record entry in place.
     */
    public void removeAdUnitFromMaps(String pAdUnitId) {
        String adUnitName = getNameForAdUnitId(pAdUnitId);
        _adUnitIdToAdObjMap.remove(pAdUnitId);
        _adUnitIdToNameMap.remove(pAdUnitId);
        _nameToAdUnitMap.remove(adUnitName);
    }

    /**
     * Null arguments or an unregistered id leave everything unchanged; empty strings take
     * defaults, so ceil "" with floor "0.5" sends "1000.0" and "0.5" and stores those same values
     * on the record.
     */
    public void setDynamicBidForAdView(Activity mActivity, MaxInterstitialAd pInterstitial, String pCeil, String pFloor) {

        if (pInterstitial == null || pCeil == null || pFloor == null) {
            return;
        }
        AdUnitIt adUnit = getAdUnitForAdUnitId(pInterstitial.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        Log.d("DTC2", "mediation log: max: multiple interstitials: setDynamicBid data " + pInterstitial.getAdUnitId() + " ceil: " + pCeil + " floor: " + pFloor);
        if (pCeil.isEmpty()) {
            pCeil = "1000.0";
        }

        if (pFloor.isEmpty()) {
            pFloor = "0.0";
        }

        pInterstitial.setExtraParameter("mCv4b", pCeil);
        pInterstitial.setExtraParameter("jC7Fp", pFloor); // floor price


        // Unlike the per-ad extras above, this setting is on the shared SDK settings object.
        AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(mActivity).getSettings();

        appLovinSdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", adUnit.getAdUnitId());

        adUnit.setCpmCeil(pCeil);
        adUnit.setCpmFloor(pFloor);

        // Re-puts the record under its name, which also logs its JSON.
        updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    /**
     * Returns false and records a debug counter when no ad object is registered; otherwise returns
     * true as soon as the show is posted, before the UI thread has run it.
     */
    public boolean showAdForAdUnit(AdUnitIt pAdUnit) {
        boolean adShowing = false;

        MaxInterstitialAd interstitial = getAdObjForAdUnitId(pAdUnit.getAdUnitId());
        if (interstitial == null) {
            try {
                String args1 = MediationUtil.getAdTypeNameForGamePlacement(pAdUnit.getCurrentlyUsedAs());
                Track.trackCounter("ad_tracking_debug", args1, "null_value_tracking", "", pAdUnit.getName(), "" +
                        "adObj_null", "", "", "");
            } catch (Exception cE) {
                Analytics.logException(cE);
            }
            return adShowing;
        }
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
            interstitial.showAd(pAdUnit.getName(), Mediation.getInstance().getMActivity());
        });

        // Cleared right away, so isAdUnitAvailable reports false for this unit until its loaded
        // flag is set again.
        pAdUnit.setCpm(0.0);
        pAdUnit.setLoaded(false);
        updateNameToAdUnitMap(pAdUnit.getName(), pAdUnit);

//        show request added
        _maxAds.sendAdTrackingWithAdUnitId(pAdUnit, "view_request", "", "" + PSUtil.isOnline(), pAdUnit.getAdUnitId());
        adShowing = true;

        return adShowing;
    }
    public void updateAdUnitIdToAdObjMap(String pAdUnitId, MaxInterstitialAd pAdObj) {
        _adUnitIdToAdObjMap.put(pAdUnitId, pAdObj);
        Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnitIdToAdObjMap: " + _adUnitIdToAdObjMap);
    }
    public void updateAdUnitIdToNameMap(String pAdUnitId, String pUnitName) {
        _adUnitIdToNameMap.put(pAdUnitId, pUnitName);
        Log.d("DTC2", "mediation log: max: multiple interstitials: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap);
    }
    /**
     * Reads the entry back only to log its JSON; it is null only when pAdUnit itself was null.
     */
    public void updateNameToAdUnitMap(String pAdUnitName, AdUnitIt pAdUnit) {
        _nameToAdUnitMap.put(pAdUnitName, pAdUnit);
        AdUnit adUnitIt = _nameToAdUnitMap.get(pAdUnitName);

        if (adUnitIt != null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials: updateNameToAdUnitMap: " + adUnitIt.getJSONObject().toString());
        }
    }

}
