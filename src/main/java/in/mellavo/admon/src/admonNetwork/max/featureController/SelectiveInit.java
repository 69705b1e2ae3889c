/*
 * Keeps static lists of MAX ad unit ids per ad type, seeded with default ids, that a server JSON
 * response can replace through updateAdUnitsData. After init finds that the game callback enables
 * the feature and reports a nonzero "admon_selective_init" variant, checkAndVerifyAdUnit accepts
 * only ids held in some list; until then every id passes. getAdUnitIdsData merges the lists into
 * one initialization list, and sendTracking reports them joined with "@".
 */
package in.mellavo.admon.src.admonNetwork.max.featureController;

import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SelectiveInit {
    /**
     * Static, so every instance shares these lists, and updateAdUnitsData changes them for all
     * callers. Each list starts with its default ids, four of them for video.
     */
    private static List<String> bannerAdUnitIdsData = new ArrayList<>(Arrays.asList("25b34ed6b1993dde"));
    private static List<String> interstitialAdUnitIdsData = new ArrayList<>(Arrays.asList("3182a9f184999c7f"));
    private static List<String> videoAdUnitIdsData = new ArrayList<>(Arrays.asList("c420849abb56c9e5", "4d6ed23c9cd8c236", Constants.APPLOVIN_MAX_VIDEO_3, "9fddd9367255ea00"));
    private static List<String> appOpenAdUnitIdsData = new ArrayList<>(Arrays.asList("5e70866c29253b5a"));
    /**
     * Static, so once any instance's init sets it, every instance filters ids; this class never
     * sets it back to false.
     */
    private static boolean featureEligibility;
    private final Mediation mediation;
    private final MaxMediationProvider maxMediationProvider;

    public SelectiveInit(Mediation mediation, MaxMediationProvider maxMediationProvider) {
        this.mediation = mediation;
        this.maxMediationProvider = maxMediationProvider;
    }

    private void clearExistingData() {
        bannerAdUnitIdsData.clear();
        interstitialAdUnitIdsData.clear();
        videoAdUnitIdsData.clear();
        appOpenAdUnitIdsData.clear();
    }

    /**
     * Removes entries that are empty after trimming, such as "  ", so they never reach the
     * initialization list.
     */
    private void sanitizeAdUnitsData() {
        bannerAdUnitIdsData.removeIf(s -> s.trim().isEmpty());
        interstitialAdUnitIdsData.removeIf(s -> s.trim().isEmpty());
        videoAdUnitIdsData.removeIf(s -> s.trim().isEmpty());
        appOpenAdUnitIdsData.removeIf(s -> s.trim().isEmpty());
    }

    /**
     * Returns the list untouched when jsonString is invalid or does not parse. Otherwise it is
     * cleared and refilled in place with every valid value, whatever its key.
     */
    private List<String> updateCachingData(List<String> adUnitIdsList, String jsonString) {
        if(!MediationUtil.isAdUnitIdDataValid(jsonString)) return adUnitIdsList;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Cleared only after the string parses; an exception after this point is logged, and
            // the list keeps just the values added before it.
            adUnitIdsList.clear();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                if (MediationUtil.isAdUnitIdDataValid(value)) {
                    adUnitIdsList.add(jsonObject.getString(key));
                }
            }
        } catch (Exception exception) {
            Analytics.logException(exception);
        }
        return adUnitIdsList;
    }

    public boolean checkAndVerifyAdUnit(String adUnitId) {
        // While the feature is not eligible, every id is accepted, so filtering applies only to
        // eligible games.
        if(!featureEligibility) return true;
        // Example: with the feature on and only the default ids loaded, an id absent from all four
        // lists returns false and is counted as a "skip" debug event.
        boolean result = bannerAdUnitIdsData.contains(adUnitId) || interstitialAdUnitIdsData.contains(adUnitId) || videoAdUnitIdsData.contains(adUnitId) || appOpenAdUnitIdsData.contains(adUnitId);
        if(!result) {
            Track.trackCounter("ad_tracking_debug", "selective_init", "skip",
                    adUnitId, "", "", "", "", "");
        }
        return result;
    }

    public List<String> getAdUnitIdsData() {
        sanitizeAdUnitsData();
        List<String> finalAdUnitIdsData = new ArrayList<>();
        // The merged order is banner, interstitial, video, then app open, and ids repeated across
        // lists are kept.
        if (!bannerAdUnitIdsData.isEmpty()) {
            finalAdUnitIdsData.addAll(bannerAdUnitIdsData);
        }
        if (!interstitialAdUnitIdsData.isEmpty()) {
            finalAdUnitIdsData.addAll(interstitialAdUnitIdsData);
        }
        if (!videoAdUnitIdsData.isEmpty()) {
            finalAdUnitIdsData.addAll(videoAdUnitIdsData);
        }
        // App open ids are included only when the mediation reports app open eligibility, though
        // the list itself is kept either way.
        if (!appOpenAdUnitIdsData.isEmpty() && mediation.getAppOpenExpEligible()) {
            finalAdUnitIdsData.addAll(appOpenAdUnitIdsData);
        }
        Log.d("DTC2", "mediation log: max: feature: selectiveInit: finalAdUnitIdsData to be initialized " + finalAdUnitIdsData);
        return finalAdUnitIdsData;
    }

    public boolean getSelectiveInitFeatureEligibility() {
        return featureEligibility;
    }

    public void init() {
        boolean isFeatureEnabled = mediation.gameSpecificAdmonCallback != null && mediation.gameSpecificAdmonCallback.getIsSelectiveInitFeatureEnabled();
        if (!isFeatureEnabled) {
            return;
        }

        // A variant of 0 keeps the feature off; any other value turns it on.
        int expVariant = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_selective_init");
        if (expVariant == 0) {
            return;
        }

        featureEligibility = true;
        Log.d("DTC2", "mediation log: max: feature: selectiveInit: feature enable");
    }

    public void sendTracking() {
        boolean isFeatureEnabled = this.mediation.gameSpecificAdmonCallback != null && this.mediation.gameSpecificAdmonCallback.getIsSelectiveInitFeatureEnabled();
        if(!isFeatureEnabled) {
            return;
        }
        try {
            // The subtype is "selective_init" when eligible and "normal_init" otherwise. Each list
            // is joined with "@", so two banner ids a and b are sent as "a@b".
            Track.trackCounter("ad_tracking_max", "selective_init", featureEligibility ? "selective_init" : "normal_init",
                    String.join("@",bannerAdUnitIdsData), String.join("@",interstitialAdUnitIdsData), String.join("@",videoAdUnitIdsData), this.mediation.getAppOpenExpEligible() ? String.join("@",appOpenAdUnitIdsData) : "", "", "");
        } catch (Exception exception) {
            Analytics.logException(exception);
        }
    }

    public void updateAdUnitsData(String json) {
        // Null or invalid strings and the empty object "{}" return without touching the lists, so
        // the defaults or earlier values stay.
        if (!MediationUtil.isStringValid(json) || json.equals("{}")) {
            return;
        }
        try {
            // Once the response parses, every list is emptied, so a type whose key is missing ends
            // up with no ids. A response that does not parse keeps the current lists.
            JSONObject jsonObject = new JSONObject(json);
            this.clearExistingData();
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);

                // Each known key adds one id to its type's list, falling back to that type's
                // default when the value is invalid, and unknown keys are ignored. Four keys feed
                // the video list, so a response with only VIDEO_1 and VIDEO_2 leaves two video
                // ids.
                switch (key) {
                    case "BANNER":
                        bannerAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "25b34ed6b1993dde");
                        break;
                    case "INTERSTITIAL":
                        interstitialAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "3182a9f184999c7f");
                        break;
                    case "RV_BACKFILL":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "9fddd9367255ea00");
                        break;
                    case "VIDEO_1":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "c420849abb56c9e5");
                        break;
                    case "VIDEO_2":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "4d6ed23c9cd8c236");
                        break;
                    case "VIDEO_3":
                        videoAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : Constants.APPLOVIN_MAX_VIDEO_3);
                        break;
                    case "APP_OPEN":
                        appOpenAdUnitIdsData.add(MediationUtil.isAdUnitIdDataValid(value) ? value : "5e70866c29253b5a");
                        break;
                }
            }

            // Runs after the switch, so a valid MULTIPLE_BANNER string replaces the BANNER result
            // with every valid value in that nested JSON. updateCachingData hands back the same
            // list object, so the shared list stays in place.
            if (maxMediationProvider.isMultipleBannerCachingOn() && jsonObject.has("MULTIPLE_BANNER")) {
                bannerAdUnitIdsData = updateCachingData(bannerAdUnitIdsData, jsonObject.getString("MULTIPLE_BANNER"));
            }

            // As with banners, a valid MULTIPLE_INTERSTITIAL string replaces the INTERSTITIAL ids;
            // otherwise those ids stay as they are.
            if (maxMediationProvider.isMultipleInterstitialCachingOn() && jsonObject.has("MULTIPLE_INTERSTITIAL")) {
                interstitialAdUnitIdsData = updateCachingData(interstitialAdUnitIdsData, jsonObject.getString("MULTIPLE_INTERSTITIAL"));
            }
        } catch (Exception exception) {
            // A failure after the lists were cleared leaves them holding only the ids added before
            // it.
            Analytics.logException(exception);
            Log.i("DTC2", "mediation log: max: feature: selectiveInit: - Unable to parse as json - " + exception.getMessage());
        }
    }
}
