/*
 * Connects the game to a MAX-based ad mediation layer in three ways: it answers configuration
 * questions, it registers ad units, and it sends ad lifecycle events back to the game's JavaScript
 * side through Util.sendJSCallBack. Configuration comes from fixed compile-time switches and from
 * runtime strings selected by the user's experiment variant; every loader falls back to an empty
 * string. Static state is shared across calls: the current and previous banner positions, the
 * placement-to-index map and the forced-load flags. initAdUnitMaps must run before
 * getIndexForPlacementName can return anything other than -1, because it fills the index map and
 * resets the forced-load flags.
 */
package in.mellavo;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;

import in.daily_puzzle.crossword.R;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.audio.model.EvtaVioUiConfig;
import in.mellavo.admon.src.controller.GameSpecificAdmonCallback;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSRuntime;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Instance methods implement the admon callback interface and are called through an object, while
 * the static methods are called directly by class name. Because all state is static, every
 * instance sees the same banner position and map contents.
 */
public class AdsGameSpecific implements GameSpecificAdmonCallback {
    /**
     * Stays false until setIsCMPUserAndConsentNeeded changes it; isCMPVariantUser reads it back
     * unchanged.
     */
    private static boolean isCMPUserAndConsentNeeded = false;
    /**
     * The two positions start out different, so the first call to shouldChangeBannerPosition
     * returns true, with BOTTOM differing from TOP.
     */
    public static String currentBannerPos = "BOTTOM";
    public static String previousBannerPos = "TOP";
    public static String mediationType = Mediation.AD_MEDIATION_MAX;

    // adon runtime features
    private static boolean shouldWaitForAdsInit = false;
    /**
     * These switches are compile-time constants that the getters below return as they are, so
     * experiments or runtime data cannot toggle them and changing one needs a rebuild.
     */
    private static final boolean isLimitedAdTypesInitEnabled = true;
    private static final boolean isEarlyCohortFeatureEnabled = true;
    private static final boolean isMultipleBannerCachingFeatureEnabled = true;
    private static final boolean isViewFailRetryFeatureEnabled = true;
    private static final boolean isMemoryTrackingFeatureEnabled = true;
    private static final boolean isItImpsDauImprovementFeatureEnabled = false;
    private static final boolean isCachingMultipleInterstitialFeatureEnabled = true;
    private static final boolean isPriceCeilingBannerFeatureEnabled = true;
    private static final boolean isPriceCeilingInterstitialEnabled = false;
    private static final boolean isPriceFloorRewardedVideoFeatureEnabled = false;
    private static final boolean isRvCachingEnabled = true;
    private static final boolean isRVAfterRewardFeatureEnabled = true;
    private static final boolean isDTBuildFeatureEnabled = false;
    private static final boolean isItCachingEnabled = true;
    private static final boolean isAudioAdsMediationEnabled = true;
    private static final boolean isRVUsersPerDauFeatureEnabled = false;
    private static final boolean BANNER_IS_AT_TOP = true;
    private static final boolean isShowCallForBannersEnabled = true;
    private static final boolean isHistoricalClientDataFeatureEnabled = true;

    /**
     * Maps a rewarded-video placement name to its index; initRewardedVideoMap fills it and
     * getIndexForPlacementName reads it through getAdMap.
     */
    private static final HashMap<String, Integer> VIDEO_MAP = new HashMap<>();
    // Variable to check if load call was forced for any rv or interstitial
    public static HashMap<String, Boolean> adLoadForced = new HashMap<>();

    /**
     * Experiment names passed to Experiment.getChosenVariant, whose result the methods below parse
     * as an integer variant number.
     */
    public static final String EXP_ADMON_VIEW_FAIL_SHOW_NEXT = "admon_view_fail_show_next";
    public static final String EXP_ADMON_IT_IMPS = "admon_it_imps";
    public static final String EXP_ADMON_IT_CACHING = "admon_IT_caching";
    public static final String EXP_ADMON_RV_CACHING = "admon_w2e_caching";
    public static final String EXP_RENDER_RATE_INTERSTITIAL = "psciRenderRateInterstitials";
    public static final String EXP_ADMON_AUDIO_ADS = "admon_audioads";
    public static final String EXP_ADMON_AUDIO_MEDIATION = "admon_audio_mediation";

