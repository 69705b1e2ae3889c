/*
 * Tracks the MAX app open ad units that are cached side by side, through three static maps: ad
 * unit id to name, name to AdUnitAo record, and ad unit id to MaxAppOpenAd object. Callers fill
 * the maps through the update methods. A lookup by id goes from id to name and then to record, so
 * an id resolves only when both maps have entries for it. load, setDynamicBidForAdView and
 * showAdForAdUnit resolve a record this way before acting, and the latter two store the changed
 * record back under its name. The maps are static, so every instance, including the shared lazily
 * created one, sees the same entries.
 */
package in.mellavo.admon.src.admonNetwork.max.model.appOpen.multipleAdUnit;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxAppOpenAd;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitAo;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.util.HashMap;

public class MaxMediationAppOpenModel {

    /**
     * Used only to send the view_request tracking event after a show.
     */
    private final MaxAds _maxAds;
    private static final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private static final HashMap<String, AdUnitAo> _nameToAdUnitMap = new HashMap<>();
    private static final HashMap<String, MaxAppOpenAd> _adUnitIdToAdObjMap = new HashMap<>();
    private static MaxMediationAppOpenModel _maxMediationMultipleAppOpen;

    public MaxMediationAppOpenModel(MaxAds maxAds) {
        _maxAds = maxAds;
    }

    /**
     * Lazily creates one shared instance; once it exists, the maxAds passed to later calls is
     * ignored.
     */
    public static MaxMediationAppOpenModel getMaxMediationMultipleAppOpenInstance(MaxAds maxAds) {
        if (_maxMediationMultipleAppOpen == null)
            _maxMediationMultipleAppOpen = new MaxMediationAppOpenModel(maxAds);
        return _maxMediationMultipleAppOpen;
    }

    public MaxAppOpenAd getAdObjForAdUnitId(String adUnitId) {
        return _adUnitIdToAdObjMap.containsKey(adUnitId) ? _adUnitIdToAdObjMap.get(adUnitId) : null;
    }

    public AdUnitAo getAdUnitForAdUnitId(String adUnitId) {
        try {
            // An id with no name entry, or a name with no record, yields null.
            String adUnitName = getNameForAdUnitId(adUnitId);
            if (adUnitName != null)
                return getAdUnitForName(adUnitName);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return null;
    }

    public AdUnitAo getAdUnitForName(String adUnitName) {
        return _nameToAdUnitMap.containsKey(adUnitName) ? _nameToAdUnitMap.get(adUnitName) : null;
    }

    public HashMap<String, MaxAppOpenAd> getAdUnitIdToAdObjMap() {
        // Hands out the live static map, so a caller's changes affect every instance.
        return _adUnitIdToAdObjMap;
    }

    public HashMap<String, AdUnitAo> getAdUnitsMap() {
        return _nameToAdUnitMap;
    }

    public String getNameForAdUnitId(String adUnitId) {
        return _adUnitIdToNameMap.containsKey(adUnitId) ? _adUnitIdToNameMap.get(adUnitId) : null;
    }

    public boolean isAdUnitAvailable(AdUnit adUnit) {
        MaxAppOpenAd admMediationMultipleAppOpen = getAdObjForAdUnitId(adUnit.getAdUnitId());
        // Available only when the record is marked loaded and the MAX object exists and reports
        // ready; showAdForAdUnit clears the loaded mark.
        return adUnit.getLoaded() && admMediationMultipleAppOpen != null && admMediationMultipleAppOpen.isReady();
    }

    public boolean load(MaxAppOpenAd maxAppOpenAd) {
        if (maxAppOpenAd == null)
            return false;
        // Ad objects whose id has no registered record are refused, so both lookup maps must be
        // filled before loading.
        AdUnit adUnit = getAdUnitForAdUnitId(maxAppOpenAd.getAdUnitId());
        if (adUnit == null)
            return false;
        Log.d("DTC2", "mediation log: max: multiple appOpen: setting uid token AO load");
        // The current UID token is pushed to networks before every request.
        UidIntegration.getUidIntegrationObj().setUidTokenToNetworks();
        maxAppOpenAd.loadAd();
        Log.d("DTC2", "mediation log: max: multiple appOpen: request appOpen " + adUnit.getName());
        // True means the request was issued, not that an ad loaded.
        return true;
    }

    public void setDynamicBidForAdView(Activity activity, MaxAppOpenAd maxAppOpenAd, String testCpm) {
        if (maxAppOpenAd == null || testCpm == null)
            return;
        AdUnitAo adUnit = getAdUnitForAdUnitId(maxAppOpenAd.getAdUnitId());
        if (adUnit == null)
            return;
        Log.d("DTC2", "mediation log: max: multiple appOpen: setDynamicBid data " + maxAppOpenAd.getAdUnitId() + " floor: " + testCpm);
        // The floor is logged before this substitution, so an empty value logs as blank but is
        // sent as 0.0.
        if (testCpm.isEmpty())
            testCpm = "0.0"; //passing 0 if no testCpm is passed
        // The same string goes to the ad object's extra parameter and to the record's floor, and
        // the record is then stored again under its name.
        maxAppOpenAd.setExtraParameter("jC7Fp", testCpm);
        adUnit.setCpmFloor(testCpm);
        updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    public boolean showAdForAdUnit(AdUnitAo adUnit) {
        MaxAppOpenAd admMediationMultipleAppOpen = getAdObjForAdUnitId(adUnit.getAdUnitId());
        if (admMediationMultipleAppOpen == null)
            return false;
        Activity activity = Mediation.getInstance().getMActivity();
        // showAd runs later on the UI thread while the reset and tracking below run at once on the
        // calling thread, so returning true does not confirm a display.
        activity.runOnUiThread(() -> {
            admMediationMultipleAppOpen.showAd(adUnit.getName());
        });
        // Zero CPM and loaded false make isAdUnitAvailable false for this unit until its loaded
        // flag is set again.
        adUnit.setCpm(0.0);
        adUnit.setLoaded(false);
        updateNameToAdUnitMap(adUnit.getName(), adUnit);
        _maxAds.sendAdTrackingWithAdUnitId(adUnit, "view_request", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
        return true;
    }

    public void updateAdUnitIdToAdObjMap(String adUnitId, MaxAppOpenAd maxAppOpenAd) {
        _adUnitIdToAdObjMap.put(adUnitId, maxAppOpenAd);
        Log.d("DTC2", "mediation log: max: multiple appOpen: updateAdUnitIdToAdObjMap: " + _adUnitIdToAdObjMap);
    }

    public void updateAdUnitIdToNameMap(String adUnitID, String adUnitName) {
        _adUnitIdToNameMap.put(adUnitID, adUnitName);
        Log.d("DTC2", "mediation log: max: multiple appOpen: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap);
    }

    public void updateNameToAdUnitMap(String adUnitName, AdUnitAo adUnit) {
        _nameToAdUnitMap.put(adUnitName, adUnit);
        // The entry is read back only to log its JSON; right after put it is non-null unless
        // adUnit itself was null.
        AdUnit auQ = _nameToAdUnitMap.get(adUnitName);
        if (auQ != null)
            Log.d("DTC2", "mediation log: max: multiple appOpen: updateNameToAdUnitMap: " + auQ.getJSONObject().toString());
    }
}
