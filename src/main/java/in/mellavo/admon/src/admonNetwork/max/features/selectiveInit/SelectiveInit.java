/*
 * Keeps four static lists of MAX ad unit ids (banner, interstitial, video, app open), each seeded
 * with built-in ids, and uses them to decide which ad units get initialized. updateAdUnitsData
 * rebuilds the lists from a JSON response keyed by ad type, and can then replace a type's list
 * with a set of ids for multiple caching. getAdUnitIdsData strips blanks and joins the lists for
 * initialization. init sets an eligibility flag that checkAndVerifyAdUnit reads, so until init
 * enables the feature every id passes. The lists and the flag are static, so all instances share
 * them, and sendTracking reports whatever they hold when it is called.
 */
package in.mellavo.admon.src.admonNetwork.max.features.selectiveInit;

import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;


/**
 * This class handles the logic for Selective Initializing of Ad Networks
 */
public class SelectiveInit {
    /**
     * Static, so every instance reads and writes the same lists; each type starts with one
     * built-in id until a parsed response replaces it.
     */
    private static List<String> bannerAdUnitIdsData = new ArrayList<>(Arrays.asList("25b34ed6b1993dde"));
    private static List<String> interstitialAdUnitIdsData = new ArrayList<>(Arrays.asList("3182a9f184999c7f"));
    /**
     * Four response slots (VIDEO_1, VIDEO_2, VIDEO_3, RV_BACKFILL) feed this one list; being
     * final, it is only cleared and refilled in place.
     */
    private static final List<String> videoAdUnitIdsData = new ArrayList<>(Arrays.asList(
            "c420849abb56c9e5",
            "4d6ed23c9cd8c236",
            Constants.APPLOVIN_MAX_VIDEO_3,
            "9fddd9367255ea00"
    ));
    private static List<String> appOpenAdUnitIdsData = new ArrayList<>(Arrays.asList("5e70866c29253b5a"));

    private final Mediation mediation;
    private final MaxAds maxAds;
    /**
     * Assigned only here and to true in init, so once any instance enables the feature it stays on
     * for every instance.
     */
    private static boolean featureEligibility = false;

    /**
     * mediation supplies the game callback and the app open handler; maxAds supplies the caching
     * switches read in updateAdUnitsData.
     */
    public SelectiveInit(Mediation mediation, MaxAds maxAds) {
        this.mediation = mediation;
        this.maxAds = maxAds;
    }

    // Clear Exisiting Adunit Ids
    private void clearExistingData() {
        bannerAdUnitIdsData.clear();
        interstitialAdUnitIdsData.clear();
        videoAdUnitIdsData.clear();
        appOpenAdUnitIdsData.clear();
    }

    // Removes blank Adunit Ids
    private void sanitizeAdUnitsData() {
        // BANNER
        bannerAdUnitIdsData.removeIf(elem -> elem.trim().isEmpty());
        // INTERSTITIAL
        interstitialAdUnitIdsData.removeIf(elem -> elem.trim().isEmpty());
        // VIDEO
        videoAdUnitIdsData.removeIf(elem -> elem.trim().isEmpty());
        // APP OPEN
        appOpenAdUnitIdsData.removeIf(elem -> elem.trim().isEmpty());
    }

