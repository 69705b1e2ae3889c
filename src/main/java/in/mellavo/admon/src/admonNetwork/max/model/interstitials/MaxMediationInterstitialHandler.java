/*
 * Routes interstitial ad work for the MAX network to one of three backends. The caching flags from
 * the mediation handler are read on each call: the V3 controller is used when V3 caching is
 * enabled, the multi-unit controller when V2 is enabled, and otherwise the single-unit object
 * MaxMediationInterstitials.maxITObj. Callers reach the class through one lazily created instance
 * that holds both controllers. Loading, showing, lookups and SDK lifecycle callbacks all pass
 * through the same V3-then-V2 check, so the backend can change between calls if the flags change.
 * Where a backend has no equivalent, getters fall back to fixed values such as "INTERSTITIAL", 0,
 * 1, 25 or false.
 */
package in.mellavo.admon.src.admonNetwork.max.model.interstitials;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.multipleAdUnit.MaxMediationInterstitialsController;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.multipleAdUnitV3.MaxMediationInterstitialsControllerV3;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.singleAdUnit.MaxMediationInterstitials;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;

import java.util.HashMap;

import org.json.JSONObject;

public class MaxMediationInterstitialHandler {
    /**
     * Set by the first call to getMaxMediationInterstitialHandler and returned unchanged after
     * that.
     */
    private static MaxMediationInterstitialHandler maxMediationInterstitialHandler;
    /**
     * Multi-unit controller used when V2 caching is enabled; it is created in the constructor
     * whether or not V2 is enabled.
     */
    private MaxMediationInterstitialsController _maxMediationInterstitialsController;
    /**
     * V3 controller used when V3 caching is enabled, and the first backend checked by every
     * dispatching method; it is also created at construction whatever the flags say.
     */
    private MaxMediationInterstitialsControllerV3 _maxMediationInterstitialsControllerV3;

    /**
     * Obtains both controllers from their own instance getters with the same MaxAds object, so
     * either one is ready whichever caching flag is on at call time.
     */
    private MaxMediationInterstitialHandler(MaxAds _AdsObj) {
        if (_maxMediationInterstitialsController == null) {
            _maxMediationInterstitialsController = MaxMediationInterstitialsController.getMaxMediationInterstitialsControllerInstance(_AdsObj);
        }
        if (_maxMediationInterstitialsControllerV3 == null) {
            _maxMediationInterstitialsControllerV3 = MaxMediationInterstitialsControllerV3.getMaxMediationInterstitialsControllerInstance(_AdsObj);
        }
    }


    /**
     * Only the first call's _AdsObj reaches the constructor; later calls return the stored
     * instance and ignore their argument.
     */
    public static MaxMediationInterstitialHandler getMaxMediationInterstitialHandler(MaxAds _AdsObj) {
        if (maxMediationInterstitialHandler == null) {
            maxMediationInterstitialHandler = new MaxMediationInterstitialHandler(_AdsObj);
        }
        return maxMediationInterstitialHandler;
    }

