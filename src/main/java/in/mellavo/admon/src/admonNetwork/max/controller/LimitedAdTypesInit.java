/*
 * Decides whether a user gets a limited set of MAX ad types at start-up and creates ad units only
 * for the ad types present in a supplied map. isLimitedAdTypesInitFeatureOnForUser checks the game
 * callback's flag and the experiment runtime string built by loadAdmonLimitedAdTypesInitRuntime,
 * and marks the feature enabled when both pass. createAdUnitObjectForRequiredAdType then hands ad
 * units to the banner, interstitial, rewarded-video and app-open singletons.
 * setLimitedAdTypesInitData stores a banner refresh interval for callers to read.
 */
package in.mellavo.admon.src.admonNetwork.max.controller;

import android.util.Log;

import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationAppOpen;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;

import java.util.Iterator;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class LimitedAdTypesInit {
    /**
     * Set true by a passing eligibility check or by the setter. A failing check does not reset it.
     */
    private boolean limitedAdTypesInitEnabled = false;
    /**
     * -1 until setLimitedAdTypesInitData receives a bannerRefreshInterval argument.
     */
    private int bannerRefreshInterval = -1;
    private final Mediation mediation;

    public LimitedAdTypesInit(Mediation mediation) {
        this.mediation = mediation;
    }

    /**
     * Only a passing check sets limitedAdTypesInitEnabled; a failing check returns false and
     * leaves it as it was.
     */
    public boolean isLimitedAdTypesInitFeatureOnForUser() {
        if (mediation.gameSpecificAdmonCallback == null) {
            return false;
        }

        boolean limitedAdTypesInitEnabledJava = mediation.gameSpecificAdmonCallback.getIsLimitedAdTypesInitEnabled();
        String data = loadAdmonLimitedAdTypesInitRuntime();


        if (!limitedAdTypesInitEnabledJava || areRuntimesInCorrect(data)) {
            return false;
        }

        limitedAdTypesInitEnabled = true;
        return true;
    }

    public String loadAdmonLimitedAdTypesInitRuntime() {
        try {
            String firstVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_var1");
            String secondVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_var2");
            String firstCountryVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_country_var1");
            String secondCountryVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_country_var2");

            int variant = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_limited_ad_types_init");

            // For the chosen variant 1 or 2, a country string, when present, is put in front of
            // the base string with "##" between them. For example country "c" and base "b" give
            // "c##b". Other variants, or a missing base string, give "".
            return (variant == 1 && firstVariantData != null) ? (firstCountryVariantData != null ? firstCountryVariantData + "##" + firstVariantData : firstVariantData)
                    : (variant == 2 && secondVariantData != null ? (secondCountryVariantData != null ? secondCountryVariantData + "##" + secondVariantData : secondVariantData)
                    : "");

        } catch (Exception exp) {
            Analytics.logException(exp);
            return "";
        }
    }

    /**
     * Returns true when the runtime is unusable: empty, or any "##"-separated part with fewer than
     * 8 underscore-separated fields. "1_2_3_4_5_6_7_8##1_2" fails on its second part, so with a
     * country part both strings need 8 fields.
     */
    private boolean areRuntimesInCorrect(String data) {
        if (data.equals("")) {
            return true;
        }

        String[] runtimes = data.split("##");
        for (String subRuntime : runtimes) {
            String[] variableData = subRuntime.split("_");
            if (variableData.length < 8) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike CustomAdUnitInit, a missing id is replaced here with a fixed placeholder rather than
     * passed through. APP_OPEN only updates the app-open singleton's id instead of creating an
     * AdUnit. Unknown keys are ignored.
     */
    public void createAdUnitObjectForRequiredAdType(JSONObject data) {
        try {
            Iterator<String> adTypeToWaterfallMappings = data.keys();
            while (adTypeToWaterfallMappings.hasNext()) {
                String key = adTypeToWaterfallMappings.next();
                if (!data.has(key)) {
                    continue;
                }

                String adUnitId = data.getString(key);

                switch (key) {
                    case "BANNER":
                        // Covers both an empty id and a JSON null, which getString returns as the
                        // text "null".
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_BANNER_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating banner adUnit " + adUnitId);
                        MaxMediationBanners.maxBNObj.initAdUnit(new AdUnit(3, key, 2, adUnitId,
                                "banner", "max_banner", 2));
                        break;
                    case "INTERSTITIAL":
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating interstitial adUnit " + adUnitId);
                        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(1, key, 1, adUnitId,
                                "interstitial", "max_vi", 1));
                        break;
                    case "RV_BACKFILL":
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_RV_BACKFILL_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating rvBackfill adUnit " + adUnitId);
                        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(2, key, 1, adUnitId,
                                "w2e", "max_rv_backfill", 3));
                        break;
                    case "VIDEO_1":
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_VIDEO_1_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating video1 adUnit " + adUnitId);
                        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(0, key, 3, adUnitId,
                                "w2e", "max_1", 3));
                        break;
                    case "VIDEO_2":
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_VIDEO_2_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating video2 adUnit " + adUnitId);
                        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(5, key, 3, adUnitId,
                                "w2e", "max_2", 3));
                        break;
                    case "APP_OPEN":
                        if (adUnitId.equals("null") || adUnitId.equals("")) {
                            adUnitId = "YOUR_MAX_APP_OPEN_AD_UNIT_ID";
                        }
                        Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating appOpen adUnit " + adUnitId);
                        MaxMediationAppOpen.maxAppOpenObj.setUpdatedAdUnitId(adUnitId);
                        break;
                }
            }
        } catch (Exception e) {
            // An exception on any key ends the loop, so the keys after it are not set up.
            Analytics.logException(e);
        }
    }

    /**
     * Only bannerRefreshInterval is read; a null value keeps the previous interval, and a
     * non-numeric one throws out of this method.
     */
    public void setLimitedAdTypesInitData(MethodCall adsHolder) {

        if (adsHolder.hasArgument("bannerRefreshInterval")) {
            String value = (String) adsHolder.argument("bannerRefreshInterval");
            if (value != null) {
                bannerRefreshInterval = Integer.parseInt(value);
            }
        }

    }

    public boolean getLimitedAdTypesInitEnabled() {
        return limitedAdTypesInitEnabled;
    }

    public int getLimitedAdTypesInitBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    /**
     * Lets callers turn the feature on or off regardless of what
     * isLimitedAdTypesInitFeatureOnForUser decided.
     */
    public void setLimitedAdTypesInitEnabled(Boolean limitedAdTypesInitEnabled) {
        this.limitedAdTypesInitEnabled = limitedAdTypesInitEnabled;
    }
}