    /**
     * An invalid or unparsable response returns the list untouched. Otherwise the same list is
     * cleared in place and refilled with only the values that pass isAdUnitIdDataValid.
     */
    private List<String> updateCachingData(List<String> list, String responseString) {
        if (!MediationUtil.isAdUnitIdDataValid(responseString))
            return list;
        try {
            // Parsing happens before the clear, so a string that is not a JSON object throws here
            // and the list comes back unchanged.
            JSONObject multipleAdUnitIdsJson = new JSONObject(responseString);
            list.clear(); // caching data is replaced every time this is called
            for (Iterator<String> it = multipleAdUnitIdsJson.keys(); it.hasNext(); ) {
                String adUnitKey = it.next();
                // Only values are kept and nothing is de-duplicated, so {"a":"x","b":"x"} adds x
                // twice.
                if (MediationUtil.isAdUnitIdDataValid(multipleAdUnitIdsJson.getString(adUnitKey))) {
                    list.add(multipleAdUnitIdsJson.getString(adUnitKey));
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return list;
    }

    // Checks eligibilty of Adunit
    public boolean checkAndVerifyAdUnit(String adUnitID) {
        // With the feature off every ad unit is allowed, so the lists only gate initialization
        // once init has turned it on.
        if (!featureEligibility)
            return true;
        boolean isAdUnitEligible = false;
        // Membership uses exact string equality, so an id matching an entry in any list is
        // eligible, and case or surrounding spaces matter.
        if (bannerAdUnitIdsData.contains(adUnitID)) isAdUnitEligible = true;
        if (interstitialAdUnitIdsData.contains(adUnitID)) isAdUnitEligible = true;
        if (videoAdUnitIdsData.contains(adUnitID)) isAdUnitEligible = true;
        if (appOpenAdUnitIdsData.contains(adUnitID)) isAdUnitEligible = true;
        // Only rejected ids are counted, with the id as the first detail parameter.
        if (!isAdUnitEligible)
            Track.trackCounter("ad_tracking_debug", "selective_init", "skip", adUnitID, "", "", "", "", "");
        return isAdUnitEligible;
    }

    // Get all the Adunit Ids
    public List<String> getAdUnitIdsData() {
        // Blank entries are removed from the shared lists themselves, not just from the returned
        // copy.
        sanitizeAdUnitsData();
        // A new list is built in the order banner, interstitial, video, app open, so callers can
        // change it without touching shared state.
        List<String> finalAdUnitIdsData = new ArrayList<>();
        if (!bannerAdUnitIdsData.isEmpty())
            finalAdUnitIdsData.addAll(bannerAdUnitIdsData);    // init banner data
        if (!interstitialAdUnitIdsData.isEmpty())
            finalAdUnitIdsData.addAll(interstitialAdUnitIdsData);// init interstitial data
        if (!videoAdUnitIdsData.isEmpty())
            finalAdUnitIdsData.addAll(videoAdUnitIdsData);    // init video data
        // App open ids are added only when the app open handler reports experiment eligibility;
        // otherwise they stay stored but are left out.
        if (!appOpenAdUnitIdsData.isEmpty())
            if (this.mediation.getMediationAoHandler().getAppOpenExpEligible())
                finalAdUnitIdsData.addAll(appOpenAdUnitIdsData); // init ao data
        Log.d("DTC2", "mediation log: max: feature: selectiveInit: finalAdUnitIdsData to be initialized " + finalAdUnitIdsData);
        return finalAdUnitIdsData;
    }

    public boolean getSelectiveInitFeatureEligibility() {
        return featureEligibility;
    }

    // Game specific and variants aware method of feature checks are mapped here
    public void init() {
        // Each guard returns without touching the flag, so it keeps its earlier value, which is
        // false unless a previous call set it.
        if (this.mediation.gameSpecificAdmonCallback == null) return;
        if (!this.mediation.gameSpecificAdmonCallback.getIsSelectiveInitFeatureEnabled()) return;
        // Variant 0 keeps the feature off
        if (this.mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_selective_init_new") == 0) return;
        featureEligibility = true;
        Log.d("DTC2", "mediation log: max: feature: selectiveInit: feature enable");
    }

    public void sendTracking() {
        // Tracks only for games where the feature is enabled
        if (this.mediation.gameSpecificAdmonCallback == null || !this.mediation.gameSpecificAdmonCallback.getIsSelectiveInitFeatureEnabled()) return;
        try {
            // Lists are joined with "@", so ["a","b"] sends "a@b" and an empty list sends "";
            // blanks are not stripped here, so ["a",""] sends "a@".
            String featureTrackingType = featureEligibility ? "selective_init" : "normal_init";
            Track.trackCounter("ad_tracking_max", "selective_init", featureTrackingType, String.join("@", bannerAdUnitIdsData), String.join("@", interstitialAdUnitIdsData), String.join("@", videoAdUnitIdsData), this.mediation.getMediationAoHandler().getAppOpenExpEligible() ? String.join("@", appOpenAdUnitIdsData) : "", "", "");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    // The following methods are used to collect Adunit Ids
    public void updateAdUnitsData(String responseAdUnitsData) {
        // A null, invalid, unparsable or "{}" response keeps the current lists. Any other response
        // clears all four lists first. A type whose key is missing therefore ends up empty, not on its
        // default. Example: {"BANNER":"","VIDEO_2":"x"} gives banner = [default], video = ["x"],
        // and empty interstitial and app open lists.
        if (!MediationUtil.isStringValid(responseAdUnitsData) || responseAdUnitsData.equals("{}"))
            return;
        try {
            // A malformed string throws here, before clearExistingData, so all four lists keep
            // their earlier contents.
            JSONObject mediationAdUnitsJsonObject = new JSONObject(responseAdUnitsData);
            clearExistingData();
            for (Iterator<String> it = mediationAdUnitsJsonObject.keys(); it.hasNext(); ) {
                String adUnitKey = it.next();
                String key = mediationAdUnitsJsonObject.getString(adUnitKey);
                // Every key's value is read, including MULTIPLE_* and unknown keys, which the
                // default branch ignores.
                switch (adUnitKey) {
                    case "BANNER":
                        // An invalid value still fills the slot with this type's built-in id, so a
                        // key that is present never leaves its type empty.
                        bannerAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "25b34ed6b1993dde");
                        break;
                    case "INTERSTITIAL":
                        interstitialAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "3182a9f184999c7f");
                        break;
                    case "VIDEO_1":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "c420849abb56c9e5");
                        break;
                    case "VIDEO_2":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "4d6ed23c9cd8c236");
                        break;
                    case "VIDEO_3":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : Constants.APPLOVIN_MAX_VIDEO_3);
                        break;
                    case "RV_BACKFILL":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "9fddd9367255ea00");
                        break;
                    case "APP_OPEN":
                        appOpenAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(key) ? key : "5e70866c29253b5a");
                        break;
                    default:
                        break;
                }
            }
            // Runs after the per-type loop, so with multiple banner caching on, valid
            // MULTIPLE_BANNER ids replace what BANNER added; an invalid MULTIPLE_BANNER string
            // keeps the BANNER result.
            if (this.maxAds.getMaxMediationBannerHandler().isMultipleBannerCachingOn() && mediationAdUnitsJsonObject.has("MULTIPLE_BANNER")) {
                bannerAdUnitIdsData = updateCachingData(bannerAdUnitIdsData, mediationAdUnitsJsonObject.getString("MULTIPLE_BANNER"));
            }
            // Same replacement for interstitials, gated by the interstitial handler's multiple
            // caching switch.
            if (this.maxAds.getMaxMediationInterstitialHandler().isCachingMultipleInterstitialsOn() && mediationAdUnitsJsonObject.has("MULTIPLE_INTERSTITIAL")) {
                interstitialAdUnitIdsData = updateCachingData(interstitialAdUnitIdsData, mediationAdUnitsJsonObject.getString("MULTIPLE_INTERSTITIAL"));
            }
            if (this.maxAds.isMultipleAppOpenCachingOn() && mediationAdUnitsJsonObject.has("MULTIPLE_APPOPEN")) {
                appOpenAdUnitIdsData = updateCachingData(appOpenAdUnitIdsData, mediationAdUnitsJsonObject.getString("MULTIPLE_APPOPEN"));
            }
        } catch (Exception e) {
            // A failure after clearExistingData leaves the lists as far as they had been rebuilt;
            // nothing is restored.
            Analytics.logException(e);
            Log.i("DTC2", "mediation log: max: feature: selectiveInit: - Unable to parse as json - " + e.getMessage());
        }
    }
}
