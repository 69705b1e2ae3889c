/*
 * Per-instance version of the interstitial lookups, mapping an ad unit id to its name, AdUnitIt
 * record and MAX ad object, with protected members for the same package or subclasses. load
 * follows the same steps but makes no custom adapter calls. Bid setting always sends the ceil
 * extra, and sends the floor extra only while floorSwitch is on. Showing posts showAd to the UI
 * thread and leaves the record's cpm and loaded flag unchanged. No method removes entries, so
 * registered units stay in the maps for the life of the instance.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials.multipleAdUnitV3;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.HashMap;
import java.util.Locale;

public class MaxMediationInterstitialModelV3 {

    /**
     * Instance fields, unlike the static maps in the non-V3 model, so each instance keeps its own
     * registrations.
     */
    private final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private final HashMap<String, AdUnitIt> _nameToAdUnitMap = new HashMap<>();
    private final HashMap<String, MaxInterstitialAd> _adUnitIdToAdObjMap = new HashMap<>();
    private final MaxAds _maxAds;

    /**
     * Starts false, so no floor extra is sent until setFloorSwitch(true) is called.
     */
    private boolean floorSwitch = false;

    protected MaxMediationInterstitialModelV3(MaxAds pMaxAds) {
        _maxAds = pMaxAds;
    }

    protected MaxInterstitialAd getAdObjForAdUnitId(String pAdUnitId) {
        if (!_adUnitIdToAdObjMap.containsKey(pAdUnitId)) {
            return null;
        }
        return _adUnitIdToAdObjMap.get(pAdUnitId);
    }

    /**
     * Returns null when the id has no name or the name has no record; exceptions are logged and
     * also give null.
     */
    protected AdUnitIt getAdUnitForAdUnitId(String pAdUnitId) {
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

    protected AdUnitIt getAdUnitForName(String pName) {
        if (!_nameToAdUnitMap.containsKey(pName)) {
            return null;
        }
        return _nameToAdUnitMap.get(pName);
    }

    protected HashMap<String, MaxInterstitialAd> getAdUnitIdToAdObjMap() { return _adUnitIdToAdObjMap; }

    protected HashMap<String, AdUnitIt> getAdUnitsMap() {
        return _nameToAdUnitMap;
    }

    protected boolean getFloorSwitch() {
        return floorSwitch;
    }

    protected String getNameForAdUnitId(String pAdUnitId) {
        if (!_adUnitIdToNameMap.containsKey(pAdUnitId)) {
            return null;
        }
        return _adUnitIdToNameMap.get(pAdUnitId);
    }

    /**
     * Requires the loaded flag, a registered ad object and SDK readiness all together.
     */
    protected boolean isAdUnitAvailable(AdUnit pAdUnit) {
        boolean isAvailable = false;
        MaxInterstitialAd interstitial = getAdObjForAdUnitId(pAdUnit.getAdUnitId());
        if (pAdUnit.getLoaded() && interstitial != null) {
            isAvailable = interstitial.isReady();
        }
        return isAvailable;
    }

    /**
     * Returns false when the ad is null or its id is not registered; otherwise issues the request
     * and returns true.
     */
    protected boolean load(MaxInterstitialAd pInterstitial) {

        if (pInterstitial == null) {
            return false;
        }
        AdUnit adUnit = getAdUnitForAdUnitId(pInterstitial.getAdUnitId());
        if (adUnit == null) {
            return false;
        }


        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

        // With APS initialised, Amazon video interstitials enabled and psAdType 1, the ad goes to
        // the APS bid request and loadAd is not called here.
        if(_maxAds.maxMediationAPS.getInitDone() && _maxAds.maxMediationAPS.isAmazonVIAdsEnabled()
                && adUnit.getPsAdType() == 1) {

            _maxAds.maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(pInterstitial);

        } else {

            pInterstitial.loadAd();
        }

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: request interstitial " + adUnit.getName());

        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");

        return true;
    }



    protected void setDynamicBidForAdView(Activity mActivity, MaxInterstitialAd pInterstitial, String pCeil, String pFloor) {

        if (pInterstitial == null || pCeil == null || pFloor == null) {
            return;
        }
        AdUnitIt adUnit = getAdUnitForAdUnitId(pInterstitial.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        // These formatted copies feed only the log line; with "%5f" a floor of "0.5" logs as
        // "0.500000".
        String ceilToLog = "";
        String floorToLog = "";

        if (MediationUtil.isStringValid(pCeil)) {
            // Double.parseDouble throws NumberFormatException for non-numeric text, and nothing
            // here catches it.
            ceilToLog = String.format(Locale.US, "%5f", Double.parseDouble(pCeil));
        }

        if (MediationUtil.isStringValid(pFloor)) {
            floorToLog = String.format(Locale.US, "%5f", Double.parseDouble(pFloor));
        }

        Log.d("DTC2", "mediation log: max: multiple interstitials V3: setDynamicBid data " + pInterstitial.getAdUnitId() + " ceil: " + ceilToLog + " floor: " + floorToLog);

        // The ceil default is applied after logging, so the log shows an empty ceil while "1000.0"
        // is sent.
        if (!MediationUtil.isStringValid(pCeil)) {
            pCeil = "1000.0";
        }

        pInterstitial.setExtraParameter("mCv4b", pCeil);

        // With the switch off, no floor extra is sent and pFloor is stored on the record as given,
        // without the "0.0" default.
        if (floorSwitch) {
            if (!MediationUtil.isStringValid(pFloor)) {
                pFloor = "0.0";
            }
            pInterstitial.setExtraParameter("jC7Fp", pFloor); // floor price
        }

        // The record is updated even when the floor extra was skipped.
        adUnit.setCpmCeil(pCeil);
        adUnit.setCpmFloor(pFloor);

        updateNameToAdUnitMap(adUnit.getName(), adUnit);

    }

    protected void setFloorSwitch(boolean floorSwitch) { this.floorSwitch = floorSwitch;}

    /**
     * Returns true once the show is posted to the UI thread; when no ad object is registered it
     * records a debug counter and returns false.
     */
    protected boolean showAdForAdUnit(AdUnit pAdUnit) {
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

//        show request added
        _maxAds.sendAdTrackingWithAdUnitId(pAdUnit, "view_request", "", "" + PSUtil.isOnline(), pAdUnit.getAdUnitId());
        adShowing = true;

        return adShowing;
    }

    protected void updateAdUnitIdToAdObjMap(String pAdUnitId, MaxInterstitialAd pAdObj) {
        _adUnitIdToAdObjMap.put(pAdUnitId, pAdObj);
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: updateAdUnitIdToAdObjMap: " + _adUnitIdToAdObjMap);
    }
    protected void updateAdUnitIdToNameMap(String pAdUnitId, String pUnitName) {
        _adUnitIdToNameMap.put(pAdUnitId, pUnitName);
        Log.d("DTC2", "mediation log: max: multiple interstitials V3: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap);
    }

    /**
     * Reads the stored entry back to log its JSON; it is null only if pAdUnit was null.
     */
    protected void updateNameToAdUnitMap(String pAdUnitName, AdUnitIt pAdUnit) {
        _nameToAdUnitMap.put(pAdUnitName, pAdUnit);

        AdUnit adUnitIt = _nameToAdUnitMap.get(pAdUnitName);

        if (adUnitIt != null) {
            Log.d("DTC2", "mediation log: max: multiple interstitials V3: updateNameToAdUnitMap: " + adUnitIt.getJSONObject().toString());
        }
    }

}