    /**
     * V3 appends the controller's ":"-joined list directly after mode, adding no separator here,
     * so any leading ":" must come from the controller. With mode "A", V2 gives
     * "A:interstitial_0", because getFirstInterstitialName sees multi-caching on, and the
     * single-unit path gives "A:INTERSTITIAL".
     */
    public String getInterstitialInclusionAdUnitNames(String mode) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return mode + _maxMediationInterstitialsControllerV3.getInterstitialInclusionAdUnitNames(":");
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return mode + ":" + getFirstInterstitialName();
        }
        return mode + ":" + "INTERSTITIAL";
    }

    /**
     * The single-unit path has exactly one ad unit, so its default name is the fixed
     * "INTERSTITIAL".
     */
    public String getDefaultInterstitialAdUnitNames() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getDefaultInterstitialAdUnitNames();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getDefaultInterstitialAdUnitNames();
        }
        return "INTERSTITIAL";
    }

    /**
     * The single-unit path counts its one "INTERSTITIAL" unit, giving 1 when it is available and 0
     * when it is not.
     */
    public int getNumberOfLoadedAdUnits() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getNumberOfLoadedAdUnits();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getNumberOfLoadedAdUnits();
        }
        return MaxMediationInterstitials.maxITObj.isAdUnitAvailable("INTERSTITIAL") ? 1 : 0;
    }

    /**
     * separator is used only by the controllers; the single-unit path returns the lone name with
     * nothing to join.
     */
    public String getInitializedAdUnitNames(String separator) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getInitializedAdUnitNames(separator);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getInitializedAdUnitNames(separator);
        }
        return "INTERSTITIAL";
    }

    /**
     * CPM comparison for appending rewarded video is a V3-only feature; V2 and single-unit users
     * always get false.
     */
    public boolean shouldCompareCpmToAppendRv() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.shouldCompareCpmToAppendRv();
        }
        return false;
    }

    /**
     * Reports the V3 controller's state; V2 and single-unit users always get false, as if the
     * threshold had not been calculated.
     */
    public boolean getIsInterstitialReloadThresholdCalculated() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getIsInterstitialReloadThresholdCalculated();
        }
        return false;

    }

    /**
     * Same V3-only rule as the interstitial threshold above: any other mode returns false.
     */
    public boolean getIsRewardedVideoReloadThresholdCalculated() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getIsRewardedVideoReloadThresholdCalculated();
        }
        return false;
    }

    /**
     * The floor switch exists only on the V3 controller, so every other mode reports it off.
     */
    public boolean getFloorSwitch() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getFloorSwitch();
        }
        return false;
    }

    /**
     * Both controllers supply a floor; the single-unit path has none and returns 0.
     */
    public double getCpmFloor() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getCpmFloor();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getCpmFloor();
        }
        return 0;
    }

    /**
     * The single-unit path always reports 1, its one "INTERSTITIAL" unit.
     */
    public int getNumberOfAdUnitsInitialised() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getNumberOfAdUnitsInitialised();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getNumberOfAdUnitsInitialised();
        }
        return 1;
    }

    /**
     * Unlike most methods here, the next three delegate straight to the mediation handler with no
     * version check, so the handler decides how V2 and V3 apply.
     */
    public boolean getRvbSwitch() {
        return Mediation.getInstance().getMediationItHandler().getRvbSwitchForItCachingV2OrV3();
    }

    public boolean getRvSwitch() {
        return Mediation.getInstance().getMediationItHandler().getRvSwitchForItCachingV2OrV3();
    }

    public double getRvMultiplierValue() {
        return Mediation.getInstance().getMediationItHandler().getRvMultiplierValue();
    }

    public boolean isInterstitialAdUnit(String adUnitId) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.isInterstitialAdUnit(adUnitId);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.isInterstitialAdUnit(adUnitId);
        }
        return MaxMediationInterstitials.maxITObj.isInterstitialAdUnit(adUnitId);
    }

    /**
     * V3 ignores defaultIt and asks MaxAds to check and reload. V2 reloads only when defaultIt is
     * not the first cached unit "interstitial_0". V1 reloads only when defaultIt's psAdType is 3.
     * When none of the three flags is on, nothing happens. defaultIt must be non-null on the V2
     * and V1 paths, since a method is called on it there.
     */
    public void reloadAdUnits(AdUnit defaultIt) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            MaxAds.getInstance().checkAndReload();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            if (!defaultIt.getName().equals(getFirstInterstitialName())) {
                _maxMediationInterstitialsController.reLoadInterstitialAd();
            }
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV1EnabledForUser()) {
            if (defaultIt.getPsAdType() == 3) {
                MaxMediationInterstitials.maxITObj.reLoadInterstitialAd();
            }
        }
    }

    /**
     * In multi-caching modes names are lowercase with an index, so this yields "interstitial_0";
     * otherwise it is the plain "INTERSTITIAL" used by the single-unit path.
     */
    public String getFirstInterstitialName() {
        if (isCachingMultipleInterstitialsOn()) {
            return "INTERSTITIAL".toLowerCase() + "_" + 0;
        }
        return "INTERSTITIAL";
    }

    /**
     * True for either V2 or V3; getFirstInterstitialName uses it to pick the indexed name.
     */
    public boolean isCachingMultipleInterstitialsOn() {
        return Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser() || Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser();
    }

    /**
     * Non-V3 modes return the constant 25 for the price-history impression count.
     */
    public int getPriceHistImps() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getPriceHistImps();
        }
        return 25;
    }

    /**
     * Reads three game-provided runtime values and joins them with "##" only when all three are
     * non-null: "a", "b", "c" give "a##b##c". If any value is null, or the callback throws, the
     * result is the empty string; the exception is logged and not rethrown.
     */
    public String loadAdmonITCachingV3Runtime() {
        try {
            String set1 = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_caching_inter_set1");
            String set2 = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_caching_inter_set2");
            String set3 = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_caching_inter_set3");

            if (set1 != null && set2 != null && set3 != null) {
                return set1 + "##" + set2 + "##" + set3;
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }
        return "";
    }

    /**
     * The else branch covers every user without V2 or V3, whether or not the V1 flag is set,
     * unlike reloadAdUnits, which acts only when V1 is on.
     */
    public void init() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.init();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.init();
        } else {
            MaxMediationInterstitials.maxITObj.init();
        }
    }

    /**
     * Only the controllers accept ad unit config updates; in single-unit mode the JSON is dropped.
     */
    public void updateAdUnit(JSONObject adUnitObj) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.updateAdUnit(adUnitObj);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.updateAdUnit(adUnitObj);
        }
    }

    /**
     * The controllers load by ad unit id with false as the second argument, while the single-unit
     * object receives the whole AdUnit and applies its own check.
     */
    public void checkAndLoad(AdUnit adUnit) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.load(adUnit.getAdUnitId(), false);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.load(adUnit.getAdUnitId(), false);
        } else {
            MaxMediationInterstitials.maxITObj.checkAndLoad(adUnit);
        }
    }

    /**
     * The multi-unit paths pass prebidRefreshSecs to the same load(String, boolean) that
     * checkAndLoad calls and ignore loadImmediateSec. The single-unit path uses only
     * loadImmediateSec. The boolean comes from whichever backend ran.
     */
    public boolean getBids(String prebidRefreshSecs, int loadImmediateSec) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.load(prebidRefreshSecs, false);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.load(prebidRefreshSecs, false);
        }
        return MaxMediationInterstitials.maxITObj.getBids(loadImmediateSec);
    }

    /**
     * Returns the backend's result for showing the unit with this id.
     */
    public boolean showAd(String adUnitId) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.showAd(adUnitId);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.showAd(adUnitId);
        }
        return MaxMediationInterstitials.maxITObj.showAd(adUnitId);
    }

    /**
     * Each backend resolves the id against its own ad units, so the same id can resolve
     * differently once the caching mode changes.
     */
    public AdUnitIt getAdUnitForAdUnitId(String adUnitId) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getAdUnitForAdUnitId(adUnitId);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getAdUnitForAdUnitId(adUnitId);
        }
        return MaxMediationInterstitials.maxITObj.getAdUnitForAdUnitId(adUnitId);
    }

    /**
     * The controllers take the AdUnit itself, while the single-unit object is asked by name, so
     * adUnitName must be non-null there.
     */
    public boolean isAdUnitAvailable(AdUnit adUnitName) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.isAdUnitAvailable(adUnitName);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.isAdUnitAvailable(adUnitName);
        }
        return MaxMediationInterstitials.maxITObj.isAdUnitAvailable(adUnitName.getName());
    }


    /**
     * The single-unit path treats rewarded backfill as a separate unit named "RV_BACKFILL" and
     * checks that name.
     */
    public boolean isRvBackFillAdUnitAvailable() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.isRvBackFillAdUnitAvailable();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.isRvBackFillAdUnitAvailable();
        }
        return MaxMediationInterstitials.maxITObj.isAdUnitAvailable("RV_BACKFILL");
    }

    /**
     * Returns the V3 controller regardless of the caching flags, so callers bypass the version
     * dispatch.
     */
    public MaxMediationInterstitialsControllerV3 getMaxMediationInterstitialsControllerV3() {
        return _maxMediationInterstitialsControllerV3;
    }

    /**
     * The map comes from the active backend, so its keys follow that backend's naming: indexed
     * names for V2/V3, plain names for single-unit.
     */
    public HashMap<String, AdUnitIt> getAdUnitsMap() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getAdUnitsMap();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getAdUnitsMap();
        }
        return MaxMediationInterstitials.maxITObj.getAdUnitsMap();
    }

    /**
     * Like the V3 getter, this exposes the V2 controller whatever mode is active.
     */
    public MaxMediationInterstitialsController getMaxMediationInterstitialsController() {
        return _maxMediationInterstitialsController;
    }

    /**
     * Writes the name-to-unit mapping into whichever backend is active at call time, so entries
     * written under one mode are not seen after a mode change.
     */
    public void updateNameToAdUnitMap(String key, AdUnit value) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.updateNameToAdUnitMap(key, value);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.updateNameToAdUnitMap(key, value);
        } else {
            MaxMediationInterstitials.maxITObj.updateNameToAdUnitMap(key, value);
        }
    }

    /**
     * The SDK callbacks from here on use the same dispatch, with the single-unit object as the
     * final else, so every user reaches some handler.
     */
    public void onAdLoaded(MaxAd ad) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdLoaded(ad);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdLoaded(ad);
        } else {
            MaxMediationInterstitials.maxITObj.onAdLoaded(ad);
        }
    }

    /**
     * Load failures are keyed by ad unit id, as no MaxAd exists for an ad that did not load.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdLoadFailed(adUnitId, error);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdLoadFailed(adUnitId, error);
        } else {
            MaxMediationInterstitials.maxITObj.onAdLoadFailed(adUnitId, error);
        }
    }

    /**
     * Forwards the ad and the SDK error together so the backend can match the failure to its unit.
     */
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdDisplayFailed(ad, error);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdDisplayFailed(ad, error);
        } else {
            MaxMediationInterstitials.maxITObj.onAdDisplayFailed(ad, error);
        }
    }

    /**
     * Forwarded unchanged; any per-unit bookkeeping is done by the chosen backend.
     */
    public void onAdDisplayed(MaxAd ad) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdDisplayed(ad);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdDisplayed(ad);
        } else {
            MaxMediationInterstitials.maxITObj.onAdDisplayed(ad);
        }
    }

    /**
     * Hiding is forwarded on the same path as display, so both events reach the same backend while
     * the flags stay unchanged.
     */
    public void onAdHidden(MaxAd ad) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdHidden(ad);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdHidden(ad);
        } else {
            MaxMediationInterstitials.maxITObj.onAdHidden(ad);
        }
    }

    /**
     * Clicks follow the same three-way dispatch as the other callbacks.
     */
    public void onAdClicked(MaxAd ad) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            _maxMediationInterstitialsControllerV3.onAdClicked(ad);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            _maxMediationInterstitialsController.onAdClicked(ad);
        } else {
            MaxMediationInterstitials.maxITObj.onAdClicked(ad);
        }
    }

    /**
     * Only the V3 controller receives the ad; the V2 and single-unit versions take no argument and
     * build the CPM string from their own state.
     */
    public String getCPMDataForAllAdUnits(MaxAd ad) {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getCPMDataForAllAdUnits(ad);
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getCPMDataForAllAdUnits();
        }
        return MaxMediationInterstitials.maxITObj.getCPMDataForAllAdUnits();
    }

    /**
     * Without V2 or V3, the CPM comes from the unit named "INTERSTITIAL" in MaxAds, or 0 when no
     * such unit exists; the lookup is repeated to read getCpm.
     */
    public double getMaxITCpm() {
        if (Mediation.getInstance().getMediationItHandler().isItCachingV3EnabledForUser()) {
            return _maxMediationInterstitialsControllerV3.getMaxLoadedCpmForInterstitial();
        } else if (Mediation.getInstance().getMediationItHandler().isItCachingV2EnabledForUser()) {
            return _maxMediationInterstitialsController.getMaxLoadedCpmForInterstitial();
        }

        return MaxAds.getInstance().getAdUnitForAdUnitName("INTERSTITIAL") != null ?
                MaxAds.getInstance().getAdUnitForAdUnitName("INTERSTITIAL").getCpm() : 0;
    }
}
