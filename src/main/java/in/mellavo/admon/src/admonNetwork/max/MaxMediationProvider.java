/*
 * Adapts the AppLovin MAX SDK to the app's mediation layer. A single shared instance starts the
 * SDK once consent and ad unit data allow it, implements the MAX ad listener interfaces, and
 * forwards each callback to the module that owns the ad unit: banners, interstitials, rewarded
 * videos or app open. Interstitials and banners each run in one of two modes, a single-unit module
 * object or a multi-unit caching controller, and most methods ask the controller which mode is on
 * before delegating. Shown-as flags are set just before a show so that display, click and close
 * callbacks reach the module of the ad type the user actually sees. The startup order is init,
 * then initMax, then the SDK callback, then updateAdUnits, then checkAndInitAdUnits, which starts
 * the modules.
 */
package in.mellavo.admon.src.admonNetwork.max;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPS;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSBanners;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSRewardedVideos;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSVideoInterstitials;
import in.mellavo.admon.src.admonNetwork.max.controller.CustomAdUnitInit;
import in.mellavo.admon.src.admonNetwork.max.controller.LimitedAdTypesInit;
import in.mellavo.admon.src.admonNetwork.max.featureController.AdsSoundController;
import in.mellavo.admon.src.admonNetwork.max.featureController.MaxFeatureController;
import in.mellavo.admon.src.admonNetwork.max.featureController.SelectiveInit;
import in.mellavo.admon.src.admonNetwork.max.mintegral.MaxMediationMintegral;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationAppOpen;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.admonNetwork.max.model.banners.MaxMediationMultipleBanners;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.MaxMediationInterstitialsController;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.model.MediationInterface;
import in.mellavo.admon.src.model.MonitorAdUnit;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.PSXpromoAds;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxMediationProvider extends Mediation implements MediationInterface, MaxAdViewAdListener, MaxAdListener, MaxRewardedAdListener
        , MaxAdRevenueListener, MaxAdReviewListener {
    /**
     * Shared instance, built when the class loads; much of the code reaches helpers through this
     * static field rather than through this.
     */
    public static MaxMediationProvider maxMediationProvider = new MaxMediationProvider();
    /**
     * Static, so every construction replaces it. filterInvalidPlacementNames, updateAdUnits,
     * getSessionData and the tracking helpers read it to decide whether the custom ad unit path is
     * on.
     */
    public static CustomAdUnitInit _customAdUnitInit;
    /**
     * Variant numbers set only by updateSessionDataReceivedFromDart and returned by their getters;
     * they stay 0 until Dart sends session data.
     */
    private static int bannerVariant;
    private static int interstitialVariant;
    private static int videoVariant;
    /**
     * Last consent decision: grantConsent sets it true, revokeConsent sets it false, and
     * getConsentStatus returns it.
     */
    private static boolean isConsentGranted;
    /**
     * Set only by the SDK initialization callback. It gates checkAndInitAdUnits and
     * apsNetworkInit, and decides whether a consent change starts the SDK or the ad modules.
     */
    private Boolean maxInitComplete = false;
    // flag for maxInit started
    private boolean maxInitInProgress = false;
    /**
     * Becomes true when either grantConsent or revokeConsent runs, whatever the decision. init,
     * the SDK callback and checkAndInitAdUnits treat it as leave to proceed.
     */
    private Boolean consentChecked = false;
    /**
     * init replaces this default with the game-specific setting; getShouldAdjustTrackRevenue
     * returns it.
     */
    private Boolean shouldAdjustTrackRevenue = true;
    /**
     * One-shot guard: checkAndInitAdUnits starts the ad modules at most once, although consent
     * changes and the SDK callback can each call it.
     */
    private boolean adUnitsInitDone = false;
    /**
     * Raw ad unit JSON stashed by updateAdUnits when it arrives before the SDK is ready. initMax
     * feeds it to selective init, and the SDK callback applies it through updateAdUnits. An empty
     * string means nothing was received.
     */
    private String adUnitsComputed = "";
    /**
     * Set by initMediationDefault or by an empty ad unit update. It lets initMax start the SDK
     * without computed ad unit ids.
     */
    private boolean selectiveInitByDefaultFlow = false;
    /**
     * APS helpers, public so other classes reach them through the shared instance; apsNetworkInit
     * starts the network helper.
     */
    public MaxMediationAPS maxMediationAPS;
    public MaxMediationAPSBanners maxMediationAPSBanners;
    public MaxMediationAPSVideoInterstitials maxMediationAPSVideoInterstitials;
    public MaxMediationAPSRewardedVideos maxMediationAPSRewardedVideos;
    /**
     * Multi-banner caching controller. When its caching is on, it replaces
     * MaxMediationBanners.maxBNObj for loading, showing, callbacks and lookups.
     */
    private MaxMediationMultipleBanners _maxMediationMultipleBanners;
    /**
     * Multi-interstitial caching controller. When its caching is on, it replaces
     * MaxMediationInterstitials.maxITObj for loading, showing, callbacks and lookups.
     */
    private MaxMediationInterstitialsController _maxMediationInterstitialsController;
    /**
     * Limited ad types path. Several methods read it through the static maxMediationProvider
     * rather than this.
     */
    private LimitedAdTypesInit _limitedAdTypesInit;
    /**
     * Supplies the selective init and ads sound feature objects; created once per instance.
     */
    private final MaxFeatureController _maxFeatureController;

    /**
     * The two controllers come from their instance getters with this provider and are then passed
     * to CustomAdUnitInit. They must therefore be created before _customAdUnitInit.
     */
    public MaxMediationProvider() {
        maxMediationAPS = new MaxMediationAPS();
        maxMediationAPSBanners = new MaxMediationAPSBanners();
        maxMediationAPSVideoInterstitials = new MaxMediationAPSVideoInterstitials();
        maxMediationAPSRewardedVideos = new MaxMediationAPSRewardedVideos();
        if (_maxMediationMultipleBanners == null) {
            _maxMediationMultipleBanners = MaxMediationMultipleBanners.getMaxMediationMultipleBannersInstance(this);
        }
        if (_maxMediationInterstitialsController == null) {
            _maxMediationInterstitialsController = MaxMediationInterstitialsController.getMaxMediationInterstitialsControllerInstance(this);
        }
        _customAdUnitInit = new CustomAdUnitInit(mediation, this, _maxMediationMultipleBanners, _maxMediationInterstitialsController);
        _limitedAdTypesInit = new LimitedAdTypesInit(mediation);
        _maxFeatureController = new MaxFeatureController(mediation, this);
    }

    /* HELPER FUNCTIONS */
    private void checkAndSetUid() {
        // Runs the SDK lookup on a new thread. The app's own id from getUid is pushed to the SDK
        // only when the SDK reports a null or empty user identifier, so an existing identifier is
        // left alone.
        Runnable runnable = () -> {
            String appLovinUId = AppLovinSdk.getInstance(mediation.getMActivity()).getUserIdentifier();
            if (appLovinUId == null || appLovinUId.equals("")) {
                setMediationUid(getUid());
            }
        };
        Thread appLovinUidThread = new Thread(runnable);
        appLovinUidThread.start();
    }

    /**
     * Sends one view_caching_cpm counter comparing the CPM of four caching placements when an
     * impression pays. The placement that just showed uses the ad's own revenue; the others use
     * the stored CPM of their ad unit, and a missing unit counts as 0. Each value is revenue times
     * 1000, so revenue 0.0025 gives 2.50. The method returns early when the ad unit id is unknown.
     */
    private void fireViewCPMCachingTracking(MaxAd ad, String rvPlacementName, String placement) {
        final AdUnit adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null)
            return;
        String placementName;
        // rvPlacementName is the shown-as label from onAdRevenuePaid. When it is set, it is
        // appended to the screen name, e.g. screen@w2e.
        if (rvPlacementName.isEmpty()) {
            placementName = mediation.getScreen();
        } else {
            placementName = mediation.getScreen() + "@" + rvPlacementName;
        }

        double maxCachingItCpm;
        if (placement.equals("INTERSTITIAL")) {
            maxCachingItCpm = ad.getRevenue() * 1000;
        } else if (mediation.getAdUnitForPlacementName("INTERSTITIAL") != null) {
            maxCachingItCpm = mediation.getAdUnitForPlacementName("INTERSTITIAL").getCpm() * 1000;
        } else {
            maxCachingItCpm = 0;
        }
        double maxCachingVideo1Cpm;
        if (placement.equals("VIDEO_1")) {
            maxCachingVideo1Cpm = ad.getRevenue() * 1000;
        } else if (mediation.getAdUnitForPlacementName("VIDEO_1") != null) {
            maxCachingVideo1Cpm = mediation.getAdUnitForPlacementName("VIDEO_1").getCpm() * 1000;
        } else {
            maxCachingVideo1Cpm = 0;
        }
        double maxCachingVideo2Cpm;
        if (placement.equals("VIDEO_2")) {
            maxCachingVideo2Cpm = ad.getRevenue() * 1000;
        } else if (mediation.getAdUnitForPlacementName("VIDEO_2") != null) {
            maxCachingVideo2Cpm = mediation.getAdUnitForPlacementName("VIDEO_2").getCpm() * 1000;
        } else {
            maxCachingVideo2Cpm = 0;
        }
        double maxCachingRvbCpm;
        if (placement.equals("RV_BACKFILL")) {
            maxCachingRvbCpm = ad.getRevenue() * 1000;
        } else if (mediation.getAdUnitForPlacementName("RV_BACKFILL") != null) {
            maxCachingRvbCpm = mediation.getAdUnitForPlacementName("RV_BACKFILL").getCpm() * 1000;
        } else {
            maxCachingRvbCpm = 0;
        }

        String cpmData = (String.format(Locale.US, "%.2f", maxCachingItCpm)) + "@" + (String.format(Locale.US, "%.2f", maxCachingVideo1Cpm)) + "@"
                + (String.format(Locale.US, "%.2f", maxCachingVideo2Cpm)) + "@" + (String.format(Locale.US, "%.2f", maxCachingRvbCpm));

        // Ad unit id, network placement, waterfall name and MAX placement, joined by @.
        String info = ad.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName() + "@" + ad.getPlacement();
        Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), "view_caching_cpm", placementName,
                "INTERSTITIAL" + "@" + "VIDEO_1" + "@" + "VIDEO_2" + "@" + "RV_BACKFILL", cpmData, info, "", "");
    }

    /**
     * Adds maxItCpm to data. It starts from the best loaded interstitial CPM, is raised to the RV
     * backfill CPM when the controller's rvb switch is on, and to the larger video CPM times the
     * rv multiplier when its rv switch is on, then is multiplied by 1000. Example: loaded 0.002,
     * VIDEO_1 0.003, multiplier 1.5, only rv on gives max(0.002, 0.0045) = 0.0045, so 4.5. An
     * unknown ad unit id returns data unchanged, and a JSON error is logged.
     */
    private JSONObject getInterstitialCpmComparisionData(JSONObject data, String rcvdAdUnitId) {
        try {
            final AdUnit adUnit = getAdUnitForAdUnitId(rcvdAdUnitId);
            if (adUnit == null) {
                return data;
            }
            double video1Cpm = 0, video2Cpm = 0, rvBackFillCpm = 0;

            if (mediation.getAdUnitForPlacementName("VIDEO_1") != null) {
                video1Cpm = mediation.getAdUnitForPlacementName("VIDEO_1").getCpm();
            }
            if (mediation.getAdUnitForPlacementName("VIDEO_2") != null) {
                video2Cpm = mediation.getAdUnitForPlacementName("VIDEO_2").getCpm();
            }
            if (mediation.getAdUnitForPlacementName("RV_BACKFILL") != null) {
                rvBackFillCpm = mediation.getAdUnitForPlacementName("RV_BACKFILL").getCpm();
            }

            // Read from the multi-interstitial controller. The only caller, onAdLoaded, calls this
            // method only while that caching is on.
            double interstitialCpm = _maxMediationInterstitialsController.getMaxLoadedCpmForInterstitial();

            if (_maxMediationInterstitialsController.getRvbSwitch()) {
                interstitialCpm = Math.max(interstitialCpm, rvBackFillCpm);
            }

            if (_maxMediationInterstitialsController.getRvSwitch()) {
                interstitialCpm = Math.max(interstitialCpm, Math.max(video1Cpm * mediation.getRvMultiplierValue(), video2Cpm * mediation.getRvMultiplierValue()));
            }

            data.put("maxItCpm", 1000 * interstitialCpm);

        } catch (JSONException e) {
            Analytics.logException(e);
            e.printStackTrace();
        }

        return data;
    }

    // 1 = interstitial, 2 = banner, 3 = rewarded, 4 = app open
    private int getMediationAdTypeForAdUnitId(String adUnitId) {
        // Checks run in order: rewarded, then app open, then interstitial, so an id claimed by
        // several modules gets the earliest type. Anything unclaimed falls through to 2, so every
        // callback switch routes an unknown id as a banner.
        int retVal;
        if (MaxMediationRewardedVideos.maxRVObj.isRewardedVideoAdUnit(adUnitId)) {
            retVal = 3;
        } else if (MaxMediationAppOpen.maxAppOpenObj.isAppOpenAdUnit(adUnitId)) {
            retVal = 4;
        } else if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.isInterstitialAdUnit(adUnitId) : MaxMediationInterstitials.maxITObj.isInterstitialAdUnit(adUnitId)) {
            retVal = 1;
        } else {
            retVal = 2;
        }
        return retVal;
    }

    /**
     * Maps the numeric type to the label used in latency tracking. The empty string at the end is
     * never reached, because the type method only returns 1 to 4.
     */
    private String getMediationAdTypeFormatForAdUnitId(String adUnitId) {
        int mediationAdType = getMediationAdTypeForAdUnitId(adUnitId);
        switch (mediationAdType) {
            case 1:
                return "INTERSTITIAL";
            case 2:
                return "BANNER";
            case 3:
                return "REWARDED";
            case 4:
                return "APP_OPEN";
        }
        return "";
    }

    /**
     * Counts active banner units in the banner mode that is on; used for custom ad unit tracking.
     */
    private int getNumBNAdUnitsActive() {
        return _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.getAdUnitsActive() : MaxMediationBanners.maxBNObj.getAdUnitsActive();
    }

    /**
     * Reads the single interstitial module even when multiple interstitial caching is on;
     * getTotalNumOfITAdUnit does the same.
     */
    private int getNumITAdUnitsActive() {
        return MaxMediationInterstitials.maxITObj.getAdUnitsActive();
    }

    /**
     * Adds 1 when RV backfill is active: that slot lives in the interstitial module but is counted
     * as a rewarded unit. Two active rewarded units plus backfill give 3.
     */
    private int getNumRVAdUnitsActive() {
        int numberOfRVActive = MaxMediationRewardedVideos.maxRVObj.getAdUnitsActive();
        if (MaxMediationInterstitials.maxITObj.isRVBackfillActive()) {
            numberOfRVActive = numberOfRVActive + 1;
        }
        return numberOfRVActive;
    }

    /**
     * Adds maxRvCpm to data when the impression was an interstitial shown as rewarded, or came
     * from VIDEO_1, VIDEO_2 or RV_BACKFILL. Both cases use the largest of the INTERSTITIAL,
     * VIDEO_2 and RV_BACKFILL CPMs times 1000, so 0.001, 0.004 and 0.002 give 4.0. Missing units
     * count as 0. Other placements leave data unchanged, and an unknown ad unit id returns it
     * untouched.
     */
    private JSONObject getRewardedCpmComparisionData(JSONObject data, String rcvdAdUnitId, String placementName) {
        try {
            final AdUnit adUnit = getAdUnitForAdUnitId(rcvdAdUnitId);
            if (adUnit == null) {
                return data;
            }
            double interstitialCpm = 0, video1Cpm = 0, video2Cpm = 0, rvBackFillCpm = 0;
            if (mediation.getAdUnitForPlacementName("INTERSTITIAL") != null) {
                interstitialCpm = mediation.getAdUnitForPlacementName("INTERSTITIAL").getCpm();
            }
            if (mediation.getAdUnitForPlacementName("VIDEO_1") != null) {
                video1Cpm = mediation.getAdUnitForPlacementName("VIDEO_1").getCpm();
            }
            if (mediation.getAdUnitForPlacementName("VIDEO_2") != null) {
                video2Cpm = mediation.getAdUnitForPlacementName("VIDEO_2").getCpm();
            }
            if (mediation.getAdUnitForPlacementName("RV_BACKFILL") != null) {
                rvBackFillCpm = mediation.getAdUnitForPlacementName("RV_BACKFILL").getCpm();
            }

            if (isInterstitialShownAsRewardedVideo(adUnit)) {
                double maxIACCpm = Math.max(interstitialCpm, Math.max(video2Cpm, rvBackFillCpm));
                data.put("maxRvCpm", 1000 * maxIACCpm);
            } else if (placementName.equals("VIDEO_1") || placementName.equals("VIDEO_2") || placementName.equals("RV_BACKFILL")) {
                double maxRvCpm = Math.max(interstitialCpm, Math.max(video2Cpm, rvBackFillCpm));
                data.put("maxRvCpm", 1000 * maxRvCpm);
            }
        } catch (JSONException e) {
            Analytics.logException(e);
            e.printStackTrace();
        }

        return data;
    }

    /**
     * With multi-banner caching, the total allowed in the session; otherwise the single module's
     * active count.
     */
    private int getTotalNumOfBNAdUnit() {
        return _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.getTotalAdUnitsAllowedInSession() : MaxMediationBanners.maxBNObj.getAdUnitsActive();
    }

    private int getTotalNumOfITAdUnit() {
        return MaxMediationInterstitials.maxITObj.getAdUnitsActive();
    }

    /**
     * Like getNumRVAdUnitsActive, but based on the allowed total, again adding 1 for an active RV
     * backfill.
     */
    private int getTotalNumOfRVAdUnit() {
        int totalRv = MaxMediationRewardedVideos.maxRVObj.getTotalAdUnitsAllowed();
        if (MaxMediationInterstitials.maxITObj.isRVBackfillActive()) {
            totalRv = totalRv + 1;
        }

        return totalRv;
    }

    /**
     * Returns false with no side effects when selective init is eligible, no ad unit JSON is
     * stashed and the default flow was not chosen. The caller then waits for updateAdUnits or
     * initMediationDefault. Otherwise the method marks init in progress, prepares the ad unit
     * maps, user id and SDK settings, and can limit initialization to the selective-init ad unit
     * ids. It registers the completion callback and returns true before that callback runs.
     */
    private boolean initMax() {
        SelectiveInit selectiveInit = _maxFeatureController.getSelectiveInitInstance();

        if (!(selectiveInit.getSelectiveInitFeatureEligibility() && adUnitsComputed.isEmpty() && !selectiveInitByDefaultFlow)) {
            maxInitInProgress = true;
        } else {
            return false;
        }

        AdsGameSpecific.initAdUnitMaps(false);

        checkAndSetUid();

        AppLovinSdk.getInstance(mediation.getMActivity()).setMediationProvider("max");
        AppLovinSdk.getInstance(mediation.getMActivity()).getSettings().setCreativeDebuggerEnabled(false);
        if (AdsGameSpecific.shouldEnableTestMode()) {
            AppLovinSdk.getInstance(mediation.getMActivity()).getSettings().setVerboseLogging(true);
        }

        // The stashed JSON becomes the id list the SDK initializes with, and the choice is
        // tracked. This happens before initializeSdk in this method, so the list is set when the
        // SDK starts.
        if (selectiveInit.getSelectiveInitFeatureEligibility()) {
            updateSelectiveInitAdUnitData(adUnitsComputed);
            AppLovinSdk.getInstance(mediation.getMActivity()).getSettings()
                    .setInitializationAdUnitIds(selectiveInit.getAdUnitIdsData());
            Log.d("DTC2", "mediation log: max: selectiveInit" + ": adUnitIds initialized by max: " + AppLovinSdk.getInstance(mediation.getMActivity()).getSettings().getInitializationAdUnitIds());
            selectiveInit.sendTracking();
        }

        // The callback sets the init flags first, so that checkAndInitAdUnits, reached further
        // down, sees maxInitComplete as true.
        AppLovinSdk.initializeSdk(mediation.getMActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i("DTC2", "mediation log: max: Ad SDK initialization finished");
                Track.trackCounter("ad_tracking_max", "", "init_callback", "", "success", "", "", "", "");
                maxInitComplete = true;
                maxInitInProgress = false;
                // Sound setup has its own try, so a failure there is logged and does not stop the
                // ad unit setup that follows.
                try {
                    // sound features
                    AdsSoundController adsSoundController = _maxFeatureController.getAdsSoundControllerInstance();

                    if (adsSoundController.getAdsSoundControllerFeatureEligibility()) {
                        adsSoundController.enableAdsSound();
                    }
                    adsSoundController.sendSoundStatusTracking();
                } catch (Exception e) {
                    Analytics.logException(e);
                }
                try {
                    // Applies ad unit ids that arrived before init finished; the empty check skips
                    // this when none were stashed. Ad modules start only if the game's privacy
                    // policy status or a recorded consent allows it. Otherwise grantConsent or
                    // revokeConsent starts them later.
                    if (mediation.isDartUnitsComputed() && !adUnitsComputed.equals("")) {
                        updateAdUnits(adUnitsComputed);
                    }
                    if (AdsGameSpecific.getGamePrivacyPolicyStatus() || consentChecked) {
                        checkAndInitAdUnits();
                    }
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }
        });

        return true;
    }

    /**
     * Looks the unit up by the MAX placement name, not the ad unit id. Returns true only for a
     * found unit whose ps ad type is 3.
     */
    private boolean isPlacementPlayedAsPSRewarded(MaxAd ad) {
        final AdUnit adUnit = getAdUnitForPlacementName(ad.getPlacement());
        return adUnit != null && adUnit.getPsAdType() == 3;
    }

    /**
     * Passes the new ceiling to the banner mode that is on; only the ceiling is forwarded.
     */
    private void newCPMCeilAfterBannerImpressionReceived(String cpmCeil, String cpmFloor) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.newCPMCeilAfterBannerImpressionReceived(cpmCeil);
        } else MaxMediationBanners.maxBNObj.newCPMCeilAfterBannerImpressionReceived(cpmCeil);
    }

    /**
     * Static, so it can be called without the instance. The counter is ps_custom_adapter with the
     * last two fields blank.
     */
    public static void sendCustomAdapterAdTracking(String track_p, String track_o,
                                                   String track_f, String track_g, String track_s, String track_r) {
        Track.trackCounter("ps_custom_adapter", track_p, track_o, track_f, track_g, track_s, track_r, "", "");
    }

    /**
     * Multi-banner mode takes both ceiling and floor and ignores the ad unit id; the single module
     * takes the id and the ceiling.
     */
    private void setBannerPriceCeilingCPM(String adUnitId, String cpmCeil, String cpmFloor) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.handlePriceCeilingUpdates(cpmCeil, cpmFloor);
        } else {
            MaxMediationBanners.maxBNObj.setPriceCeilingCPM(adUnitId, cpmCeil);
        }
    }

    /**
     * Ignored once Dart has computed ad units, so this data only takes effect before that point.
     */
    private void setCachingMultipleInterstitialsData(MethodCall updateDataHashMap) {
        if (mediation.isDartUnitsComputed())
            return;
        _maxMediationInterstitialsController.setCachingMultipleInterstitialsData(updateDataHashMap);
    }

    /**
     * Unlike setCachingMultipleInterstitialsData, this is not gated on computed ad units.
     */
    private void setCachingMultipleInterstitialsDynamicBid(MethodCall updateDataHashMap) {
        _maxMediationInterstitialsController.setCachingMultipleInterstitialsDynamicBid(updateDataHashMap);
    }

    /**
     * Passes the whole Dart call through; the single interstitial module reads its own arguments
     * from it.
     */
    private void setInterstitialPriceCeilingCPM(MethodCall updateDataHashMap) {
        MaxMediationInterstitials.maxITObj.setInterstitialPriceCeilingCPM(updateDataHashMap);
    }

    /**
     * Like the interstitial variant, ignored once Dart has computed ad units.
     */
    private void setMultipleBannersCachingData(MethodCall updateDataHashMap) {
        if (mediation.isDartUnitsComputed()) {
            return;
        }
        _maxMediationMultipleBanners.setMultipleBannersCachingData(updateDataHashMap);
    }

    /**
     * Passes the whole Dart call to the rewarded module, which reads its own floor arguments.
     */
    private void setRewardedVideoPriceFloorCPM(MethodCall updateDataHashMap) {
        MaxMediationRewardedVideos.maxRVObj.setRewardedVideoPriceFloorCPM(updateDataHashMap);
    }

    /* HELPER FUNCTIONS ENDS */
    @Override
    public void addBannerToFlutterView(Activity mActivity) {
        // Attaches the banner through the banner mode that is on. The other banner methods below
        // choose between the two modes the same way.
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.addBannerToFlutterView(mActivity);
        } else {
            MaxMediationBanners.maxBNObj.addBannerToFlutterView(mActivity);
        }
    }

    /**
     * With multi-interstitial caching, the INTERSTITIAL token is replaced by the controller's
     * placement names joined with colons, and RV_BACKFILL and both videos are added according to
     * the controller's switches. Without it, videos and backfill are added per the user's flags,
     * and only when interstitial caching is on for them. Example: INTERSTITIAL:BANNER with names A
     * and B and only the rvb switch gives A:B:BANNER:RV_BACKFILL. That string is then filtered
     * through MediationInstanceHandler.mediationProvider.
     */
    @Override
    public String appendItCachingPlacements(String placementNames) {
        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            placementNames = placementNames.replace("INTERSTITIAL", _maxMediationInterstitialsController.getInitializedPlacementNames(":"));
            if (_maxMediationInterstitialsController.getRvbSwitch()) {
                placementNames += ":" + "RV_BACKFILL";
            }
            if (_maxMediationInterstitialsController.getRvSwitch()) {
                placementNames += ":" + "VIDEO_1" + ":" + "VIDEO_2";
            }
        } else if (mediation.isItCachingEnabledForUser()) {
            if (mediation.getRvAsItEnabled()) {
                placementNames += ":" + "VIDEO_1" + ":" + "VIDEO_2";
            }
            if (mediation.getRvbAsItEnabled()) {
                placementNames += ":" + "RV_BACKFILL";
            }
        }
        return MediationInstanceHandler.mediationProvider.filterInvalidPlacementNames(placementNames);
    }

    /**
     * When rewarded caching is on, adds the interstitial placement (the controller's first name in
     * multi mode), then filters. When rewarded caching is off and filtering left nothing, the
     * method falls back to that interstitial placement alone, filtered again. The result can
     * therefore still be empty.
     */
    @Override
    public String appendRvCachingPlacements(String placementNames) {
        if (mediation.isRvCachingEnabledForUser()) {
            if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                placementNames += ":" + _maxMediationInterstitialsController.getFirstInterstitialName();
            } else {
                placementNames += ":" + "INTERSTITIAL";
            }
        }
        placementNames = MediationInstanceHandler.mediationProvider.filterInvalidPlacementNames(placementNames);
        if (!mediation.isRvCachingEnabledForUser() && placementNames.length() == 0) {
            String interstitialPlacement = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.getFirstInterstitialName() : "INTERSTITIAL";
            placementNames = MediationInstanceHandler.mediationProvider.filterInvalidPlacementNames(interstitialPlacement);
        }

        return placementNames;
    }

    /**
     * Starts APS only when session data, computed ad units and SDK init are all in place. Both
     * checkAndInitAdUnits and updateSessionDataReceivedFromDart call it, so it starts once the
     * last of these conditions is met.
     */
    public void apsNetworkInit() {
        if (mediation.getIsSessionDataReceived() && mediation.isDartUnitsComputed() && maxInitComplete)
            maxMediationAPS.init(mediation.getMActivity());
    }

    /**
     * Needs computed ad units, a finished SDK init, and either a recorded consent or the game's
     * privacy policy status. adUnitsInitDone is set before the work, so a repeat call during
     * startup does nothing.
     */
    @Override
    public void checkAndInitAdUnits() {
        Log.d("DTC2", "mediation log: max: checkAndInitAdUnits " + mediation.isDartUnitsComputed() + " " + maxInitComplete + " " + consentChecked);
        if (mediation.isDartUnitsComputed() && maxInitComplete && (consentChecked || AdsGameSpecific.getGamePrivacyPolicyStatus())) {
            if (!adUnitsInitDone) {
                adUnitsInitDone = true;
                apsNetworkInit();
                mediation.getFeatureController().initFeatures(false);
                // Module init is posted to the UI thread. Off that thread, app open init and the
                // init callback below can run before the banner, interstitial and rewarded modules
                // are started.
                mediation.getMActivity().runOnUiThread(() -> {
                    if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                        _maxMediationMultipleBanners.init();
                    } else {
                        MaxMediationBanners.maxBNObj.init();
                    }
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.init();
                    } else {
                        MaxMediationInterstitials.maxITObj.init();
                    }
                    MaxMediationRewardedVideos.maxRVObj.init();
                });
                checkAndInitAppOpenAds();
                AdsGameSpecific.handleMediationInitCallback();
            }
        }
    }

    @Override
    public void checkAndInitAppOpenAds() {
        MaxMediationAppOpen.maxAppOpenObj.checkAndInitAppOpenAdUnit();
    }

    /**
     * Calls init only for users eligible for selective init who have a consent decision.
     * init(true) bypasses the CMP gate, and initMax then decides whether ad units are ready.
     */
    public void checkAndInitMaxBasedOnSelectiveInitStatus() {
        if (_maxFeatureController.getSelectiveInitInstance().getSelectiveInitFeatureEligibility() && consentChecked) {
            init(true);
        }
    }

    /**
     * Reloads a unit after a display failure. Types 1, 3 and 4 are reloaded; a banner matches no
     * case and nothing happens. In multi-interstitial mode the controller loads the unit by its
     * id.
     */
    public void checkAndLoad(AdUnit adUnit) {
        switch (adUnit.getMediationAdType()) {
            case 1: // interstitial
                if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                    _maxMediationInterstitialsController.load(adUnit.getAdUnitId(), false);
                } else {
                    MaxMediationInterstitials.maxITObj.checkAndLoad(adUnit);
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.checkAndLoad(adUnit);
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.checkAndLoad(adUnit);
                break;
        }
    }

    /**
     * Asks selective init whether this ad unit id is covered.
     */
    public boolean checkAndVerifyAdUnitBasedOnSelectiveInit(String adUnitId) {
        return _maxFeatureController.getSelectiveInitInstance().checkAndVerifyAdUnit(adUnitId);
    }

    /**
     * True after either consent call, including a revocation.
     */
    @Override
    public boolean checkIfConsentChecked() {
        return consentChecked;
    }

    /**
     * Filters only when custom ad units or limited ad types are on; otherwise the input is
     * returned unchanged. It keeps, in order, the colon-separated names that map to a known unit.
     * INTERSTITIAL:VIDEO_3:BANNER with no VIDEO_3 unit gives INTERSTITIAL:BANNER; if nothing
     * matches, the result is empty.
     */
    @Override
    public String filterInvalidPlacementNames(String placementNames) {
        if (!_customAdUnitInit.getCustomAdUnitEnabledForUser() && !maxMediationProvider._limitedAdTypesInit.getLimitedAdTypesInitEnabled()) {
            return placementNames;
        }
        HashMap<String, AdUnit> placementMap = getAdUnitsByName();
        String[] adPlacements = placementNames.split(":");
        ArrayList<String> filteredPlacements = new ArrayList<>();
        for (String placementName : adPlacements) {
            if (placementMap.containsKey(placementName)) {
                filteredPlacements.add(placementName);
            }
        }

        return String.join(":", filteredPlacements);
    }

    /**
     * Searches rewarded, then the active interstitial mode, then app open, then the active banner
     * mode, and stops at the first match. The empty branches exist so that the assignment inside
     * each condition ends the chain. Returns null only if the banner lookup also finds nothing.
     */
    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        AdUnit retVal = MaxMediationRewardedVideos.maxRVObj.getAdUnitForAdUnitId(adUnitId);
        if (retVal != null) {

        } else if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? (retVal = _maxMediationInterstitialsController.getAdUnitForAdUnitId(adUnitId)) != null : (retVal =
                MaxMediationInterstitials.maxITObj.getAdUnitForAdUnitId(adUnitId)) != null) {

        } else if ((retVal = MaxMediationAppOpen.maxAppOpenObj.getAdUnitForAdUnitId(adUnitId)) != null) {

        } else {
            retVal = _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.getMaxMediationBannerAdUnitControllerInstance().getAdUnitForAdUnitId(adUnitId) :
                    MaxMediationBanners.maxBNObj.getAdUnitForAdUnitId(adUnitId);
        }
        return retVal;
    }

    /**
     * Builds a fresh map on each call, merging rewarded, app open, interstitial, then banner maps,
     * so a later map wins on a duplicate name. In multi modes the generic names are aliased first:
     * INTERSTITIAL becomes the controller's first name, and BANNER becomes banner_0. Unknown names
     * give null.
     */
    @Override
    public AdUnit getAdUnitForPlacementName(String placementName) {
        HashMap<String, AdUnit> adUnitHashMap = new HashMap<>(MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap());

        adUnitHashMap.putAll(MaxMediationAppOpen.maxAppOpenObj.getAdUnitsMap());

        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            if (placementName.equals("INTERSTITIAL")) {
                placementName = _maxMediationInterstitialsController.getFirstInterstitialName();
            }
            adUnitHashMap.putAll(_maxMediationInterstitialsController.getAdUnitsMap());
        } else {
            adUnitHashMap.putAll(MaxMediationInterstitials.maxITObj.getAdUnitsMap());
        }

        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            if (placementName.equals("BANNER")) {
                placementName = "BANNER".toLowerCase() + "_" + "0";
            }
            adUnitHashMap.putAll(_maxMediationMultipleBanners.getAdUnitsMap());
        } else {
            adUnitHashMap.putAll(MaxMediationBanners.maxBNObj.getAdUnitsMap());
        }

        return adUnitHashMap.get(placementName);
    }

    /**
     * Same merge as getAdUnitForPlacementName, without the aliasing. Callers get a new map, so
     * adding or removing its keys does not touch the modules' maps.
     */
    public HashMap<String, AdUnit> getAdUnitsByName() {
        HashMap<String, AdUnit> returnMap = new HashMap<>(MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap());
        returnMap.putAll(MaxMediationAppOpen.maxAppOpenObj.getAdUnitsMap());

        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            returnMap.putAll(_maxMediationInterstitialsController.getAdUnitsMap());
        } else {
            returnMap.putAll(MaxMediationInterstitials.maxITObj.getAdUnitsMap());
        }

        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            returnMap.putAll(_maxMediationMultipleBanners.getAdUnitsMap());
        } else {
            returnMap.putAll(MaxMediationBanners.maxBNObj.getAdUnitsMap());
        }
        return returnMap;
    }

    /**
     * Counts loaded placements per type. Single-banner mode reports 0 or 1. Multi modes ask their
     * controllers, adding 1 for an available RV backfill. Otherwise each listed placement found
     * available adds 1. App open is 0 or 1.
     */
    @Override
    public int[] getAdUnitsLoadedForAllAdTypes() {
        // order: banner, interstitial, rewarded, app open
        int[] retVal = {0, 0, 0, 0};

        String[] itPlacements = {"INTERSTITIAL", "RV_BACKFILL"};
        String[] rvPlacements = {"VIDEO_1", "VIDEO_2", "VIDEO_3"};


        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            retVal[0] = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits();
        } else {
            retVal[0] = MaxMediationBanners.getIsBannerLoaded() ? 1 : 0;
        }
        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            retVal[1] = _maxMediationInterstitialsController.getNumberOfLoadedAdUnits();
            retVal[1] += _maxMediationInterstitialsController.isRvBackFillPlacementAvailable() ? 1 : 0;
        } else for (String placement : itPlacements) {
            if (isPlacementAvailable(placement)) {
                retVal[1]++;
            }
        }
        for (String rvPlacement : rvPlacements) {
            if (isPlacementAvailable(rvPlacement)) {
                retVal[2]++;
            }
        }
        retVal[3] = isPlacementAvailable("APP_OPEN") ? 1 : 0;

        return retVal;
    }

    @Override
    public int getBannerVariant() {
        return bannerVariant;
    }

    /**
     * Routes by placement name: INTERSTITIAL, names starting with interstitial, and RV_BACKFILL go
     * to interstitials; APP_OPEN goes to app open; anything else goes to rewarded. The name must
     * resolve to an ad unit, because its id or ps ad type is read directly.
     */
    public boolean getBids(String placement) {
        AdUnit adUnit = getAdUnitForPlacementName(placement);
        if (placement.equals("INTERSTITIAL") || placement.startsWith("INTERSTITIAL".toLowerCase()) || placement.equals("RV_BACKFILL")) {
            if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                return _maxMediationInterstitialsController.load(adUnit.getAdUnitId(), false);
            }
            return MaxMediationInterstitials.maxITObj.getBids(adUnit.getPsAdType());
        } else if (placement.equals("APP_OPEN")) {
            return MaxMediationAppOpen.maxAppOpenObj.getBids(adUnit.getPsAdType());
        }
        return MaxMediationRewardedVideos.maxRVObj.getBids(adUnit.getPsAdType());
    }

    @Override
    public boolean getConsentStatus() {
        return isConsentGranted;
    }

    /**
     * Returns the generic INTERSTITIAL name in single mode and the controller's first name in
     * multi mode. showPlacement compares against it to detect an interstitial requested as
     * rewarded.
     */
    @Override
    public String getFirstInterstitialPlacementName() {
        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            return _maxMediationInterstitialsController.getFirstInterstitialName();
        }
        return "INTERSTITIAL";
    }

    @Override
    public int getInterstitialVariant() {
        return interstitialVariant;
    }

    public LimitedAdTypesInit getLimitedAdTypesInitInstance() {
        return _limitedAdTypesInit;
    }

    /**
     * Adds one entry per feature. Each entry is a JSON object, serialized to a string, holding the
     * feature's enabled flag and, for most features, its stored runtime. Any exception is logged
     * and the sessionData built so far is returned, so later entries can be missing.
     */
    @Override
    public JSONObject getSessionData(JSONObject sessionData) {
        try {
            JSONObject maxVariantInfo = new JSONObject();
            maxVariantInfo.put("initMaxVariantExp", AdsGameSpecific.getIsMaxSingleAdTypeExperimentEnabled());
            maxVariantInfo.put("maxVariantRuntimes", AdsGameSpecific.loadMaxSingleAdTypeRuntime());
            sessionData.put("maxVariantInfo", maxVariantInfo.toString());

            JSONObject dTBuilderInfo = new JSONObject();
            dTBuilderInfo.put("initDT", AdsGameSpecific.getIsDTBuildFeatureEnabled());
            dTBuilderInfo.put("dtRuntimes", AdsGameSpecific.loadAdmonMaxDTBuildRuntime());
            sessionData.put("dtInfo", dTBuilderInfo.toString());

            JSONObject eCInfo = new JSONObject();
            eCInfo.put("initEC", AdsGameSpecific.getIsEarlyCohortFeatureEnabled());
            eCInfo.put("ecRuntimes", AdsGameSpecific.loadAdmonMaxECRuntime());
            sessionData.put("ecInfo", eCInfo.toString());

            JSONObject pCBInfo = new JSONObject();
            pCBInfo.put("initPCB", AdsGameSpecific.getIsPriceCeilingBannerFeatureEnabled());
            pCBInfo.put("pcbRuntimes", AdsGameSpecific.loadAdmonMaxPCBRuntime());
            sessionData.put("pcbInfo", pCBInfo.toString());

            JSONObject pCFITInfo = new JSONObject();
            pCFITInfo.put("initPCFIT", AdsGameSpecific.getIsPriceCeilingInterstitialFeatureEnabled());
            pCFITInfo.put("pcfitRuntimes", AdsGameSpecific.loadAdmonMaxPCFITRuntime());
            sessionData.put("pcfitInfo", pCFITInfo.toString());

            JSONObject pFRVInfo = new JSONObject();
            pFRVInfo.put("initPFRV", AdsGameSpecific.getIsPriceFloorRewardedVideoFeatureEnabled());
            pFRVInfo.put("pfrvRuntimes", AdsGameSpecific.loadAdmonMaxPFRVRuntime());
            sessionData.put("pfrvInfo", pFRVInfo.toString());

            JSONObject historicClientInfo = new JSONObject();
            historicClientInfo.put("initHistoric", AdsGameSpecific.getIsHistoricalClientDataFeatureEnabled());
            sessionData.put("historicClientInfo", historicClientInfo.toString());

            JSONObject iTIDInfo = new JSONObject();
            iTIDInfo.put("initITIDI", AdsGameSpecific.getIsItImpsDauImprovementFeatureEnabled());
            iTIDInfo.put("itidiRuntimes", AdsGameSpecific.loadAdmonItImpsDauImprovementRuntime());
            sessionData.put("itidiInfo", iTIDInfo.toString());

            JSONObject itCachingInfo = new JSONObject();
            itCachingInfo.put("itCachingInit", AdsGameSpecific.getIsItCachingEnabled());
            itCachingInfo.put("itCachingRuntime", AdsGameSpecific.loadItCachingRuntime());
            sessionData.put("itCachingInfo", itCachingInfo.toString());

            JSONObject rvCachingInfo = new JSONObject();
            rvCachingInfo.put("rvCachingInit", AdsGameSpecific.getIsRvCachingEnabled());
            rvCachingInfo.put("rvCachingRuntime", AdsGameSpecific.loadRvCachingRuntime());
            sessionData.put("rvCachingInfo", rvCachingInfo.toString());

            JSONObject vFRInfo = new JSONObject();
            vFRInfo.put("vfrInit", AdsGameSpecific.getIsViewFailRetryFeatureEnabled());
            vFRInfo.put("vfrRuntime", AdsGameSpecific.loadViewFailRetryRuntime());
            sessionData.put("vfrInfo", vFRInfo.toString());

            JSONObject memoryTrackingInfo = new JSONObject();
            memoryTrackingInfo.put("memoryTrackingInit", AdsGameSpecific.getIsMemoryTrackingFeatureEnabled());
            memoryTrackingInfo.put("memoryTrackingRuntime", AdsGameSpecific.loadMemoryTrackingRuntime());
            sessionData.put("memoryTrackingInfo", memoryTrackingInfo.toString());

            JSONObject rvAfterRewardInfo = new JSONObject();
            rvAfterRewardInfo.put("rvAfterRewardInit", AdsGameSpecific.getIsRVAfterRewardFeatureEnabled());
            rvAfterRewardInfo.put("rvAfterRewardRuntime", AdsGameSpecific.loadRVAfterRewardRuntime());
            sessionData.put("rvAfterRewardInfo", rvAfterRewardInfo.toString());

            JSONObject rvUserPerDauInfoInfo = new JSONObject();
            rvUserPerDauInfoInfo.put("rvUserPerDauInfoInit", AdsGameSpecific.getIsRVUsersPerDauFeatureEnabled());
            rvUserPerDauInfoInfo.put("rvUserPerDauInfoRuntime", AdsGameSpecific.loadRvUsersPerDauRuntime());
            sessionData.put("rvUserPerDauInfo", rvUserPerDauInfoInfo.toString());

            JSONObject multipleBannerInfo = new JSONObject();
            multipleBannerInfo.put("initCachingMultipleBanners", AdsGameSpecific.getIsMultipleBannerCachingFeatureEnabled());
            multipleBannerInfo.put("cmbRuntimes", AdsGameSpecific.loadMultipleBannerCachingRuntime());
            sessionData.put("cmbInfo", multipleBannerInfo.toString());

            JSONObject multipleInterstitialInfo = new JSONObject();
            multipleInterstitialInfo.put("initCachingMultipleInterstitials", AdsGameSpecific.getIsCachingMultipleInterstitialFeatureEnabled());
            multipleInterstitialInfo.put("cmitRuntimes", AdsGameSpecific.loadCachingMultipleInterstitialRuntime());
            sessionData.put("cmitInfo", multipleInterstitialInfo.toString());

            JSONObject rVBFInfo = new JSONObject();
            rVBFInfo.put("initRVBF", AdsGameSpecific.getRVButtonFillFeatureEnabled());
            rVBFInfo.put("rvbfRuntime", AdsGameSpecific.loadAdmonRVButtonFillRuntime());
            sessionData.put("rvbfInfo", rVBFInfo.toString());

            JSONObject rvCoolDownPayersInfo = new JSONObject();
            rvCoolDownPayersInfo.put("rvCoolDownPayersInit", AdsGameSpecific.getIsRVCoolDownPayersEnabled());
            rvCoolDownPayersInfo.put("rvCoolDownPayersRuntime", AdsGameSpecific.loadRvCoolDownPayersRuntime());
            sessionData.put("rvCoolDownPayersInfo", rvCoolDownPayersInfo.toString());

            JSONObject customAdUnitInfo = new JSONObject();
            customAdUnitInfo.put("initCustomAdUnit", mediation.gameSpecificAdmonCallback.getIsCustomAdUnitEnabled());
            customAdUnitInfo.put("customAdUnitRuntime", _customAdUnitInit.loadAdmonCustomAdUnitRuntime());
            sessionData.put("caitInfo", customAdUnitInfo.toString());

            JSONObject limitedAdTypesInitInfo = new JSONObject();
            limitedAdTypesInitInfo.put("initLimitedAdTypes", mediation.gameSpecificAdmonCallback.getIsLimitedAdTypesInitEnabled());
            limitedAdTypesInitInfo.put("limitedAdTypesRuntime", maxMediationProvider._limitedAdTypesInit.loadAdmonLimitedAdTypesInitRuntime());
            sessionData.put("limitedAdTypesInitInfo", limitedAdTypesInitInfo.toString());
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return sessionData;
    }

    @Override
    public boolean getShouldAdjustTrackRevenue() {
        return shouldAdjustTrackRevenue;
    }

    /**
     * Reads the flag from the banner mode that is on.
     */
    @Override
    public boolean getShouldShowFlutterBanner() {
        return _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.getShouldShowFlutterBanner() : MaxMediationBanners.maxBNObj.getShouldShowFlutterBanner();
    }

    @Override
    public int getVideoVariant() {
        return videoVariant;
    }

    /**
     * Records consent with the SDK, the audio ad controller and the shared consent status, then
     * tracks what the SDK reports back. Without a CMP dialog, it starts the SDK through
     * init(true), or starts the ad modules if the SDK is already up. With a dialog, nothing
     * further happens here.
     */
    @Override
    public void grantConsent(boolean showCMPDialog) {
        Log.d("DTC2", "mediation log: max: consent: grant consent getting called on native");
        Log.i("DTC2", "mediation log:  max: privacy: grant consent");
        Track.trackCounter("consent", "max_mediation", "true", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent(true, mediation.getMActivity());
        AppLovinPrivacySettings.setDoNotSell(false, mediation.getMActivity());
        updateCurrentConsentStatus(true);
        consentChecked = true;
        isConsentGranted = true;
        AudioAdController.getAudioAdControllerInstance().grantConsent();
        try {
            Track.trackCounter("consent_sdk", "max_mediation", String.valueOf(AppLovinPrivacySettings.hasUserConsent(mediation.getMActivity())), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        try {
            // Best-effort debug counter; any failure is swallowed so consent handling continues.
            Track.trackCounter("debug", "grant", String.valueOf(AdsGameSpecific.isCMPVariantUser()), String.valueOf(maxInitComplete), String.valueOf(showCMPDialog), "", "", "", "");
        } catch (Exception e) {
        }
        if (!showCMPDialog && !maxInitComplete) {
            init(true);
        } else if (!showCMPDialog) {
            checkAndInitAdUnits();
        }
    }

    /**
     * Dispatches the Dart command named by argument a. Returns true when handled and false for a
     * null or unrecognised name. Arguments read here are cast to String, so values of another type
     * throw.
     */
    @Override
    public boolean handleDartCall(MethodCall adsHolder) {
        String method = (String) adsHolder.argument("a");
        if (method == null) {
            return false;
        }
        switch (method) {
            case "setBannerCPMCeil":
                String adUnit = (String) adsHolder.argument("adUnit");
                String cpmCeil = (String) adsHolder.argument("cpmCeil");
                String cpmFloor = (String) adsHolder.argument("cpmFloor");
                setBannerPriceCeilingCPM(adUnit, cpmCeil, cpmFloor);
                return true;
            case "setRewardedVideoPriceFloor":
                setRewardedVideoPriceFloorCPM(adsHolder);
                return true;
            case "setLimitedAdTypesInitData":
                maxMediationProvider._limitedAdTypesInit.setLimitedAdTypesInitData(adsHolder);
                return true;
            case "setCachingMultipleInterstitialsData":
                setCachingMultipleInterstitialsData(adsHolder);
                return true;
            case "setInterstitialCPMCeil":
                setInterstitialPriceCeilingCPM(adsHolder);
                return true;
            case "newCPMCeilAfterBannerImpression":
                String newCpmCeil = (String) adsHolder.argument("cpmCeil");
                String newCpmFloor = (String) adsHolder.argument("cpmFloor");
                newCPMCeilAfterBannerImpressionReceived(newCpmCeil, newCpmFloor);
                return true;
            case "setMultipleBannersCachingData":
                setMultipleBannersCachingData(adsHolder);
                return true;
            case "setTimeForNextInterstitial":
                // timeInSeconds must parse as a long; setTimeForNextInterstitial throws otherwise.
                String timeInSeconds = (String) adsHolder.argument("timeInSeconds");
                setTimeForNextInterstitial(timeInSeconds);
                return true;
            case "setCachingMultipleInterstitialsDynamicBid":
                setCachingMultipleInterstitialsDynamicBid(adsHolder);
                return true;
            case "updateCustomUnitsParameter":
                _customAdUnitInit.setCustomUnitsParameter(adsHolder);
                return true;
        }
        return false;
    }

    /**
     * Only the custom ad unit path reacts to low memory.
     */
    @Override
    public void handleOnLowMemoryWarning() {
        _customAdUnitInit.handleOnLowMemoryWarning();
    }

    /**
     * An unknown placement hides banners in the active banner mode and returns false. For a known
     * unit, only banners are hidden; other types return false and nothing is done.
     */
    @Override
    public boolean hidePlacement(String placementName, String placement, String status) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                _maxMediationMultipleBanners.setShouldShowPlacement(false);
            } else {
                MaxMediationBanners.maxBNObj.setShouldShowPlacement(false);
            }
            return false;
        }
        Log.d("DTC2", "mediation log: max: multiple banners: hidePlacement: " + adUnit.getJSONObject().toString());
        boolean hidePlacementRespValue = false;
        int mediationAdType = adUnit.getMediationAdType();
        switch (mediationAdType) {
            case 2: // banner
                hidePlacementRespValue = _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.hidePlacement(placement, status)
                        : MaxMediationBanners.maxBNObj.hidePlacement(placement, status);
        }
        return hidePlacementRespValue;
    }

    /**
     * Runs the feature controller first. It proceeds only when the CMP dialog is requested, the
     * user is outside the CMP variant, or consent is recorded, and the game does not delay ads
     * init; each blocked case sends a debug counter with a timestamp. If the SDK is neither
     * complete nor starting, initMax runs, and a false result stops here. APS variants, the
     * revenue setting and memory tracking are set up only when the SDK really starts.
     */
    @Override
    public void init(boolean shouldShowCmpDialog) {
        _maxFeatureController.init();
        if (shouldShowCmpDialog || !AdsGameSpecific.isCMPVariantUser() || consentChecked) {
            if (!AdsGameSpecific.getIsEligibleForAdsInitDelay()) {
                if (!maxInitComplete) {
                    // Blocks a second initMax while the SDK callback is pending, since
                    // grantConsent, revokeConsent and updateAdUnits can all reach init.
                    if (maxInitInProgress) {
                        return;
                    }
                    if (!initMax()) return;

                    maxMediationAPS.loadAdmonAPSEligibleVariants();

                    setShouldAdjustTrackRevenue(AdsGameSpecific.getShouldAdjustTrackRevenue());
                    if(AdsGameSpecific.getAdmonMemoryTrackingEnabled()) {
                        Track.trackCounter("ad_tracking_max", "memory_tracking_session_start", "" + DeviceInfo.GetTimestampDifferenceFromUTC()
                            , DeviceInfo.getNetworkType(mediation.getMActivity()) + "@" + DeviceInfo.getNetworkConnectionSpeed(mediation.getMActivity()), DeviceInfo.isAirplaneModeOn(mediation.getMActivity()) ? "airplane_mode_on" : "airplane_mode_off", "", "", "", "");
                    }
                }
            } else {
                Track.trackCounter("debug", "delayed_ad_init", "ads_init", "stopped", "", "", "" + MediationUtil.getCurrentTimestampMs(), "", "");
            }
        } else {
            Track.trackCounter("debug", "cmp", "ads_init", "stopped", "", "", "" + MediationUtil.getCurrentTimestampMs(), "", "");
        }
    }

    /**
     * Marks the default-provider flow and re-checks the selective init state.
     */
    @Override
    public void initMediationDefault() {
        // With this flag set, initMax no longer waits for computed ad unit ids, so the next
        // eligible call can start the SDK.
        selectiveInitByDefaultFlow = true;
        checkAndInitMaxBasedOnSelectiveInitStatus();
    }

    /**
     * Returns true at the first available name in the colon list. If none is available and the
     * request is app open with interstitial backfill, the unavailable tracking is sent once here,
     * after all names were tried. The result then falls back to whether cross-promo ads can show
     * for a rewarded-only request.
     */
    @Override
    public boolean isAnyPlacementAvailable(String placementName, int psAdType) {
        String[] placementNames = placementName.split(":");

        for (String placement : placementNames) {
            if (isPlacementAvailable(placement)) {
                return true;
            }
        }

        if (psAdType == 4 && mediation.isItAsAppOpenBackFillEnabledForUser()) {
            MaxMediationAppOpen.maxAppOpenObj.sendAppOpenUnavailableTracking();
        }

        return PSXpromoAds.canShowPSXpromoAds() && PSXpromoAds.checkIfOnlyRewardedVideosReq(placementNames);
    }

    /**
     * True for an interstitial unit when either interstitial mode has the app-open flag that
     * showPlacement sets; resetCachingParameters clears both.
     */
    public boolean isInterstitialShownAsAppOpen(final AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        return adUnit.getMediationAdType() == 1 &&
                (MaxMediationInterstitials.maxITObj.getIsInterstitialShownAsAppOpen()
                        || _maxMediationInterstitialsController.getIsInterstitialShownAsAppOpen());
    }

    /**
     * Reads the flag from the active interstitial mode and also requires rewarded caching for the
     * user. A null unit gives false, which the callbacks rely on for unknown ids.
     */
    public boolean isInterstitialShownAsRewardedVideo(final AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        boolean isItShownAsRv = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.isIsInterstitialShownAsRewardedVideo() :
                MaxMediationInterstitials.maxITObj.isIsInterstitialShownAsRewardedVideo();

        return adUnit.getMediationAdType() == 1 && mediation.isRvCachingEnabledForUser()
                && isItShownAsRv;
    }

    public boolean isMultipleBannerCachingOn() {
        return _maxMediationMultipleBanners.isMultipleBannerCachingOn();
    }

    public boolean isMultipleInterstitialCachingOn() {
        return _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn();
    }

    /**
     * Checks readiness by type. Banners always count as available. Rewarded also counts when
     * cross-promo ads can show. App open sends the unavailable tracking here only when
     * interstitial backfill is off, leaving the backfill case to isAnyPlacementAvailable. Unknown
     * placements are unavailable.
     */
    @Override
    public boolean isPlacementAvailable(String placement) {
        AdUnit adUnit = getAdUnitForPlacementName(placement);
        if (adUnit == null) {
            return false;
        }

        boolean isAvailable = false;
        switch (adUnit.getMediationAdType()) {
            case 1: // interstitial
                isAvailable = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.isPlacementAvailable(adUnit)
                        : MaxMediationInterstitials.maxITObj.isPlacementAvailable(placement);
                break;
            case 2: // banner
                isAvailable = true;
                break;
            case 3: // rewarded
                isAvailable = MaxMediationRewardedVideos.maxRVObj.isPlacementAvailable(placement) || PSXpromoAds.canShowPSXpromoAds();
                break;
            case 4: // app open
                isAvailable = MaxMediationAppOpen.maxAppOpenObj.isPlacementAvailable(placement);
                if (!isAvailable && !mediation.isItAsAppOpenBackFillEnabledForUser()) {
                    MaxMediationAppOpen.maxAppOpenObj.sendAppOpenUnavailableTracking();
                }
                break;
        }
        return isAvailable;
    }

    /**
     * Banners never report playing. The other types ask their module, and interstitials go through
     * the active mode.
     */
    @Override
    public boolean isPlacementPlaying(int mediationAdType) {
        boolean isPlaying = false;
        switch (mediationAdType) {
            case 1: // interstitial
                isPlaying = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.getIsPlacementPlaying()
                        : MaxMediationInterstitials.maxITObj.getIsPlacementPlaying();
                break;
            case 2: // banner
                break;
            case 3: // rewarded
                isPlaying = MaxMediationRewardedVideos.maxRVObj.getIsPlacementPlaying();
                break;
            case 4: // app open
                isPlaying = MaxMediationAppOpen.maxAppOpenObj.getIsPlacementPlaying();
                break;
        }
        return isPlaying;
    }

    /**
     * In multi mode, needs the controller's rvb switch and its flag. In single mode, needs
     * interstitial caching for the user and the module's flag. In both, the unit must be an
     * interstitial.
     */
    public boolean isRVBackFillShownAsInterstitial(final AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        boolean isRvbShownAsInterstitial = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.getRvbSwitch() && _maxMediationInterstitialsController.getIsRvBackFillShownAsIT() :
                (mediation.isItCachingEnabledForUser() && MaxMediationInterstitials.maxITObj.getIsRvBackFillShownAsIT());

        return adUnit.getMediationAdType() == 1 && isRvbShownAsInterstitial;
    }

    /**
     * Identifies an interstitial unit with ps ad type 3 that plays as a rewarded video: true
     * unless it is being shown as an interstitial or as app open.
     */
    public boolean isRVBackFillShownAsRewardedVideo(final AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        return adUnit.getMediationAdType() == 1 && adUnit.getPsAdType() == 3 && !isRVBackFillShownAsInterstitial(adUnit) && !isInterstitialShownAsAppOpen(adUnit) && !_maxMediationInterstitialsController.getIsInterstitialShownAsAppOpen();
    }

    /**
     * A rewarded unit that showPlacement flagged to play as an interstitial. It counts only while
     * multi-interstitial caching, or interstitial caching for the user, is on.
     */
    public boolean isRewardedVideoShownAsInterstitial(final AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        boolean isRvShownAsIt = (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() || mediation.isItCachingEnabledForUser()) && MaxMediationRewardedVideos.maxRVObj.getIsRvShownAsIT();

        return adUnit.getMediationAdType() == 3 && isRvShownAsIt;
    }

    /**
     * Requests a load by placement. App open placements and unknown names do nothing here.
     */
    @Override
    public void loadAdForPlacement(String placement) {
        AdUnit adUnit = getAdUnitForPlacementName(placement);
        if (adUnit == null) return;
        switch (adUnit.getMediationAdType()) {
            case 1: // interstitial
                if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                    _maxMediationInterstitialsController.load(adUnit.getAdUnitId(), false);
                } else {
                    MaxMediationInterstitials.maxITObj.loadAdForPlacement(adUnit);
                }
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.load(adUnit.getAdUnitId(), false);
                } else {
                    MaxMediationBanners.maxBNObj.load();
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.loadAdForPlacement(adUnit);
                break;
        }
    }

    /**
     * Splits on colons and loads each name; an empty entry resolves to no unit and is skipped.
     */
    @Override
    public void loadAdForPlacements(String placements) {
        String[] placementNames = placements.split(":");
        for (String placementName : placementNames) {
            loadAdForPlacement(placementName);
        }
    }

    /**
     * Loads by type without a placement; the multi controllers get an empty ad unit id. Unknown
     * types return false.
     */
    @Override
    public boolean loadMediationAdType(int mediationAdType, int psAdType) {
        boolean response = false;
        switch (mediationAdType) {
            case 3: // rewarded
                response = MaxMediationRewardedVideos.maxRVObj.getBids(psAdType);
                break;
            case 2: // banner
                response = _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.load("", false) : MaxMediationBanners.maxBNObj.load();
                break;
            case 1: // interstitial
                response = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.load("", false) : MaxMediationInterstitials.maxITObj.getBids(psAdType);
                break;
            case 4: // app open
                response = MaxMediationAppOpen.maxAppOpenObj.getBids(psAdType);
                break;
        }
        return response;
    }

    /**
     * Handles each click in two passes. The first uses the unit's own type to stamp the click time
     * and track the click for full-screen types. The second uses the module that owns the id to
     * route the callback, following the shown-as flags, so a click on an interstitial playing as
     * rewarded reaches the rewarded module. Banner clicks also call
     * setFlagNotShowAppOpenAdOnResume with banner_click.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdClicked " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (lastAdUnit == null) {
            return;
        }

        lastAdUnit.setLastClickTime();
        int mediationAdType = lastAdUnit.getMediationAdType();

        switch (mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
            case 3: // rewarded
            case 4: // app open
                String info = lastAdUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
                if (ad.getWaterfall() != null) {
                    info += ad.getWaterfall().getName();
                }
                // Calls the five-argument overload, so info goes into the track_g slot instead of
                // the ad unit id.
                sendAdTrackingWithAdUnitId(lastAdUnit, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), info);
                mediation.updateForAdClick(lastAdUnit);
                break;
        }

        int max_mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (max_mediationAdType) {
            case 2: // banner
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("banner_click");
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdClicked(ad);
                } else {
                    MaxMediationBanners.maxBNObj.onAdClicked(ad);
                }
                break;
            case 1: // interstitial
                mediation.getFeatureController().getForceCloseAds().onAdClicked();
                if (isInterstitialShownAsRewardedVideo(lastAdUnit) || isRVBackFillShownAsRewardedVideo(lastAdUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onAdClicked(ad);
                } else if (isInterstitialShownAsAppOpen(lastAdUnit)) {
                    MaxMediationAppOpen.maxAppOpenObj.onAdClicked(ad);
                } else {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdClicked(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdClicked(ad);
                    }
                }
                break;
            case 3: // rewarded
                mediation.getFeatureController().getForceCloseAds().onAdClicked();

                if (isRewardedVideoShownAsInterstitial(lastAdUnit)) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdClicked(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdClicked(ad);
                    }
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdClicked(ad);
                }
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdClicked(ad);
                break;
        }
    }

    /**
     * Only banners and rewarded react; interstitial and app open are ignored.
     */
    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdCollapsed " + ad.getPlacement());
        int mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (mediationAdType) {
            case 1: // interstitial
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdCollapsed(ad);
                } else {
                    MaxMediationBanners.maxBNObj.onAdCollapsed(ad);
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.onAdCollapsed(ad);
                break;
            case 4: // app open
                break;
        }
    }

    /**
     * For full-screen types, tracks the failure and any retry. It then routes to the module
     * according to the shown-as flags, and only after that clears the flags, because the routing
     * reads them. It ends by reloading the failed unit and notifying the ad unit monitor. An
     * unknown ad unit id returns before any of this.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("DTC2", "mediation log: max: onAdDisplayFailed " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (lastAdUnit == null) {
            return;
        }
        int mediationAdType = lastAdUnit.getMediationAdType();
        switch (mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
            case 3: // rewarded
            case 4: // app open
                String info2 = "";
                if (ad.getNetworkName() != null) {
                    info2 += ad.getNetworkName() + "@";
                }
                // Caps the error text at 50 characters; a 120-character error keeps its first 50.
                info2 += error.toString().substring(0, Math.min(50, error.toString().length()));

                String infoId2 = lastAdUnit.getAdUnitId() + "@";
                if (ad.getWaterfall() != null) {
                    infoId2 += ad.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(lastAdUnit, "view_fail", lastAdUnit.getAdTimeToShow() + "", info2, infoId2);
                mediation.setIsAdAppPause(false, "-1");

                // A retry count above zero means this failure happened during a retry;
                // onAdDisplayed sets both counts back to zero after a view.
                if (mediation.getItRetryCount() > 0 || mediation.getRvRetryCount() > 0) {
                    sendAdTrackingWithAdUnitId(lastAdUnit, "view_retry", "fail", ad.getNetworkName(), infoId2);
                }
                break;
        }
        int max_mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (max_mediationAdType) {
            case 1: // interstitial
                if (isInterstitialShownAsRewardedVideo(lastAdUnit) || isRVBackFillShownAsRewardedVideo(lastAdUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayFailed(ad, error);
                } else if (isInterstitialShownAsAppOpen(lastAdUnit)) {
                    MaxMediationAppOpen.maxAppOpenObj.onAdDisplayFailed(ad, error);
                } else {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdDisplayFailed(ad, error);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdDisplayFailed(ad, error);
                    }
                }
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdDisplayFailed(ad, error);
                } else {
                    MaxMediationBanners.maxBNObj.onAdDisplayFailed(ad, error);
                }
                break;
            case 3: // rewarded
                if (isRewardedVideoShownAsInterstitial(lastAdUnit)) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdDisplayFailed(ad, error);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdDisplayFailed(ad, error);
                    }
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayFailed(ad, error);
                }
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdDisplayFailed(ad, error);
                break;
        }

        // The flags are cleared here, after the routing above has read them.
        resetCachingParameters();
        checkAndLoad(lastAdUnit);
        MonitorAdUnit.getMonitorAdUnitObj().updateAdUnitOnMediationResume();
    }

    /**
     * For full-screen types, tracks the view with time to show, time from last view and request
     * count, stamps the view time, and sends creative tracking. Routing then passes 3 to the
     * force-close feature when the user sees a rewarded ad and 1 for an interstitial, before the
     * module's own callback. Retry counts are zeroed last, so the view_retry success above can
     * still read them.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdDisplayed " + ad.getPlacement() + " " + ad.getNetworkName());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (lastAdUnit == null) {
            return;
        }
        int mediationAdType = lastAdUnit.getMediationAdType();

        switch (mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
            case 3: // rewarded
            case 4: // app open
                String info2 = lastAdUnit.getAdTimeToShow() + "@" + lastAdUnit.getTimeFromLastView() + "@" + lastAdUnit.getRequestCount();
                String infoId2 = lastAdUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
                if (ad.getWaterfall() != null) {
                    infoId2 += ad.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(lastAdUnit, "view", info2, ad.getNetworkName(), infoId2);
                if (mediation.getItRetryCount() > 0 || mediation.getRvRetryCount() > 0) {
                    sendAdTrackingWithAdUnitId(lastAdUnit, "view_retry", "success", ad.getNetworkName(), infoId2);
                }

                lastAdUnit.setLastViewTime();
                try {
                    // Creative tracking failures are caught here, so the routing below still runs.
                    sendAdTrackingCreative(getAdUnitForAdUnitId(ad.getAdUnitId()), ad.getAdReviewCreativeId(), ad.getNetworkName(), ad.getNetworkPlacement(), "", ad.getRevenue() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logException(e);
                }
                break;
        }

        int max_mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (max_mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
                if (isInterstitialShownAsRewardedVideo(lastAdUnit) || isRVBackFillShownAsRewardedVideo(lastAdUnit)) {
                    mediation.getFeatureController().getForceCloseAds().onAdDisplayed(3, ad.getNetworkName(), false, false);
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayed(ad);
                    // An interstitial playing as rewarded also reports a started video, so the
                    // rewarded module sees the same sequence as for a real rewarded ad.
                    MaxMediationRewardedVideos.maxRVObj.onRewardedVideoStarted(ad);
                } else if (isInterstitialShownAsAppOpen(lastAdUnit)) {
                    MaxMediationAppOpen.maxAppOpenObj.onAdDisplayed(ad);
                } else {
                    mediation.getFeatureController().getForceCloseAds().onAdDisplayed(1, ad.getNetworkName(), false, false);
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdDisplayed(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdDisplayed(ad);
                    }
                }
                break;
            case 3: // rewarded
                if (isRewardedVideoShownAsInterstitial(lastAdUnit)) {
                    mediation.getFeatureController().getForceCloseAds().onAdDisplayed(1, ad.getNetworkName(), false, true);
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdDisplayed(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdDisplayed(ad);
                    }
                } else {
                    mediation.getFeatureController().getForceCloseAds().onAdDisplayed(3, ad.getNetworkName(), true, false);
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayed(ad);
                }
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdDisplayed(ad);
                break;
        }

        mediation.setItRetryCount(0);
        mediation.setRvRetryCount(0);
    }

    /**
     * Only banners and rewarded react; interstitials and unlisted types are ignored.
     */
    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdExpanded " + ad.getPlacement());
        int mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (mediationAdType) {
            case 1: // interstitial
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdExpanded(ad);
                } else {
                    MaxMediationBanners.maxBNObj.onAdExpanded(ad);
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.onAdExpanded(ad);
                break;
        }
    }

    /**
     * Tracks the close with the force-close result and the time from last view, then resets that
     * result so it does not carry over to the next ad. Routing follows the shown-as flags. They
     * are not cleared here; the next showPlacement or display failure clears them.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdHidden " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (lastAdUnit == null) {
            return;
        }

        int mediationAdType = lastAdUnit.getMediationAdType();

        switch (mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
            case 3: // rewarded
            case 4: // app open
                lastAdUnit.setLastCloseTime();
                String info2 = mediation.getFeatureController().getForceCloseAds().getDidForceCloseAd() + "@" + lastAdUnit.getTimeFromLastView();
                String infoId2 = lastAdUnit.getAdUnitId() + "@" + ad.getNetworkPlacement();
                sendAdTrackingWithAdUnitId(lastAdUnit, "close", info2, ad.getNetworkName(), infoId2);
                mediation.getFeatureController().getForceCloseAds().resetDidForceCloseAd();
                break;
        }

        int max_mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (max_mediationAdType) {
            case 2: // banner
                break;
            case 1: // interstitial
                if (isInterstitialShownAsRewardedVideo(lastAdUnit) || isRVBackFillShownAsRewardedVideo(lastAdUnit)) {
                    // Order matters: completion, then reward, then hidden, so the rewarded module
                    // grants the reward before it handles the close. An interstitial carries no
                    // MaxReward, hence null.
                    MaxMediationRewardedVideos.maxRVObj.onRewardedVideoCompleted(ad);
                    // the reward for an interstitial shown as rewarded is granted on close
                    MaxMediationRewardedVideos.maxRVObj.onUserRewarded(ad, null);
                    MaxMediationRewardedVideos.maxRVObj.onAdHidden(ad);
                } else if (isInterstitialShownAsAppOpen(lastAdUnit)) {
                    MaxMediationAppOpen.maxAppOpenObj.onAdHidden(ad);
                } else {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdHidden(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdHidden(ad);
                    }
                }
                break;
            case 3: // rewarded
                if (isRewardedVideoShownAsInterstitial(lastAdUnit)) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.onAdHidden(ad);
                    } else {
                        MaxMediationInterstitials.maxITObj.onAdHidden(ad);
                    }
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdHidden(ad);
                }
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdHidden(ad);
                break;
        }
    }

    /**
     * placement holds the ad unit id, since it is passed to getMediationAdTypeForAdUnitId. With
     * latency tracking on, each network response is written as
     * name@placement_id@seconds@load-state-ordinal#, so 1234 ms becomes 1.23400, and two latency
     * counters are sent. Tracking errors are logged and do not stop the routing.
     */
    @Override
    public void onAdLoadFailed(String placement, MaxError error) {
        Log.d("DTC2", "mediation log: max: onAdLoadFailed " + placement + ", " + error.getMessage());

        if(AdsGameSpecific.getAdmonLatencyTrackingEnabled()) {
            try {
                String networkResponses = "";

                StringBuilder waterfall = new StringBuilder();
                if (error.getWaterfall() != null) {
                    for (MaxNetworkResponseInfo maxNetworkResponseInfo : error.getWaterfall().getNetworkResponses()) {
                        waterfall.append(maxNetworkResponseInfo.getMediatedNetwork().getName()).append("@");
                        waterfall.append(maxNetworkResponseInfo.getCredentials().getString("placement_id")).append("@");
                        waterfall.append(String.format(Locale.US, "%.5f", (maxNetworkResponseInfo.getLatencyMillis() / 1000.0))).append("@");
                        waterfall.append(maxNetworkResponseInfo.getAdLoadState().ordinal()).append("#");
                    }
                    networkResponses = waterfall.toString();
                    String value = getMediationAdTypeFormatForAdUnitId(placement) + "@" +  error.getWaterfall().getName();

                    Track.trackLatency("ad_tracking_max_l", value, error.getWaterfall().getTestName(),
                            String.format(Locale.US, "%.5f", (error.getWaterfall().getLatencyMillis() / 1000.0)),
                            "", "-1", placement, "", "");

                    Track.trackLatency("ad_tracking_max_l", value, networkResponses,
                            "", "", "", placement, "", "");
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        int mediationAdType = getMediationAdTypeForAdUnitId(placement);
        switch (mediationAdType) {
            case 1: // interstitial
                if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                    _maxMediationInterstitialsController.onAdLoadFailed(placement, error);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdLoadFailed(placement, error);
                }
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdLoadFailed(placement, error);
                } else {
                    MaxMediationBanners.maxBNObj.onAdLoadFailed(placement, error);
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.onAdLoadFailed(placement, error);
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdLoadFailed(placement, error);
                break;
        }
    }

    /**
     * Records the serving network and creative on the unit; unknown ids return early. Latency
     * tracking lists responses up to and including the first loaded one and keeps its latency, or
     * -1 if none loaded, which prints as -0.00100. With multi-interstitial caching, an
     * interstitial or rewarded load also sends onAdLoaded to Flutter with the loaded interstitial
     * count and maxItCpm.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onAdLoaded " + ad.getPlacement() + " " + ad.getNetworkName());
        final AdUnit adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit != null) {
            adUnit.setNetworkServed(ad.getNetworkName());
            adUnit.setCreativeId(ad.getCreativeId());
        } else {
            return;
        }

        if(AdsGameSpecific.getAdmonLatencyTrackingEnabled()) {
            try {
                String networkResponses = "";
                long winningNetworkLatency = -1;
                StringBuilder waterfall = new StringBuilder();
                for (MaxNetworkResponseInfo maxNetworkResponseInfo : ad.getWaterfall().getNetworkResponses()) {
                    waterfall.append(maxNetworkResponseInfo.getMediatedNetwork().getName()).append("@");
                    waterfall.append(maxNetworkResponseInfo.getCredentials().getString("placement_id")).append("@");
                    waterfall.append(String.format(Locale.US, "%.5f", (maxNetworkResponseInfo.getLatencyMillis() / 1000.0))).append("@");
                    waterfall.append(maxNetworkResponseInfo.getAdLoadState().ordinal()).append("#");

                    // The loop breaks at the winner, so responses after it are not listed.
                    if(maxNetworkResponseInfo.getAdLoadState() == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                        winningNetworkLatency = maxNetworkResponseInfo.getLatencyMillis();
                        break;
                    }
                }

                networkResponses = waterfall.toString();
                String value = getMediationAdTypeFormatForAdUnitId(ad.getAdUnitId()) + "@" +  ad.getWaterfall().getName();

                Track.trackLatency("ad_tracking_max_l", value, ad.getWaterfall().getTestName(),
                        String.format(Locale.US, "%.5f", (ad.getWaterfall().getLatencyMillis() / 1000.0)),
                        ad.getNetworkName() + "@" + ad.getNetworkPlacement(), "" + String.format(Locale.US, "%.5f", (winningNetworkLatency / 1000.0)) + "",
                        ad.getAdUnitId(), "", "");
                Track.trackLatency("ad_tracking_max_l", getMediationAdTypeFormatForAdUnitId(ad.getAdUnitId()) + "@" + ad.getWaterfall().getName(), networkResponses,
                        "", "", "", ad.getAdUnitId(), "", "");
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        int mediationAdType = getMediationAdTypeForAdUnitId(ad.getAdUnitId());
        switch (mediationAdType) {
            case 1: // interstitial
                if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                    _maxMediationInterstitialsController.onAdLoaded(ad);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdLoaded(ad);
                }
                break;
            case 2: // banner
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onLoaded(ad);
                } else {
                    MaxMediationBanners.maxBNObj.onLoaded(ad);
                }
                break;
            case 3: // rewarded
                MaxMediationRewardedVideos.maxRVObj.onAdLoaded(ad);
                break;
            case 4: // app open
                MaxMediationAppOpen.maxAppOpenObj.onAdLoaded(ad);
                break;
        }

        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() && (mediationAdType == 1 || mediationAdType == 3)) {
            JSONObject data = getBaseParamsForDartCall("onAdLoaded", null);
            try {
                data.put("itLoaded", "" + _maxMediationInterstitialsController.getNumberOfLoadedAdUnits());
                data = getInterstitialCpmComparisionData(data, ad.getAdUnitId());
            } catch (JSONException e) {
                Analytics.logException(e);
            }
            FlutterBridge.sendDataToFlutterModule(data.toString(), false);
        }
    }

    /**
     * Reports each paid impression. The revenue string prefers the ad's encrypted_cpm value and
     * otherwise uses the plain revenue; when the encrypted value is used, the Flutter impression
     * event is skipped. The placement is relabelled when the unit played as another type, and
     * multi-mode names collapse to BANNER or INTERSTITIAL. Caching CPM tracking, client-side
     * revenue storage, a Firebase ad_impression_shown event and the return-on-ad-spend call
     * follow. A failure in the main block returns before the Firebase part.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        boolean cpmFoundInEncrypted = false;
        // log revenue for 3rd party libraries
        String encryptedCpm = "";
        try {
            encryptedCpm = ad != null ? ad.getAdValue("encrypted_cpm", "") : "";
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            String revenue = "";
            // An empty encrypted_cpm counts as absent; this includes the empty default used when
            // the key is missing.
            if (!encryptedCpm.equals("")) {
                revenue += encryptedCpm;
                cpmFoundInEncrypted = true;
            } else if (ad != null) {
                revenue += ad.getRevenue();
            }

            if (ad == null) {
                return;
            }

            final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
            if (lastAdUnit == null) {
                return;
            }
            String sourceType = ad.getPlacement();
            String sourceInfo = ad.getNetworkName() + "." + mediation.getScreen();
            String shownAsType = "";
            // The shown-as checks run in order, so app open takes precedence over rewarded, and
            // rewarded over interstitial. sourceInfo gains the label, e.g. network.screen.w2e.
            if (ad.getPlacement() != null) {
                if (isInterstitialShownAsAppOpen(lastAdUnit)) {
                    shownAsType = "app_open";
                    sourceType = "APP_OPEN";
                } else if (isInterstitialShownAsRewardedVideo(lastAdUnit)) {
                    shownAsType = "w2e";
                    sourceType = "REWARDED";
                } else if (isRVBackFillShownAsInterstitial(lastAdUnit) || isRewardedVideoShownAsInterstitial(lastAdUnit)) {
                    shownAsType = "inter";
                    sourceType = "INTERSTITIAL";
                }
                if (!shownAsType.isEmpty()) {
                    sourceInfo = sourceInfo + "." + shownAsType;
                }
            }

            Track.trackCounter("max_ilrd", ad.getNetworkPlacement(),
                    ad.getPlacement(), ad.getAdUnitId(),
                    sourceInfo, ad.getAdReviewCreativeId(), revenue, "", "");

            String placementType = ad.getPlacement();

            // Multi modes name placements with a lowercase prefix, e.g. banner_0. Collapsing them
            // lets the code below treat every instance as its generic placement.
            if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                if (placementType != null && placementType.startsWith("BANNER".toLowerCase())) {
                    placementType = "BANNER";
                }
                if (sourceType != null && sourceType.startsWith("BANNER".toLowerCase())) {
                    sourceType = "BANNER";
                }
            }

            if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                if (placementType != null && placementType.startsWith("INTERSTITIAL".toLowerCase())) {
                    placementType = "INTERSTITIAL";
                }
                if (sourceType != null && sourceType.startsWith("INTERSTITIAL".toLowerCase())) {
                    sourceType = "INTERSTITIAL";
                }
            }

            // Caching CPM tracking skips app open, plain BANNER and multi-mode banner placements,
            // and needs some form of interstitial or rewarded caching. It receives the normalised
            // placementType, so an interstitial instance counts as INTERSTITIAL.
            if (ad.getPlacement() != null && !ad.getPlacement().equals("APP_OPEN") && !isInterstitialShownAsAppOpen(lastAdUnit)) {
                if (!ad.getPlacement().equals("BANNER") && (mediation.isItCachingEnabledForUser() || mediation.isRvCachingEnabledForUser() || _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn())
                        && (!_maxMediationMultipleBanners.isMultipleBannerCachingOn() || !ad.getPlacement().startsWith("BANNER".toLowerCase()))) {
                    fireViewCPMCachingTracking(ad, shownAsType, placementType);
                }
            }

            lastAdUnit.setLastRevenueReceivedTime();
            // Twelve decimals keep small per-impression revenue intact, so 0.0025 becomes
            // 0.002500000000; Locale.US keeps the decimal separator a dot.
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.12f", ad.getRevenue());
            String finalRevenue = formatter.toString();
            formatter.close();
            AdsGameSpecific.calculateAndStoreAdRevenueOnClientForMax(ad.getNetworkPlacement(),
                    ad.getPlacement(), ad.getAdUnitId(),
                    ad.getNetworkName() + "." + mediation.getScreen(), finalRevenue + "", ad.getFormat().getLabel());

            if (!cpmFoundInEncrypted && placementType != null) {
                try {
                    JSONObject paramsJson = new JSONObject();
                    paramsJson.put("placementType", placementType);
                    paramsJson.put("sourceType", sourceType);
                    paramsJson.put("revenue", ad.getRevenue());
                    Log.d("DTC2", "mediation log: max: revenue and placement " + ad.getRevenue() + " " + placementType);
                    paramsJson = getRewardedCpmComparisionData(paramsJson, ad.getAdUnitId(), placementType);

                    // Only these generic placements send onImpressionReceived to Flutter; VIDEO_3
                    // and any name left unnormalised do not.
                    switch (placementType) {
                        case "INTERSTITIAL":
                        case "VIDEO_1":
                        case "VIDEO_2":
                        case "BANNER":
                        case "RV_BACKFILL":
                        case "APP_OPEN":
                            JSONObject data = getBaseParamsForDartCall("onImpressionReceived", null);
                            try {
                                data.put("impressionInfo", paramsJson.toString());
                                data.put("mediationType", AdsGameSpecific.getAdMediationType());
                            } catch (Exception e) {
                                Analytics.logException(e);
                            }
                            FlutterBridge.sendDataToFlutterModule(data.toString(), false);
                            break;
                    }
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {

            // ad is non-null here: the block above returns on null and on any failure.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mediation.getMActivity());
            Bundle bundle = new Bundle();
            bundle.putString("adunit_id", ad.getAdUnitId());
            bundle.putString("adunit_name", ad.getPlacement());
            bundle.putString("publisher_revenue", ad.getRevenue() + "");
            bundle.putString("currency", "");
            bundle.putString("network_name", ad.getNetworkName());
            bundle.putString("precision", "");
            mFirebaseAnalytics.logEvent("ad_impression_shown", bundle);


            Log.d("DTC2", "mediation log: max: impression data received: " + ad.getNetworkName() + " - " + ad.getAdUnitId() + " - " + ad.getAdReviewCreativeId() + " - " + ad.getRevenue() + " - " + ad.getNetworkPlacement() + " - " + ad.getPlacement() + " - " + mediation.getScreen());
            MaxMediationMintegral.returnOnAdSpendIntegration(ad, mediation.getMActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {
    }

    /**
     * Sends creative tracking tagged onCreativeIdGenerated; the reported id comes from the ad, not
     * from the creativeId argument.
     */
    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        Log.i("DTC2", "mediation log: max: onCreativeIdGenerated " + creativeId);
        sendAdTrackingCreative(getAdUnitForAdUnitId(ad.getAdUnitId()), ad.getAdReviewCreativeId(), ad.getNetworkName(), ad.getNetworkPlacement(), "onCreativeIdGenerated", ad.getRevenue() + "");
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Hides banners in the multi-banner controller on pause; onResume shows them again while it
     * still holds a showing banner.
     */
    @Override
    public void onPause() {
        _maxMediationMultipleBanners.setShouldShowPlacement(false);
    }

    @Override
    public void onRestart() {

    }

    /**
     * Tells the force-close feature the app resumed, then re-shows a banner with the current
     * screen and puzzle info.
     */
    @Override
    public void onResume() {
        mediation.getFeatureController().getForceCloseAds().onAppResume();
        if (_maxMediationMultipleBanners.getShowingBanner()) {
            _maxMediationMultipleBanners.checkAndShowPlacement(null, mediation.getScreen(), mediation.getPuzzleInfo());
        }
    }

    /**
     * Skipped while the rewarded unit plays as an interstitial, so the rewarded module gets no
     * completion for it. An unknown id gives a null unit and is forwarded.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onRewardedVideoCompleted " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(lastAdUnit)) {
            MaxMediationRewardedVideos.maxRVObj.onRewardedVideoCompleted(ad);
        }
    }

    /**
     * Skipped while the rewarded unit plays as an interstitial; an unknown id is forwarded.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: onRewardedVideoStarted " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(lastAdUnit)) {
            MaxMediationRewardedVideos.maxRVObj.onRewardedVideoStarted(ad);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Both the force-close approval and the reward are skipped while the rewarded unit plays as an
     * interstitial.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
        Log.d("DTC2", "mediation log: max: onUserRewarded " + ad.getPlacement());
        final AdUnit lastAdUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(lastAdUnit)) {
            mediation.getFeatureController().getForceCloseAds().onGrantApproved();
            MaxMediationRewardedVideos.maxRVObj.onUserRewarded(ad, maxReward);
        }
    }

    /**
     * Clears every shown-as flag in both interstitial modes and in the rewarded module, so a stale
     * flag cannot reroute the next ad's callbacks. Called before each interstitial or rewarded
     * show, after a failed show, and after a display failure.
     */
    public void resetCachingParameters() {
        Log.d("DTC2", "mediation log: Resetting Caching parameters");
        // reset shown as variables
        MaxMediationInterstitials.maxITObj.setIsInterstitialShownAsRewardedVideo(false);
        MaxMediationInterstitials.maxITObj.setIsRvBackFillShownAsIT(false);
        MaxMediationInterstitials.maxITObj.setIsInterstitialShownAsAppOpen(false);
        _maxMediationInterstitialsController.setIsInterstitialShownAsRewardedVideo(false);
        _maxMediationInterstitialsController.setIsRvBackFillShownAsIT(false);
        _maxMediationInterstitialsController.setIsInterstitialShownAsAppOpen(false);
        MaxMediationRewardedVideos.maxRVObj.setIsRVShownAsIT(false);
    }

    /**
     * Mirrors grantConsent, with consent off and do-not-sell on. consentChecked still becomes
     * true, so a refusal also lets the SDK and modules start.
     */
    @Override
    public void revokeConsent(boolean showCMPDialog) {
        Log.i("DTC2", "mediation log: max: privacy: revoke consent");
        Track.trackCounter("consent", "max_mediation", "false", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent(false, mediation.getMActivity());
        AppLovinPrivacySettings.setDoNotSell(true, mediation.getMActivity());
        updateCurrentConsentStatus(false);
        consentChecked = true;
        isConsentGranted = false;
        AudioAdController.getAudioAdControllerInstance().revokeConsent();
        try {
            Track.trackCounter("consent_sdk", "max_mediation", String.valueOf(AppLovinPrivacySettings.hasUserConsent(mediation.getMActivity())), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        try {
            Track.trackCounter("debug", "revoke", String.valueOf(AdsGameSpecific.isCMPVariantUser()), String.valueOf(maxInitComplete), String.valueOf(showCMPDialog), "", "", "", "");
        } catch (Exception e) {
        }

        if (!showCMPDialog && !maxInitComplete) {
            init(true);
        } else if (!showCMPDialog) {
            checkAndInitAdUnits();
        }
    }

    // Mediation Provider - Tracking related functions

    public void sendAdTracking(String track_p, String track_o, String track_f, String track_g, String track_s, String track_r) {
        // Generic counter under ad_tracking_max, with the last two fields blank.
        Track.trackCounter("ad_tracking_max", track_p, track_o, track_f, track_g, track_s, track_r, "", "");
    }

    /**
     * Uses the unit's track_p; a null unit is logged and nothing is sent.
     */
    public void sendAdTrackingCreative(AdUnit adUnit, String track_o, String track_f, String track_g, String track_s, String track_r) {
        if (adUnit == null) {
            Log.i("DTC2", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }
        String track_p = adUnit.getTrackP();
        Track.trackCounter("ad_tracking_creative", track_p, track_o, track_f, track_g, track_s, track_r, "", "");
    }

    /**
     * Fields: screen, online state, the unit's track_g and its ad unit id.
     */
    @Override
    public void sendAdTrackingWithAdUnitId(final AdUnit adUnit, String track_o) {
        if (adUnit == null) {
            Log.i("DTC2", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }
        String track_p = adUnit.getTrackP();
        Track.trackCounter("ad_tracking_max", track_p, track_o, mediation.getScreen(), PSUtil.isOnline() + "", adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
    }

    /**
     * Relabels track_p by what the unit is playing as: w2e for interstitials or backfill playing
     * as rewarded; interstitial for rewarded or backfill playing as interstitial; app_open for
     * interstitials playing as app open. Otherwise the unit's own track_p is used.
     */
    @Override
    public void sendAdTrackingWithAdUnitId(final AdUnit adUnit, String track_o, String track_s, String track_r) {
        if (adUnit == null) {
            Log.i("DTC2", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }
        String track_p = adUnit.getTrackP();
        if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
            track_p = "w2e";
        } else if (isRewardedVideoShownAsInterstitial(adUnit) || isRVBackFillShownAsInterstitial(adUnit)) {
            track_p = "interstitial";
        } else if (isInterstitialShownAsAppOpen(adUnit)) {
            track_p = "app_open";
        }
        Track.trackCounter("ad_tracking_max", track_p, track_o, mediation.getScreen(), track_s, track_r, adUnit.getAdUnitId(), "", "");

    }

    /**
     * Same relabelling as the four-argument overload, but the last field is the caller's track_g
     * instead of the ad unit id.
     */
    public void sendAdTrackingWithAdUnitId(final AdUnit adUnit, String track_o, String track_s, String track_r, String track_g) {
        if (adUnit == null) {
            Log.i("DTC2", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }
        String track_p = adUnit.getTrackP();
        if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
            track_p = "w2e";
        } else if (isRewardedVideoShownAsInterstitial(adUnit) || isRVBackFillShownAsInterstitial(adUnit)) {
            track_p = "interstitial";
        } else if (isInterstitialShownAsAppOpen(adUnit)) {
            track_p = "app_open";
        }
        Track.trackCounter("ad_tracking_max", track_p, track_o, mediation.getScreen(), track_s, track_r, track_g, "", "");

    }

    /**
     * Sent only for users on custom ad units. track_s carries active banner, interstitial and
     * rewarded counts plus the audio feature state; track_r carries the totals, with 1 extra
     * rewarded for an active backfill.
     */
    public void sendCustomAdUnitInitTracking(String trackO) {
        if (!_customAdUnitInit.getCustomAdUnitEnabledForUser()) {
            return;
        }
        String trackP = "custom_ad_unit_init";
        String trackF = _customAdUnitInit.getTrackOrder(trackO);
        String trackG = _customAdUnitInit.getTrackFamily(trackO);
        String trackS = _customAdUnitInit.getTrackGenus(getNumBNAdUnitsActive(), getNumITAdUnitsActive(), getNumRVAdUnitsActive()
                , AudioAdController.isFeatureOnForTheUser());
        String trackR = _customAdUnitInit.getTrackSpecies(getTotalNumOfBNAdUnit(), getTotalNumOfITAdUnit(), getTotalNumOfRVAdUnit());
        Track.trackCounter("ad_tracking_max", trackP, trackO, trackF, trackG, trackS, trackR, "", "");
    }

    /**
     * Like the two-argument overload, but sent under the debug counter.
     */
    @Override
    public void sendDebugAdTrackingWithAdUnitId(final AdUnit adUnit, String track_o) {
        if (adUnit == null) {
            Log.i("DTC2", "mediation log: max BAD LOGIC - adUnit match failed in tracking");
            return;
        }
        String track_p = adUnit.getTrackP();
        Track.trackCounter("debug", track_p, track_o, mediation.getScreen(), PSUtil.isOnline() + "", adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
    }

    /**
     * Records a game view request with an availability flag and, only when available, the ad unit
     * id. Unknown placements are logged and not tracked.
     */
    @Override
    public void sendGameViewRequestTracking(String placement, String track_p, String screen) {
        AdUnit tempAdUnit = getAdUnitForPlacementName(placement);
        if (tempAdUnit == null) {
            Log.d("DTC2", "mediation log: max: adUnit match failed in tracking");
            return;
        }
        Track.trackCounter("ad_tracking_max", track_p, "game_view_request", screen, ""
                , isPlacementAvailable(placement) ? "true" : "false"
                , isPlacementAvailable(placement) ? tempAdUnit.getAdUnitId() : "", "", "");
    }

    /**
     * Sends puzzle_clear tracking. s is cpm@load time@clear time: cpm 0.0021, load 350 and clear
     * 12 give 2.10@350@12. r is availability@cooldown@online, e.g. available@false@true.
     */
    @Override
    public void sendITAvailableTracking(String placementName, String puzzleType, boolean userInCooldown, String puzzleClearTime) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return;
        } else {
            double cpm = 1000 * adUnit.getCpm();
            long adTimeToLoad = adUnit.getAdTimeToLoad();
            String s = (String.format(Locale.US, "%.2f", cpm)) + "@" + adTimeToLoad + "@" + puzzleClearTime;
            String r = isPlacementAvailable(placementName) ? "available" : "not_available";
            r += userInCooldown ? "@" + "true" : "@" + "false";
            Track.trackCounter("ad_tracking_max", "interstitial", "puzzle_clear", puzzleType, r + "@" + PSUtil.isOnline(), s, adUnit.getAdUnitId(), "", "");
        }
    }

    // utility functions

    @Override
    public void setMediationUid(String mediationUid) {
        // Sets the user id on the SDK; checkAndSetUid calls this only when the SDK has none.
        AppLovinSdk.getInstance(mediation.getMActivity()).setUserIdentifier(mediationUid);
    }

    @Override
    public void setShouldAdjustTrackRevenue(final boolean shouldAdjustTrackRevenue) {
        this.shouldAdjustTrackRevenue = shouldAdjustTrackRevenue;
    }

    @Override
    public void setShouldShowFlutterBanner(boolean shouldShowFlutterBanner) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.setShouldShowFlutterBanner(shouldShowFlutterBanner);
        } else {
            MaxMediationBanners.maxBNObj.setShouldShowFlutterBanner(shouldShowFlutterBanner);
        }
    }

    /**
     * Passes the value to the single interstitial module and sets the cooldown to the parsed value
     * minus MediationUtil.getCurrentTimestamp(), so 1060 and 1000 give 60. Only multi-interstitial
     * caching uses that cooldown. A null or non-numeric string throws from parseLong.
     */
    @Override
    public void setTimeForNextInterstitial(String timeInSeconds) {
        MaxMediationInterstitials.maxITObj.setTimeForNextInterstitial(timeInSeconds);
        updateUserCoolDownTime((int) (Long.parseLong(timeInSeconds) - MediationUtil.getCurrentTimestamp()));
    }

    /**
     * Highest-CPM selection applies with multi-interstitial caching or interstitial caching for
     * the user.
     */
    @Override
    public boolean shouldShowHighestCpmPlacement() {
        return _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() || mediation.isItCachingEnabledForUser();
    }

    /**
     * Tries each name in order and stops at the first one that is available and shows. If none
     * does and the request is rewarded-only, a cross-promo ad is shown and counted as success.
     */
    @Override
    public boolean showAnyPlacementAvailable(String[] placementNames, String thisScreen, String m, int adType) {
        for (String placementName : placementNames) {
            if (isPlacementAvailable(placementName)) {
                if (showPlacement(placementName, thisScreen, m, adType)) {
                    return true;
                }
            }
        }

        if (PSXpromoAds.canShowPSXpromoAds() && PSXpromoAds.checkIfOnlyRewardedVideosReq(placementNames)) {
            PSXpromoAds.showPlacement();
            return true;
        }

        return false;
    }

    @Override
    public void showMediationDebugger() {
        AppLovinSdk.getInstance(mediation.getMActivity()).showMediationDebugger();
    }

    @Override
    public void showOrHideFlutterBanner(Activity mActivity, boolean showFlutterBanner) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.showOrHideFlutterBanner(mActivity, showFlutterBanner);
        } else {
            MaxMediationBanners.maxBNObj.showOrHideFlutterBanner(mActivity, showFlutterBanner);
        }
    }

    /**
     * Sets shown-as flags before handing off, so the display, click and close callbacks route
     * correctly. For interstitials: adType 3 on the first interstitial placement plays as
     * rewarded, adType 1 on RV_BACKFILL plays as interstitial, and adType 4 plays as app open. For
     * rewarded units, adType 1 plays as interstitial. Flags are reset before being set and again
     * if the show fails. A successful non-banner show stamps the view request time.
     */
    @Override
    public boolean showPlacement(String placementName, String thisScreen, String m, int adType) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);

        if (adUnit == null) {
            return false;
        }
        Log.d("DTC2", "mediation log: max: multiple banners: showPlacement2: " + adUnit.getJSONObject().toString());
        boolean showPlacementRes = false;
        int adUnitType = adUnit.getMediationAdType();
        switch (adUnitType) {
            case 2: // banner
                showPlacementRes = _maxMediationMultipleBanners.isMultipleBannerCachingOn() ? _maxMediationMultipleBanners.checkAndShowPlacement(null, thisScreen, m)
                        : MaxMediationBanners.maxBNObj.showPlacement(thisScreen, m);
                break;
            case 1: // interstitial
                resetCachingParameters();
                if (adType == 3 && placementName.equals(getFirstInterstitialPlacementName())) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.setIsInterstitialShownAsRewardedVideo(true);
                    } else {
                        MaxMediationInterstitials.maxITObj.setIsInterstitialShownAsRewardedVideo(true);
                    }
                } else if (adType == 1 && placementName.equals("RV_BACKFILL")) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.setIsRvBackFillShownAsIT(true);
                    } else {
                        MaxMediationInterstitials.maxITObj.setIsRvBackFillShownAsIT(true);
                    }
                } else if (adType == 4) {
                    if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                        _maxMediationInterstitialsController.setIsInterstitialShownAsAppOpen(true);
                    } else {
                        MaxMediationInterstitials.maxITObj.setIsInterstitialShownAsAppOpen(true);
                    }
                }
                showPlacementRes = _maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.showPlacement(placementName, thisScreen, m)
                        : MaxMediationInterstitials.maxITObj.showPlacement(placementName, thisScreen, m);
                if (!showPlacementRes) {
                    resetCachingParameters();
                }
                break;
            case 3: // rewarded
                resetCachingParameters();
                if (adType == 1) {
                    MaxMediationRewardedVideos.maxRVObj.setIsRVShownAsIT(true);
                }
                showPlacementRes = MaxMediationRewardedVideos.maxRVObj.showPlacement(placementName, thisScreen, m);
                if (!showPlacementRes) {
                    resetCachingParameters();
                }
                break;
            case 4: // app open
                showPlacementRes = MaxMediationAppOpen.maxAppOpenObj.showPlacement(placementName, thisScreen, m);
                break;
            default:
                return false;
        }

        if (showPlacementRes) {
            if (adUnit.getMediationAdType() != 2) {
                adUnit.setLastViewRequestTime();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only with sound tracking enabled; reports the device volume percentage for the screen.
     */
    @Override
    public void trackDeviceVolumePercentage(String track_p, String screen) {
        if (AdsGameSpecific.getAdmonSoundTrackingEnabled()) {
            Track.trackCounter("ad_tracking_max", track_p,
                    "sound_tracking", screen,
                    DeviceInfo.getDeviceVolumePercentage(mediation.getMActivity()) + "", "",
                    "", "", "");
        }
    }

    /**
     * Sends memory tracking: available, used and remaining memory; a loaded-units string of
     * banner@interstitial@3, where a single mode counts 1 (e.g. 2@1@3); the unit's name and id;
     * adStatus; and battery, charging and airplane-mode state.
     */
    public void trackMemoryForUser(AdUnit adUnit, String adStatus){
        if(AdsGameSpecific.getAdmonMemoryTrackingEnabled()){
            String info = DeviceInfo.getAvailableMemory(mediation.getMActivity()) + "@" + DeviceInfo.getMemoryUsedByApplication()
                    + "@" + DeviceInfo.getRemainingMemoryForApplication();

            String adunitsLoaded = (_maxMediationMultipleBanners.isMultipleBannerCachingOn() ? (_maxMediationMultipleBanners.getNumberOfAdUnitsInitialised()+"") : 1+"")
                    + "@" + (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn() ? _maxMediationInterstitialsController.getNumberOfAdUnitsInitialised()+"" : 1+"")
                    + "@" + 3;

            String order = adUnit.getName()+"@"+adUnit.getAdUnitId();

            String adStatusFilteredByInstance = adStatus;

            String batteryInfo = DeviceInfo.getBatteryPercentage(mediation.getMActivity()) + "@" + DeviceInfo.isBatteryGettingCharged(mediation.getMActivity())
                                    + "@" + (DeviceInfo.isAirplaneModeOn(mediation.getMActivity()) ? "airplane_mode_on" : "airplane_mode_off");

            Track.trackCounter("ad_tracking_max", "memory_tracking", info
                , adunitsLoaded, order, adStatusFilteredByInstance, batteryInfo, "", "");
        }
    }

    /**
     * Applies a JSON object mapping placement names to ad unit ids. A null value or {} only
     * switches eligible selective-init users to the default flow. Before the SDK is ready, the
     * string is stashed for initMax and the SDK callback. After that, exactly one path runs:
     * custom ad units, limited ad types, or in-place updates of known placements. The multi-mode
     * controllers and app open then read the same JSON. A parse error is logged and no ids change.
     */
    @Override
    public void updateAdUnits(String rcvdAdUnits) {
        Log.d("DTC2", "mediation log: max: updateAdUnits: " + rcvdAdUnits);
        if (rcvdAdUnits == null || rcvdAdUnits.equals("{}")) {
            if (_maxFeatureController.getSelectiveInitInstance().getSelectiveInitFeatureEligibility()) {
                selectiveInitByDefaultFlow = true;
                adUnitsComputed = "";
                checkAndInitMaxBasedOnSelectiveInitStatus();
            }
            return;
        }

        if (!maxInitComplete) {
            adUnitsComputed = rcvdAdUnits;
            checkAndInitMaxBasedOnSelectiveInitStatus();
            return;
        }
        // When the feature is on but this user is not eligible, the data is still recorded and
        // tracked without affecting SDK init.
        if (mediation.gameSpecificAdmonCallback.getIsSelectiveInitFeatureEnabled()) {
            if (!_maxFeatureController.getSelectiveInitInstance().getSelectiveInitFeatureEligibility()) {
                updateSelectiveInitAdUnitData(rcvdAdUnits);
                _maxFeatureController.getSelectiveInitInstance().sendTracking();
            }
        }
        JSONObject adUnitData = null;
        try {
            adUnitData = new JSONObject(rcvdAdUnits);

            if (_customAdUnitInit.getCustomAdUnitEnabledForUser()) {
                _customAdUnitInit.createAdUnitObjectForEachAdType(adUnitData);
                _customAdUnitInit.updateAdUnitDeInitQueue(adUnitData);
            } else if (maxMediationProvider._limitedAdTypesInit.getLimitedAdTypesInitEnabled()) {
                maxMediationProvider._limitedAdTypesInit.createAdUnitObjectForRequiredAdType(adUnitData);
            } else {
                HashMap<String, AdUnit> adUnitHashMap = getAdUnitsByName();

                for (String s : adUnitHashMap.keySet()) {
                    AdUnit adUnit = adUnitHashMap.get(s);
                    // Only names present with a real id are applied; a missing key, an empty value
                    // or the literal string null keeps the old id. {VIDEO_1: id1} updates only
                    // VIDEO_1 and passes it to the rewarded module.
                    String newAdUnitId = adUnitData.has(s) ? adUnitData.getString(s) : "";
                    if (adUnit != null && !newAdUnitId.equals("null") && !newAdUnitId.equals("")) {
                        adUnit.setAdUnitId(newAdUnitId);
                        Log.i("DTC2", "mediation max log: updated ad unit: " + adUnit.getName() + " " + adUnit.getAdUnitId());
                        int mediationAdType = adUnit.getMediationAdType();
                        switch (mediationAdType) {
                            case 1: // interstitial
                                MaxMediationInterstitials.maxITObj.updateAdUnit(adUnit);
                                break;
                            case 2: // banner
                                MaxMediationBanners.maxBNObj.updateAdUnit(adUnit);
                                break;
                            case 3: // rewarded
                                MaxMediationRewardedVideos.maxRVObj.updateAdUnit(adUnit);
                                break;
                            case 4: // app open
                                MaxMediationAppOpen.maxAppOpenObj.updateAdUnit(adUnit);
                                break;
                        }
                    }
                }
            }
            if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                _maxMediationMultipleBanners.updateAdUnit(adUnitData);
            }
            if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                _maxMediationInterstitialsController.updateAdUnit(adUnitData);
            }
            if (adUnitData.has("APP_OPEN")) {
                MaxMediationAppOpen.maxAppOpenObj.setUpdatedAdUnitId(adUnitData.optString("APP_OPEN"));
            }
        } catch (Exception e) {
            Analytics.logException(e);
            e.printStackTrace();
            Log.i("DTC2", "mediation log: max: updateAdUnits - Unable to parse as json - " + rcvdAdUnits);
        }
    }

    public void updateSelectiveInitAdUnitData(String rcvdAdUnitsData) {
        _maxFeatureController.getSelectiveInitInstance().updateAdUnitsData(rcvdAdUnitsData);
    }

    /**
     * The three variant arguments must be present as integers, since they are unboxed directly.
     * Each price rule applies only when all its arguments are present: banner ad unit, ceiling and
     * floor; interstitial ad unit, ceiling and floor; rewarded floor and its switch. The method
     * then tries APS init, now that session data exists, and runs feature init again.
     */
    @Override
    public void updateSessionDataReceivedFromDart(MethodCall adsHolder) {
        bannerVariant = ((Integer) adsHolder.argument("bannerVariant")).intValue();
        interstitialVariant = ((Integer) adsHolder.argument("interstitialVariant")).intValue();
        videoVariant = ((Integer) adsHolder.argument("videoVariant")).intValue();
        Log.d("DTC2", "mediation log: max: updateSessionDataReceivedFromDart: " + bannerVariant + " " + interstitialVariant + " " + videoVariant);
        String adUnit = (String) adsHolder.argument("bannerAdUnit");
        String cpmCeil = (String) adsHolder.argument("bannerCPMCeil");
        String cpmFloor = (String) adsHolder.argument("bannerCPMFloor");
        if (cpmCeil != null && cpmFloor != null && adUnit != null) {
            setBannerPriceCeilingCPM(adUnit, cpmCeil, cpmFloor);
        }

        String i_adUnit = (String) adsHolder.argument("interstitialAdUnit");
        String i_cpmCeil = (String) adsHolder.argument("interstitialCPMCeil");
        String i_cpmFloor = (String) adsHolder.argument("interstitialCPMFloor");

        if (i_adUnit != null && i_cpmCeil != null && i_cpmFloor != null) {
            setInterstitialPriceCeilingCPM(adsHolder);
        }

        String v_cpmFloor = (String) adsHolder.argument("rewardedVideoCPMFloor");
        String isPriceFloorSwitchOn = (String) adsHolder.argument("rewardedVideoCPMFloorSwitch");
        if (v_cpmFloor != null && isPriceFloorSwitchOn != null) {
            setRewardedVideoPriceFloorCPM(adsHolder);
        }

        apsNetworkInit();
        mediation.getFeatureController().initFeatures(false);
    }

    /**
     * Only multi-interstitial caching stores a cooldown; with it off, the value is dropped here.
     */
    @Override
    public void updateUserCoolDownTime(int coolDownTime) {
        if (_maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
            _maxMediationInterstitialsController.setUserCoolDownTime(coolDownTime);
        }
    }
}