    public static final String EXP_ADMON_LATENCY_API = "admon_latency_api";
    public static final String EXP_ADMON_MEMORY_TRACKING = "admon_memory_tracking";
    public static final String EXP_ADMON_SOUND_TRACKING = "admon_sound_tracking";
    public static final String EXP_ADMON_W2E_MULTI_BONUS = "admon_w2e_multi_bonus";
    public static final String EXP_ADMON_CUSTOM_ADUNIT_INIT = "admon_custom_ad_init";

    /**
     * Runtime key read as an int in initAdUnitMaps; only the value 1 registers the VIDEO_2
     * rewarded unit.
     */
    public static final String RUNTIME_MAX_RV2 = "psciMaxRv2";
    public static final String POSITION_TOP = "TOP";
    public static final String POSITION_BOTTOM = "BOTTOM";

    /**
     * Retries the dartConfigLoaded callback about once a second for ten seconds until
     * Util.sendJSCallBack reports success. After that the remaining ticks return at once, and if
     * no attempt succeeds in the window, onFinish makes no further attempt.
     */
    public static void mediationDartConfigLoaded() {
        new CountDownTimer(10000, 1000) {
            boolean taskDone = false;

            @Override
            public void onTick(long millisUntilFinished) {
                if (taskDone) return;

                // Storing the send result is what stops the retries: a true return makes every
                // later tick return early.
                taskDone = Util.sendJSCallBack("mediationObj.dartConfigLoaded", "");
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public static void setIsCMPUserAndConsentNeeded(boolean statusIsUserEligibleForCMP) {
        isCMPUserAndConsentNeeded = statusIsUserEligibleForCMP;
    }

    public static String getApplicationId() {
        return "in.daily_puzzle.crossword";
    }

    public static String getUserSyncId() {
        return "";
    }

    /**
     * Picks the string for runtime key ampfrv_var1 when the rewarded-caching experiment variant is
     * 1, and ampfrv_var2 when it is 2. Any other variant, a missing string or a parse failure
     * yields an empty string; for example, variant 2 with ampfrv_var2 unset returns an empty
     * string.
     */
    public static String loadAdmonMaxPFRVRuntime() {
        try {
            String admonMaxPFRVVar1 = PSRuntime.getRawRuntimeString("ampfrv_var1");
            String admonMaxPFRVVar2 = PSRuntime.getRawRuntimeString("ampfrv_var2");
            // Reads the same experiment as loadRvCachingRuntime, so both methods always follow the
            // same variant number.
            int variant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_RV_CACHING));
            if (variant == 1 && admonMaxPFRVVar1 != null)
                return admonMaxPFRVVar1;
            else if (variant == 2 && admonMaxPFRVVar2 != null)
                return admonMaxPFRVVar2;
        } catch (Exception ex) {
            // A non-numeric variant throws NumberFormatException here; it is logged and the method
            // falls through to the empty-string return.
            Analytics.logException(ex);
        }
        return "";
    }


    public static boolean isCMPVariantUser() {
        return isCMPUserAndConsentNeeded;
    }

    public static FrameLayout getFrameLayout() {
        return GameSpecific.getActivity().getmFrameLayout();
    }

    public static String getAdMediationType() {
        return mediationType;
    }

    /**
     * Takes no argument and always sets MAX, whatever value mediationType held before.
     */
    public static void setAdMediationType() {
        mediationType = Mediation.AD_MEDIATION_MAX;
        Log.d("DTC2", "mediation log: " + "max: setting mediation type to " + mediationType);
    }

    public static void setShouldWaitForAdsInit(boolean status) {
        shouldWaitForAdsInit = status;
    }

    private static boolean getShouldWaitForAdsInit() {
        return shouldWaitForAdsInit;
    }

    /**
     * Returns whatever setShouldWaitForAdsInit last stored, or false when it has never been
     * called.
     */
    public static boolean getIsEligibleForAdsInitDelay() {
        return getShouldWaitForAdsInit();
    }

    public static boolean getIsHistoricalClientDataFeatureEnabled() {
        return isHistoricalClientDataFeatureEnabled;
    }
    public static boolean getIsEarlyCohortFeatureEnabled() {
        return isEarlyCohortFeatureEnabled;
    }

    public static boolean getIsMultipleBannerCachingFeatureEnabled() {
        return isMultipleBannerCachingFeatureEnabled;
    }

    public static boolean getIsViewFailRetryFeatureEnabled() {
        return isViewFailRetryFeatureEnabled;
    }

    public static boolean getIsMemoryTrackingFeatureEnabled() {
        return isMemoryTrackingFeatureEnabled;
    }

    public static boolean getIsItImpsDauImprovementFeatureEnabled() {
        return isItImpsDauImprovementFeatureEnabled;
    }

    public static boolean getIsCachingMultipleInterstitialFeatureEnabled() {
        return isCachingMultipleInterstitialFeatureEnabled;
    }

    public static boolean getIsPriceCeilingBannerFeatureEnabled() {
        return isPriceCeilingBannerFeatureEnabled;
    }

    public static boolean getIsPriceCeilingInterstitialFeatureEnabled() {
        return isPriceCeilingInterstitialEnabled;
    }

    public static boolean getIsPriceFloorRewardedVideoFeatureEnabled() {
        return isPriceFloorRewardedVideoFeatureEnabled;
    }

    public static boolean getIsRvCachingEnabled() {
        return isRvCachingEnabled;
    }

    public static boolean getIsRVAfterRewardFeatureEnabled() {
        return isRVAfterRewardFeatureEnabled;
    }

    public static boolean getIsDTBuildFeatureEnabled() {
        return isDTBuildFeatureEnabled;
    }

    public static boolean getIsItCachingEnabled() {
        return isItCachingEnabled;
    }

    public static boolean getIsAudioAdsMediationEnabled() {
        return isAudioAdsMediationEnabled;
    }

    public static boolean getIsRVUsersPerDauFeatureEnabled() {
        return isRVUsersPerDauFeatureEnabled;
    }

    public static boolean getIsRVCoolDownPayersEnabled() {
        return false;
    }

    /**
     * Returns the raw amec runtime string, or an empty string when that string is null or reading
     * it throws.
     */
    public static String loadAdmonMaxECRuntime() {
        try {
            String admonMaxECRuntime = PSRuntime.getRawRuntimeString("amec");
            if (admonMaxECRuntime != null)
                return admonMaxECRuntime;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Packs two runtime strings into one JSON object, storing null values as empty strings, so
     * with neither key set the result is a JSON object whose ampcf_it_control and ampcf_it_var
     * entries are both empty. Only a JSON or runtime exception leads to a plain empty string.
     */
    public static String loadAdmonMaxPCFITRuntime() {
        try {
            JSONObject runtime = new JSONObject();
            String admonMaxECRuntime = PSRuntime.getRawRuntimeString("ampcf_it_control");
            runtime.put("ampcf_it_control", (admonMaxECRuntime != null) ? admonMaxECRuntime : "");
            admonMaxECRuntime = PSRuntime.getRawRuntimeString("ampcf_it_var");
            runtime.put("ampcf_it_var", (admonMaxECRuntime != null) ? admonMaxECRuntime : "");
            return runtime.toString();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Works the same way as loadAdmonMaxPCFITRuntime but with three keys (ampcb, ampcb_control,
     * ampcb_var), each of them always present in the JSON result.
     */
    public static String loadAdmonMaxPCBRuntime() {
        try {
            JSONObject runtime = new JSONObject();
            String admonMaxECRuntime = PSRuntime.getRawRuntimeString("ampcb");
            runtime.put("ampcb", (admonMaxECRuntime != null) ? admonMaxECRuntime : "");
            admonMaxECRuntime = PSRuntime.getRawRuntimeString("ampcb_control");
            runtime.put("ampcb_control", (admonMaxECRuntime != null) ? admonMaxECRuntime : "");
            admonMaxECRuntime = PSRuntime.getRawRuntimeString("ampcb_var");
            runtime.put("ampcb_var", (admonMaxECRuntime != null) ? admonMaxECRuntime : "");
            return runtime.toString();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Returns an audio mediation runtime string only when the audio controller accepts the
     * combination of the audio-ads and audio-mediation variants. Mediation variant 1 picks the
     * var1 string and variant 2 picks var2.
     */
    public static String loadAudioAdMediationRuntime() {
        try {
            String admonMaxECRuntime = "";
            String audioAdsMediationVar1 = PSRuntime.getRawRuntimeString("admon_audio_mediation_var1");
            String audioAdsMediationVar2 = PSRuntime.getRawRuntimeString("admon_audio_mediation_var2");
            int audioAdsVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_AUDIO_ADS));
            int audioAdMediationVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_AUDIO_MEDIATION));
            // When this check fails the result is an empty string, even if both runtime strings
            // are set.
            if (AudioAdController.getAudioAdControllerInstance().isExpEligibleForAudioAdMediation(audioAdsVariant, audioAdMediationVariant)) {
                if (audioAdMediationVariant == 1 && audioAdsMediationVar1 != null)
                    admonMaxECRuntime = audioAdsMediationVar1;
                else if (audioAdMediationVariant == 2 && audioAdsMediationVar2 != null)
                    admonMaxECRuntime = audioAdsMediationVar2;
            }
            return admonMaxECRuntime;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Chooses between aitc_var1 and aitc_var2 by the interstitial caching variant, and gives an
     * empty string for any other variant or a missing value.
     */
    public static String loadItCachingRuntime() {
        try {
            String itCachingVar1 = PSRuntime.getRawRuntimeString("aitc_var1");
            String itCachingVar2 = PSRuntime.getRawRuntimeString("aitc_var2");
            int itCachingVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_IT_CACHING));
            if (itCachingVariant == 1 && itCachingVar1 != null)
                return itCachingVar1;
            else if (itCachingVariant == 2 && itCachingVar2 != null)
                return itCachingVar2;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Joins the control and variant strings with "##", so "a" and "b" give "a##b"; if either one
     * is null the result is an empty string.
     */
    public static String loadCachingMultipleInterstitialRuntime() {
        try {
            String cachingMultipleInterstitialVar0 = PSRuntime.getRawRuntimeString("admon_multiple_inter_cont");
            String cachingMultipleInterstitialVars1 = PSRuntime.getRawRuntimeString("admon_multiple_inter_var");
            if (cachingMultipleInterstitialVar0 != null && cachingMultipleInterstitialVars1 != null)
                return cachingMultipleInterstitialVar0 + "##" + cachingMultipleInterstitialVars1;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Uses the same "##" join as the interstitial version, here with the multiple-banner runtime
     * keys.
     */
    public static String loadMultipleBannerCachingRuntime() {
        try {
            String multipleBannerCachingVar0 = PSRuntime.getRawRuntimeString("admon_multiple_banner_cont");
            String multipleBannerCachingVars1 = PSRuntime.getRawRuntimeString("admon_multiple_banner_var");
            if (multipleBannerCachingVar0 != null && multipleBannerCachingVars1 != null)
                return multipleBannerCachingVar0 + "##" + multipleBannerCachingVars1;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    public static String loadAdmonRVButtonFillRuntime() {
        return "";
    }

    public static String loadMaxSingleAdTypeRuntime() {
        return "";
    }

    /**
     * Selects the view-fail runtime string by the view-fail experiment variant, following the same
     * 1/2 pattern and empty-string fallback as the other loaders.
     */
    public static String loadViewFailRetryRuntime() {
        try {
            String admonMaxVFRVar1 = PSRuntime.getRawRuntimeString("admon_vf_show_var1");
            String admonMaxVFRVar2 = PSRuntime.getRawRuntimeString("admon_vf_show_var2");
            int variant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_VIEW_FAIL_SHOW_NEXT));
            if (variant == 1 && admonMaxVFRVar1 != null)
                return admonMaxVFRVar1;
            else if (variant == 2 && admonMaxVFRVar2 != null)
                return admonMaxVFRVar2;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Selects the multi-bonus runtime string by the W2E multi-bonus variant: 1 maps to var1 and 2
     * maps to var2.
     */
    public static String loadRVAfterRewardRuntime() {
        try {
            String rVAfterRewardVar1 = PSRuntime.getRawRuntimeString("aw2e_multi_bonus_var1");
            String rVAfterRewardVar2 = PSRuntime.getRawRuntimeString("aw2e_multi_bonus_var2");
            int rVAfterRewardVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_W2E_MULTI_BONUS));
            if (rVAfterRewardVariant == 1 && rVAfterRewardVar1 != null)
                return rVAfterRewardVar1;
            else if (rVAfterRewardVariant == 2 && rVAfterRewardVar2 != null)
                return rVAfterRewardVar2;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    public static String loadRvUsersPerDauRuntime() {
        return "";
    }

    public static String loadRvCoolDownPayersRuntime() {
        return "";
    }

    public static void setRvCoolDownPayersParams(String rvCDPParams) {
    }

    public static String loadAdmonMaxDTBuildRuntime() {
        return "";
    }

    /**
     * Variant 1 returns the aitidi_control string and variant 2 returns aitidi_var, so here the
     * control value belongs to variant 1 rather than to variant 0.
     */
    public static String loadAdmonItImpsDauImprovementRuntime() {
        try {
            String admonMaxItImpsImprovementControlVar = PSRuntime.getRawRuntimeString("aitidi_control");
            String admonMaxItImpsImprovementRuntimeVar = PSRuntime.getRawRuntimeString("aitidi_var");
            int itImpsImprovementVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_IT_IMPS));
            if (itImpsImprovementVariant == 1 && admonMaxItImpsImprovementControlVar != null)
                return admonMaxItImpsImprovementControlVar;
            else if (itImpsImprovementVariant == 2 && admonMaxItImpsImprovementRuntimeVar != null)
                return admonMaxItImpsImprovementRuntimeVar;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Returns the amtus runtime string with no experiment check, falling back to an empty string.
     */
    public static String loadMemoryTrackingRuntime() {
        try {
            String memoryTrackingRuntime = PSRuntime.getRawRuntimeString("amtus");
            if (memoryTrackingRuntime != null)
                return memoryTrackingRuntime;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    /**
     * Chooses between arvc_var1 and arvc_var2 using the same rewarded-caching variant that
     * loadAdmonMaxPFRVRuntime reads.
     */
    public static String loadRvCachingRuntime() {
        try {
            String rvCachingVar1 = PSRuntime.getRawRuntimeString("arvc_var1");
            String rvCachingVar2 = PSRuntime.getRawRuntimeString("arvc_var2");
            int rvCachingVariant = Integer.parseInt(Experiment.getChosenVariant(AdsGameSpecific.EXP_ADMON_RV_CACHING));
            if (rvCachingVariant == 1 && rvCachingVar1 != null)
                return rvCachingVar1;
            else if (rvCachingVariant == 2 && rvCachingVar2 != null)
                return rvCachingVar2;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return "";
    }

    public static void handleActivityStateForAudio(boolean isBackground) {
        // no implementation
    }

    public static void handleMediationInitCallback() {
        // no implementation
    }

    /**
     * Tells the JavaScript side to grant the reward; no payload is sent.
     */
    public static void grantVideoReward() {
        Util.sendJSCallBack("adsObj.grantVideoReward", "");
    }

    public static void interstitialAdDismiss() {
        Util.sendJSCallBack("adsObj.interstitialAdDismiss", "");
    }

    /**
     * A PlaybackErr close is not forwarded from here; afterViewFail is what sends PlaybackErr to
     * the same rewardedVideoClosed callback.
     */
    public static void rewardedVideoClosed(String action) {
        if (!action.equals("PlaybackErr"))
            Util.sendJSCallBack("adsObj.rewardedVideoClosed", action);
    }

    /**
     * Reports a load result as a JSON object with the fields success and adUnitName.
     */
    public static void updatePlacementLoadStatus(boolean status, AdUnit adUnit, boolean isDefault) {
        JSONObject adUnitObj = new JSONObject();
        try {
            adUnitObj.put("success", status);
            adUnitObj.put("adUnitName", adUnit.getName());
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        // Sent even if filling the object threw, so in that case the game receives whichever
        // fields were set before the exception.
        Util.sendJSCallBack("adsObj.updatePlacementLoadStatus", adUnitObj.toString());
    }

    public static void disableAppMinimizeTracking() {
        // Passes true and "-1" to the mediation instance's app-pause setting.
        Mediation.getMediationInstance().setIsAdAppPause(true, "-1");
    }

    public static void cleanGarbageBeforeAdLoad() {
        // Only asks the JVM to run garbage collection; the runtime may do little or nothing in
        // response.
        Runtime.getRuntime().gc();
    }

    /**
     * Walks every registered rewarded unit and asks the rewarded-video controller to check and
     * load the ones that match. An AdType of 0 works as a wildcard, while any other value picks
     * only the units whose psAdType equals it; for example, 3 skips a unit with type 1.
     */
    public static void checkRewardedPlacementsToLoadAd(int AdType) {
        Log.d("DTC2", "mediation log: " + "checkRewardedPlacementsToLoadAd ");
        Map<String, AdUnit> adUnitsMap = MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap();
        Set<Map.Entry<String, AdUnit>> set = adUnitsMap.entrySet();
        Iterator<Map.Entry<String, AdUnit>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdUnit> entry = iterator.next();
            AdUnit adUnit = entry.getValue();
            if (AdType == 0 || adUnit.getPsAdType() == AdType)
                MaxMediationRewardedVideos.maxRVObj.checkAndLoad(adUnit);
        }
    }

    /**
     * Moves the banner to the opposite side: true stores BOTTOM and false stores TOP.
     * shouldChangeBannerPosition later detects the change.
     */
    public static void setNewBannerPosition(boolean isBannerAtTop) {

        if (isBannerAtTop) {
            currentBannerPos = POSITION_BOTTOM;
        } else {
            currentBannerPos = POSITION_TOP;
        }
    }

    public static void setFlagNotShowAppOpenAdOnResume(String val) {
        Util.sendJSCallBack("mediationObj.setNotShowAppOpenAd", val);
    }

    public static void afterAppOpenAdView() {
        Util.sendJSCallBack("admonAppOpenAdsObj.handleAppOpenAdShown", "");
    }

    public static void afterAudioAdView() {
        Util.sendJSCallBack("audioAdsObj.handleAfterAudioAdView", "");
    }

    public static void afterAudioAdClose() {
        Util.sendJSCallBack("audioAdsObj.handleAfterAudioAdClose", "");
    }

    /**
     * True only when the stored position is exactly BOTTOM.
     */
    public static boolean shouldDisplayBannerAtBottom() {
        return currentBannerPos.equals(POSITION_BOTTOM);
    }

    /**
     * Type 1 is reported as an interstitial dismiss and type 3 as a rewarded close, both carrying
     * PlaybackErr; any other type sends nothing.
     */
    public static void afterViewFail(int adType) {
        if (adType == 1)
            Util.sendJSCallBack("adsObj.interstitialAdDismiss", "PlaybackErr");
        else if (adType == 3)
            Util.sendJSCallBack("adsObj.rewardedVideoClosed", "PlaybackErr");
    }

    public static void afterClick(AdUnit adUnit) {

    }

    /**
     * Forwards the unit's JSON form to the game; afterImpression does the same through a separate
     * callback name.
     */
    public static void afterView(AdUnit adUnit) {
        Util.sendJSCallBack("mediationObj.afterView", adUnit.getJSONObject().toString());
    }

    public static void afterImpression(AdUnit adUnit) {
        Util.sendJSCallBack("mediationObj.afterImpression", adUnit.getJSONObject().toString());
    }

    /**
     * Wraps the revenue fields into one JSON object; the value of adPlatform is stored under the
     * key "placement".
     */
    public static void calculateAndStoreAdRevenueOnClientForMax(String networkPlacement, String adPlatform,String adUnitId, String adGroupName, String revenueDetails,String adFormat) {
        JSONObject revenuedata = new JSONObject();
        try {
            revenuedata.put("networkPlacement", networkPlacement);
            revenuedata.put("placement", adPlatform);
            revenuedata.put("adUnitId", adUnitId);
            revenuedata.put("adGroupName", adGroupName);
            revenuedata.put("revenueDetails", revenueDetails);
            revenuedata.put("adFormat", adFormat);
            // Because this call sits inside the try block, a failed put skips the callback
            // entirely, unlike updatePlacementLoadStatus.
            Util.sendJSCallBack("adjustRevenueObj.calculateAndUpdateAdRevenueFromImpressionMax", revenuedata.toString());

        } catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    public static void sendRevnueJSCallback(String totalAdRevnueLastWeek) {
        // Passes the received revenue string to the JavaScript historical-data handler without
        // changing it.
        Util.sendJSCallBack("historicalAdDataObj.onHistoricalAdDataReceived", totalAdRevnueLastWeek);
    }

    /**
     * Asks the Flutter module for last week's revenue with route "mediation" and action
     * "getLastWeekRevenue"; the second argument to the bridge is false.
     */
    public static void getRevenueLastWeek() {
        JSONObject object = new JSONObject();
        try {
            object.put("route", "mediation");
            object.put("action", "getLastWeekRevenue");
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        FlutterBridge.sendDataToFlutterModule(object.toString(), false);
    }

    /**
     * A UI variant of 1 picks the var1 banner layout, and every other value picks the control
     * layout. The skip, timer-rectangle and ad-rectangle view ids are the same in both cases.
     */
    public static EvtaVioUiConfig getEvtaVioUiConfig() {
        EvtaVioUiConfig evtaVioUiConfig = new EvtaVioUiConfig();
        int uiVariant = AudioAdController.getAudioAdControllerInstance().getUiVariant();
        if(uiVariant == 1){
            evtaVioUiConfig.setEvtaVioBannerUi(R.layout.evtavio_banner_ui_var1);
        } else {
            evtaVioUiConfig.setEvtaVioBannerUi(R.layout.evtavio_banner_ui_control);
        }
        evtaVioUiConfig.setAdSkip(R.id.ad_skip);
        evtaVioUiConfig.setAdTimerRectangle(R.id.ad_timer_rectangle);
        evtaVioUiConfig.setAdRectangle(R.id.ad_rectangle);
        return evtaVioUiConfig;
    }

    private static HashMap<String, Integer> getAdMap() {
        return VIDEO_MAP;
    }

    /**
     * Sets six placement keys to false on every call, overwriting any forced-load flag that was
     * set before.
     */
    public static void initAdLoadedForced() {
        adLoadForced.put("VIDEO_1", false);
        adLoadForced.put("VIDEO_2", false);
        adLoadForced.put("INTERSTITIAL", false);
        adLoadForced.put("RV_BACKFILL", false);
        adLoadForced.put("BANNER", false);
        adLoadForced.put("VIDEO_3", false);
    }

    /**
     * Resets the index map and the forced-load flags before anything else, so both are ready even
     * when unit registration is skipped below.
     */
    public static void initAdUnitMaps(boolean forceUnitInit) {
        initRewardedVideoMap();
        initAdLoadedForced();

        // Registration is delayed when the caller has not forced it and either the custom ad-unit
        // feature or the limited-ad-types feature is on for this user; passing true always
        // registers.
        if(!forceUnitInit &&
                (MaxMediationProvider._customAdUnitInit.isCustomAdUnitFeatureOnForUser() || MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().isLimitedAdTypesInitFeatureOnForUser())) {
            Log.d("DTC2", "mediation log: " + "cait: user eligible for the feature, not initializing adUnit now");
            return;
        }
        // Registers the fixed rewarded, interstitial, backfill and banner units with their own
        // mediation controllers; RV_BACKFILL goes to the interstitial controller.
        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(0 ,"VIDEO_1", 3, "c420849abb56c9e5", "w2e", "max_1", 3));
        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(1 ,"INTERSTITIAL", 1, "3182a9f184999c7f", "interstitial", "max_vi", 1));
        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(2 ,"RV_BACKFILL", 1, "9fddd9367255ea00", "w2e", "max_rv_backfill", 3));
        MaxMediationBanners.maxBNObj.initAdUnit(new AdUnit(3 ,"BANNER", 2, "25b34ed6b1993dde", "banner", "max_banner", 2));
        // VIDEO_2 is registered only when the psciMaxRv2 runtime value is exactly 1; any other
        // value leaves out the second rewarded unit.
        if(PSRuntime.getRawRuntimeInt(RUNTIME_MAX_RV2) == 1)
            MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(5 ,"VIDEO_2", 3, "4dc6fd12ecf0f26c", "w2e", "max_2", 3));
    }

    /**
     * Puts VIDEO_1 at index 0 and VIDEO_2 at index 1, and calling it again rewrites the same two
     * entries.
     */
    public static void initRewardedVideoMap() {
        getAdMap().put("VIDEO_1", 0);
        getAdMap().put("VIDEO_2", 1);
    }

    /**
     * Returns the mapped index for rewarded placements, so VIDEO_1 gives 0 and VIDEO_2 gives 1. It
     * returns -1 for a null unit, for names such as INTERSTITIAL, or when the map has not been
     * filled yet.
     */
    public static int getIndexForPlacementName(AdUnit adUnit) {
        Log.d("DTC2", "mediation log: " + "getIndexForPlacementName: " + adUnit);
        if(adUnit == null)
            return -1;
        String placement = adUnit.getName();
        final HashMap<String, Integer> map = getAdMap();
        if (map.containsKey(placement)) {
            Log.i("DTC2", "mediation log: " + "getIndexForPlacementName: - 1 - " + placement + " - " + map.get(placement));
            return map.get(placement);
        } else {
            return -1;
        }
    }

    /**
     * Returns the game's privacy-policy status, or false when reading it throws.
     */
    public static boolean getGamePrivacyPolicyStatus() {
        try {
            return Game.getGame().getPrivacyPolicyStatus();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return false;
    }

    /**
     * True only when the game environment is exactly "staging"; any exception is logged and gives
     * false.
     */
    public static boolean shouldEnableTestMode() {
        try {
            return Game.getGame().getGameEnv().equals("staging");
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return false;
    }

    @Override
    public void makeGameCall(String gameApi, String data, final String method) {

    }

    public static void sendRvAfterRewardStatusToGame() {
        Util.sendJSCallBack("mediationObj.updateRVAfterRewardEligibilityStatus", "");
    }

    public static void sendRvUsersPerDauStatusToGame() {

    }

    public static boolean getShouldAdjustTrackRevenue() {
        return false;
    }

    @Override
    public boolean getAdmonShowCallForBannersEnabled() {
        return isShowCallForBannersEnabled;
    }

    public static boolean getRVButtonFillFeatureEnabled() {
        return false;
    }

    public static boolean getIsMaxSingleAdTypeExperimentEnabled() {
        return false;
    }

    /**
     * Unlike the runtime loaders, this does not catch a non-numeric variant, so the
     * NumberFormatException reaches the caller. The latency and memory checks below behave the
     * same way, and each is true only for variant 1.
     */
    public static boolean getAdmonSoundTrackingEnabled() {
        return (Integer.parseInt(Experiment.getChosenVariant(EXP_ADMON_SOUND_TRACKING)) == 1);
    }

    public static boolean getAdmonLatencyTrackingEnabled() {
        return (Integer.parseInt(Experiment.getChosenVariant(EXP_ADMON_LATENCY_API)) == 1);
    }

    public static boolean getAdmonMemoryTrackingEnabled() {
        return (Integer.parseInt(Experiment.getChosenVariant(EXP_ADMON_MEMORY_TRACKING)) == 1);
    }

    public static boolean getIsBannerAtTop() {
        return AdsGameSpecific.BANNER_IS_AT_TOP;
    }

    /**
     * Reports a change once and then records it: if the current position differs from the previous
     * one, the previous one is updated and the method returns true, and a second call returns
     * false until the position changes again.
     */
    public static Boolean shouldChangeBannerPosition() {
        if (!currentBannerPos.equals(previousBannerPos)) {
            previousBannerPos = currentBannerPos;
            return true;
        }
        return false;
    }

    public static boolean getIsMintegralRoasIntegrationEnabled() {
        return false;
    }

    public static boolean getAdmonBannerLatencyImprovementEnabled() {
        return false;
    }

    @Override
    public int getCalendarDayOfUser() {
        return 0;
    }

    /**
     * Returns the game's country code, or an empty string when reading it throws.
     */
    @Override
    public String getCountry() {
        String countryCode;
        try {
            countryCode = Game.getGame().getCountryCode();
        } catch (Exception ex) {
            Analytics.logException(ex);
            countryCode = "";
        }
        return countryCode;
    }

    @Override
    public String getEnvironment() {
        String gameEnv;
        try {
            gameEnv = Game.getGame().getGameEnv();
        } catch (Exception ex) {
            Analytics.logException(ex);
            gameEnv = "";
        }
        return gameEnv;
    }

    /**
     * Parses the chosen variant without a try block, so a non-numeric variant string throws out of
     * this method.
     */
    @Override
    public int getExperimentVariant(String experimentName) {
        return Integer.parseInt(Experiment.getChosenVariant(experimentName));
    }

    @Override
    public int getGameId() {
        return 17;
    }

    @Override
    public boolean getIsLimitedAdTypesInitEnabled() {
        return isLimitedAdTypesInitEnabled;
    }

    /**
     * Defaults to "0", and both an empty payer string and an exception keep that default.
     */
    @Override
    public String getIsPayer() {
        String isPayer = "0";
        try {
            String userIsPayer = User.get().getIsPayer();
            if (!userIsPayer.equals("")) {
                isPayer = userIsPayer;
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return isPayer;
    }

    @Override
    public int getLastPurchaseTime() {
        return 0;
    }

    /**
     * Returns the raw runtime value as it is, with none of the empty-string fallback that the
     * loaders above apply.
     */
    @Override
    public String getRuntimeData(String key) {
        return PSRuntime.getRawRuntimeString(key);
    }

    /**
     * Returns the user's tracking reference id, or an empty string when reading it throws.
     */
    @Override
    public String getTrackingId() {
        String trackingRefId;
        try {
            trackingRefId = User.get().getTrackingRefId();
        } catch (Exception ex) {
            Analytics.logException(ex);
            trackingRefId = "";
        }
        return trackingRefId;
    }

    /**
     * Returns the user's email, or an empty string after logging any exception.
     */
    @Override
    public String getUserEmail() {
        String email;
        try {
            email = User.get().getEmail();
        } catch (Exception ex) {
            Analytics.logException(ex);
            email = "";
        }
        return email;
    }
}
