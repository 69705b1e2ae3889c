/*
 * Decides whether the limited-ad-types-init experiment applies to the user, and creates MAX ad
 * units from a JSON map of ad type to ad unit id. The runtime string is chosen from game runtime
 * data by experiment variant, can be prefixed with a country bucket, and is then checked for
 * shape. The feature turns on only when the game's switch is on and that runtime is non-empty and
 * well formed. Banner refresh interval and user phase arrive through a Flutter method call, and
 * the phase is saved to shared preferences. The same runtime is also reported in session data.
 */
package in.mellavo.admon.src.feature.limitedAdTypesInit;

import android.util.Log;

import in.mellavo.admon.model.AdUnitBanner;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.model.AdUnitRv;
import in.mellavo.admon.src.admonNetwork.max.model.appOpen.singleAdUnit.MaxMediationAppOpen;
import in.mellavo.admon.src.admonNetwork.max.model.banners.singleAdUnit.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.singleAdUnit.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.videos.MaxMediationRewardedVideos;
import in.mellavo.admon.src.controller.GameSpecificAdmonCallback;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.FileManager;
import in.mellavo.common.Analytics;

import java.util.Iterator;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class LimitedAdTypesInit {

    /**
     * Set to true by isLimitedAdTypesInitFeatureOnForUser or the setter; a failed check there does
     * not set it back to false.
     */
    private boolean limitedAdTypesInitEnabled = false;
    /**
     * Stays -1 until setLimitedAdTypesInitData receives a bannerRefreshInterval.
     */
    private int bannerRefreshInterval = -1;
    private final Mediation mediation = Mediation.getInstance();

    /**
     * Returns true, meaning unusable, when the runtime is empty or any "##"-separated entry has
     * fewer than 8 "_"-separated values. For example, "1_2_3_4_5_6_7_8##1_2" fails on its second
     * entry. loadAdmonLimitedAdTypesInitRuntime puts the country bucket in front with "##", so the
     * bucket entry must also split into at least 8 values.
     */
    private boolean areRuntimesInCorrect(String runTime) {
        if (runTime.isEmpty())
            return true;

        String[] runtimeList = runTime.split("##");
        for (String rt : runtimeList) {
            String[] runtimeVar = rt.split("_");
            if (runtimeVar.length < 8) { // each runtime needs at least 8 values
                return true;
            }
        }

        return false;
    }

    public void createAdUnitObjectForRequiredAdType(JSONObject data) {
        try {
            // Keys are handled in the object's iteration order, and an exception on any key is
            // logged and stops the remaining keys.
            Iterator<String> keys = data.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Unknown keys leave adUnitCode at -1 and match no case below, so they are
                // skipped.
                if (data.has(key)) {
                    String adUnitId = data.getString(key);
                    int adUnitCode = -1;

                    switch (key) {
                        case "BANNER":
                            adUnitCode = 0;
                            break;
                        case "INTERSTITIAL":
                            adUnitCode = 1;
                            break;
                        case "RV_BACKFILL":
                            adUnitCode = 2;
                            break;
                        case "VIDEO_1":
                            adUnitCode = 3;
                            break;
                        case "VIDEO_2":
                            adUnitCode = 4;
                            break;
                        case "APP_OPEN":
                            adUnitCode = 5;
                            break;
                    }

                    // Missing ids fall back to the default ad unit for that type
                    switch (adUnitCode) {
                        case 0:
                            // The literal text "null" is treated the same as an empty id.
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_BANNER_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating banner adUnit " + adUnitId);
                            // Banner, interstitial, rewarded-video backfill and both rewarded
                            // videos each get a new ad unit object. The app-open entry only
                            // updates the id on the existing app-open object.
                            MaxMediationBanners.maxBNObj.initAdUnit(new AdUnitBanner(3, "BANNER", 2, adUnitId, "banner", "max_banner", 2, 1));
                            break;
                        case 1:
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating interstitial adUnit " + adUnitId);
                            MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnitIt(1, "INTERSTITIAL", 1, adUnitId, "interstitial", "max_vi", 1, 1));
                            break;
                        case 2:
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_RV_BACKFILL_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating rvBackfill adUnit " + adUnitId);
                            // RV_BACKFILL goes to the interstitial manager as an AdUnitIt, not to
                            // the rewarded-video manager.
                            MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnitIt(2, "RV_BACKFILL", 1, adUnitId, "w2e", "max_rv_backfill", 3, 1));
                            break;
                        case 3:
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_VIDEO_1_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating video1 adUnit " + adUnitId);
                            MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnitRv(0, "VIDEO_1", 3, adUnitId, "w2e", "max_1", 3, 1));
                            break;
                        case 4:
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_VIDEO_2_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating video2 adUnit " + adUnitId);
                            MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnitRv(5, "VIDEO_2", 3, adUnitId, "w2e", "max_2", 3, 1));
                            break;
                        case 5:
                            if (adUnitId.equals("null") || adUnitId.isEmpty()) {
                                adUnitId = "YOUR_MAX_APP_OPEN_AD_UNIT_ID";
                            }
                            Log.d("DTC2", "mediation log: max: limitedAdTypesInit: creating appOpen adUnit " + adUnitId);
                            MaxMediationAppOpen.maxAppOpenObj.setUpdatedAdUnitId(adUnitId);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public int getLimitedAdTypesInitBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public boolean getLimitedAdTypesInitEnabled() {
        return limitedAdTypesInitEnabled;
    }

    /**
     * Adds a "limitedAdTypesInitInfo" entry holding nested JSON as a string and returns the same
     * object it was given. If the callback is missing, the exception is logged and sessionData
     * comes back without that entry.
     */
    public JSONObject getSessionData(JSONObject sessionData) {
        try {
            JSONObject sessionDetailedData = new JSONObject();
            sessionDetailedData.put("initLimitedAdTypes", mediation.gameSpecificAdmonCallback.getIsLimitedAdTypesInitEnabled());
            sessionDetailedData.put("limitedAdTypesRuntime", loadAdmonLimitedAdTypesInitRuntime());
            sessionData.put("limitedAdTypesInitInfo", sessionDetailedData.toString());
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return sessionData;
    }

    /**
     * Needs the game callback, its limited-ad-types switch and a runtime that passes
     * areRuntimesInCorrect; only then is limitedAdTypesInitEnabled set.
     */
    public boolean isLimitedAdTypesInitFeatureOnForUser() {
        GameSpecificAdmonCallback gameSpecificAdmonCallback = mediation.gameSpecificAdmonCallback;
        if (gameSpecificAdmonCallback == null)
            return false;

        boolean gsSwitch = gameSpecificAdmonCallback.getIsLimitedAdTypesInitEnabled();
        String runtime = loadAdmonLimitedAdTypesInitRuntime();
        if (!gsSwitch || areRuntimesInCorrect(runtime))
            return false;

        limitedAdTypesInitEnabled = true;

        return true;
    }

    /**
     * Variant 1 or 2 selects the matching runtime and country bucket keys, so bucket B and runtime
     * R give "B##R", and a missing bucket leaves R alone. Any other variant, a missing runtime or
     * an exception, such as a null callback, gives "".
     */
    public String loadAdmonLimitedAdTypesInitRuntime() {
        try {
            String runtimeVar1 = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_var1");
            String runtimeVar2 = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_var2");
            String bucketVar1 = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_country_var1");
            String bucketVar2 = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_limited_ad_types_init_country_var2");
            int variant = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_limited_ad_types_init");

            if (variant == 1 && runtimeVar1 != null) {
                if (bucketVar1 != null) {
                    runtimeVar1 = bucketVar1 + "##" + runtimeVar1;
                }
                return runtimeVar1;
            } else if (variant == 2 && runtimeVar2 != null) {
                if (bucketVar2 != null) {
                    runtimeVar2 = bucketVar2 + "##" + runtimeVar2;
                }
                return runtimeVar2;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return "";
    }

    public void setLimitedAdTypesInitData(MethodCall data) {
        Log.d("DTC2", "mediation log: user Phase: limitedAdTypeData " + data.arguments);
        // The interval is parsed outside the try block, so a non-numeric value throws out of this
        // method before the phase is saved.
        if (data.hasArgument("bannerRefreshInterval")) {
            String refreshInterval = (String) data.argument("bannerRefreshInterval");
            if (refreshInterval != null) {
                bannerRefreshInterval = Integer.parseInt(refreshInterval);
            }
        }

        try {
            if (data.hasArgument("phase")) {
                String phase = (String) data.argument("phase");
                if (phase != null) {
                    // The phase is stored as a long; a non-numeric value is logged and nothing is
                    // saved.
                    FileManager.saveLongDataInSharedPref("prefs_mediation", "limited_ads_user_phase", Long.parseLong(phase));
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public void setLimitedAdTypesInitEnabled(Boolean flag) {
        this.limitedAdTypesInitEnabled = flag;
    }
}
