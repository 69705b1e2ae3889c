/*
 * Bridges a Flutter module and a native ad mediation provider: calls arriving as MethodCall
 * objects are routed by handleDartCall either to handlers here or on to
 * MediationInstanceHandler.mediationProvider, and static *Native methods let game code check, load
 * and show placements directly. All state is read and written through the static singleton
 * mediation rather than this, so every instance shares one set of flags, caching switches,
 * multipliers, stored placement lists and retry counters. Interstitial, rewarded and app-open
 * requests split a colon-separated placement list, may order it by CPM scaled by configured
 * multipliers, and pass the array to the provider, recording an ad pause when an ad starts.
 * Messages to Flutter are JSON objects with route "mediation" and an action, sent through
 * FlutterBridge. Activity lifecycle callbacks go to the provider and also drive pause flags, crash
 * and ANR monitoring and the audio ad controller.
 */
package in.mellavo.admon.src.controller;

import android.app.Activity;
import android.util.Log;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.feature.FeatureController;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.model.MonitorAdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.admon.src.offerwall.Offerwall;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.flutter.FlutterViewActivity;

import java.util.Arrays;
import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

/**
 * Instance methods work on the static field mediation rather than this, so their effects land on
 * the singleton even when called on another instance.
 */
public class Mediation extends Mediator {

    /**
     * Game-side callback used by setItImprovementParameters and updateSessionInfo; it stays null
     * until setGameSpecificCallbacks runs, so those paths need that call first.
     */
    public GameSpecificAdmonCallback gameSpecificAdmonCallback;
    /**
     * Created eagerly when the class loads, so the static helpers below can use it before any
     * other setup has run.
     */
    public static Mediation mediation = new Mediation();

    // interstitial impressions per dau...
    private static boolean canShowITForITImpsPerDau(int currentITDauImps) {
        // True only when the current-impression flag set by setItImprovementParameters is on and
        // the given count is strictly above the stored minTime value; for example with minTime 5,
        // a count of 5 gives false and 6 gives true.
        boolean featureOn = mediation.getItImprovementCurrentImpression();
        if (!featureOn) {
            return false;
        }
        return currentITDauImps > mediation.getItImprovementsCoolDownTime();
    }

    private AdUnit getAdUnitForAdUnitId(String adUnitId) {
        // Lookup by ad unit id, delegated to whichever provider MediationInstanceHandler currently
        // holds.
        return MediationInstanceHandler.mediationProvider.getAdUnitForAdUnitId(adUnitId);
    }

    /**
     * Returns the candidate interstitial placements in the order they should be tried; callers
     * take element 0 as the placement to report and pass the whole array to the provider when
     * showing.
     */
    private static String[] getITPlacementToSurface(String colonSeparatedPlacementNames) {
        // String.split drops trailing empty strings, so an input of ":" yields an empty array,
        // which the callers check for; a null input throws here, outside the try.
        String[] placementNames = colonSeparatedPlacementNames.split(":");
        try {
            // The array keeps the caller's order unless the provider asks for highest-CPM-first.
            if (MediationInstanceHandler.mediationProvider.shouldShowHighestCpmPlacement()) {

                // Sorts in place, highest adjusted CPM first; a placement with no ad unit counts
                // as CPM 0.
                Arrays.sort(placementNames, (placement1, placement2) -> {

                    double adUnit1Cpm = mediation.getAdUnitForPlacementName(placement1) != null ? mediation.getAdUnitForPlacementName(placement1).getCpm() : 0;
                    double adUnit2Cpm = mediation.getAdUnitForPlacementName(placement2) != null ? mediation.getAdUnitForPlacementName(placement2).getCpm() : 0;

                    // Rewarded placements offered as interstitials are weighted by the RV
                    // multiplier: with VIDEO_1 at CPM 5, multiplier 2 and INTERSTITIAL_1 at 8,
                    // VIDEO_1 scores 10 and comes first.
                    if (placement1.equals("VIDEO_1") || placement1.equals("VIDEO_2")) {
                        adUnit1Cpm *= mediation.getRvMultiplierValue();
                    }
                    if (placement2.equals("VIDEO_1") || placement2.equals("VIDEO_2")) {
                        adUnit2Cpm *= mediation.getRvMultiplierValue();
                    }

                    // RV_BACKFILL uses its own multiplier from setItCachingParameters, which is
                    // applied independently of the VIDEO_1/VIDEO_2 multiplier.
                    if (placement1.equals("RV_BACKFILL")) {
                        adUnit1Cpm *= mediation.getRvbMultiplierValue();
                    }
                    if (placement2.equals("RV_BACKFILL")) {
                        adUnit2Cpm *= mediation.getRvbMultiplierValue();
                    }

                    // Arguments are reversed so that larger CPMs sort to the front.
                    return Double.compare(adUnit2Cpm, adUnit1Cpm);
                });
            }
        } catch (Exception e) {
            // Any exception from the lookups or the comparator is logged and reported, and the
            // array is still returned for use.
            Log.d("DTC2","mediation log: getITPlacementToSurface exception "+e.getMessage());
            Analytics.logException(e);
        }

        return placementNames;
    }



    // only use this method to access the singleton instance
    public static Mediation getMediationInstance() {
        return mediation;
    }


    /**
     * Consents are granted with false here, while updateCurrentConsentStatusFromDart passes true;
     * both go through the provider's grantConsent.
     */
    public static void grantConsents() {

        Log.i("DTC2", "mediation log: grant consent call mediation");
        MediationInstanceHandler.mediationProvider.grantConsent(false);

    }

    /**
     * Hides the named placement through the provider and returns its result, which handleDartCall
     * passes back to Flutter.
     */
    public static boolean hidePlacementNative(String placementName, String whichScreen, String placementInfo) {

        return MediationInstanceHandler.mediationProvider.hidePlacement(placementName, whichScreen, placementInfo);

    }

    public static void initMediation() {

        Log.i("DTC2", "mediation log: mediation init");
        // Starts the provider with false; initMediationSdkDefault takes a separate path through
        // initMediationDefault.
        MediationInstanceHandler.mediationProvider.init(false);

    }

    /**
     * Fallback start-up used when Flutter has not delivered computed ad units: it and
     * mediationDartUnitsComputed both check and set the same units-computed flag, so whichever
     * runs first does the full setup and the other does little.
     */
    public static void initMediationSdkDefault() {

        // If units were already computed, only the features are initialised and none of the
        // tracking, flag setting or ad unit setup below runs again.
        if (mediation.isDartUnitsComputed()) {
            mediation.getFeatureController().initFeatures(true);
            return;
        } else {
            try {
                // Turns off limited ad-type initialisation and rebuilds the ad unit maps, only
                // when the MAX provider has such an instance; failures are reported and setup
                // continues.
                if (MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance() != null) {
                    MaxMediationProvider.maxMediationProvider.getLimitedAdTypesInitInstance().setLimitedAdTypesInitEnabled(false);
                    AdsGameSpecific.initAdUnitMaps(true);
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }


        // Records that units came from the default path, along with the privacy policy status and
        // the consent-checked flag as text.
        Track.trackCounter("ad_tracking","adUnits_computed","default", ""+AdsGameSpecific.getGamePrivacyPolicyStatus(),
                MediationInstanceHandler.mediationProvider.checkIfConsentChecked()+"","","","","");

       // mediationDartUnitsComputed was not called, setting the flag
        mediation.setDartUnitsComputed(true);
        // Marks session data as received as well, since no Flutter session data will arrive on
        // this path.
        mediation.setIsSessionDataReceived(true);
        MediationInstanceHandler.mediationProvider.initMediationDefault();

        UidIntegration.initializeUidIntegrationFeature();
        // Ad units are initialised only when the game's privacy policy status or the provider's
        // consent check is true; otherwise this step is skipped.
        if (AdsGameSpecific.getGamePrivacyPolicyStatus() || MediationInstanceHandler.mediationProvider.checkIfConsentChecked()) {
           MediationInstanceHandler.mediationProvider.checkAndInitAdUnits();
        }

    }

    public static boolean isAnyAppOpenPlacementAvailableNative(String whichScreen) {
        // Stores the screen on the shared instance, where showInterstitialRetry and
        // showRewardedVideoRetry later read it back with getScreen.
        Mediation.mediation.setScreen(whichScreen);
        // Uses the app-open placement list held on the singleton rather than a caller-supplied
        // one, with type code 4, the same code showAnyAppOpenPlacementAvailableNative passes.
        return MediationInstanceHandler.mediationProvider.isAnyPlacementAvailable(mediation.getAppOpenPlacementNames(), 4);
    }

    public static boolean isAnyITPlacementAvailableNative(String colonSeparatedPlacementNames) {
        // Caching placements are appended first, so availability covers the same extended list
        // that showAnyITPlacementAvailableNative would try.
        colonSeparatedPlacementNames = MediationInstanceHandler.mediationProvider.appendItCachingPlacements(colonSeparatedPlacementNames);
        return MediationInstanceHandler.mediationProvider.isAnyPlacementAvailable(colonSeparatedPlacementNames, 1);
    }

    public static boolean isAnyRVPlacementAvailableNative(String colonSeparatedPlacementNames) {
        // Same extension for rewarded placements, checked with code 3 as in
        // showAnyRVPlacementAvailableNative.
        colonSeparatedPlacementNames = MediationInstanceHandler.mediationProvider.appendRvCachingPlacements(colonSeparatedPlacementNames);
        return MediationInstanceHandler.mediationProvider.isAnyPlacementAvailable(colonSeparatedPlacementNames, 3);
    }

    public static boolean isPlacementAvailableNative(String placementName) {
        return MediationInstanceHandler.mediationProvider.isPlacementAvailable(placementName);
    }

    public static void loadAdForPlacementNative(String placementName) {
        MediationInstanceHandler.mediationProvider.loadAdForPlacement(placementName);
    }

    public static void loadAdForPlacementsNative(String colonSeparatedPlacementNames) {
        MediationInstanceHandler.mediationProvider.loadAdForPlacements(colonSeparatedPlacementNames);
    }

    /**
     * Returns the provider's result, which handleDartCall sends back for the
     * "retryAdLoadForPlacementType" action.
     */
    public static boolean loadMediationAdTypeNative(int mediationPlacementType, int psPlacementType) {
        return MediationInstanceHandler.mediationProvider.loadMediationAdType(mediationPlacementType, psPlacementType);
    }

    private void mediationDartConfigLoaded() {

        Log.i("DTC2", "mediation log: mediationDartConfigLoaded");
        // Only logs and forwards to the game layer; no mediation state is changed here.
        AdsGameSpecific.mediationDartConfigLoaded();

    }
    private void mediationDartUnitsComputed(MethodCall dict) {
        // Repeated or late calls are ignored once units are computed, including after
        // initMediationSdkDefault has run.
        if (mediation.isDartUnitsComputed()) return;
        String adUnits = (String) dict.argument("adUnits");
        // The ad unit text from Flutter is handed to the provider before the flag is set and
        // before any initialisation below uses those units.
        updateAdUnits(adUnits);
        mediation.setDartUnitsComputed(true);


        UidIntegration.initializeUidIntegrationFeature();

        Track.trackCounter("ad_tracking","adUnits_computed","from_dart", ""+AdsGameSpecific.getGamePrivacyPolicyStatus(),
                MediationInstanceHandler.mediationProvider.checkIfConsentChecked()+"","","","","");
        // Same consent gate as in initMediationSdkDefault: units are initialised only with privacy
        // policy acceptance or a checked consent.
        if (AdsGameSpecific.getGamePrivacyPolicyStatus() || MediationInstanceHandler.mediationProvider.checkIfConsentChecked()) {
            MediationInstanceHandler.mediationProvider.checkAndInitAdUnits();
        }

        // Offerwall config travels in the same call; it is stored before initOfferwall so
        // initialisation sees it.
        Offerwall.getInstance().updateOfferwallConfig((String) dict.argument("offerwallConfig"));
        Offerwall.getInstance().initOfferwall();

    }

    // send data to Flutter that a puzzle has been clear
    public static void onPuzzleClearSendData(String puzzleClearData, String puzzleClearTime) {

        // Starts from the shared base params (route, action, isTablet) so Flutter receives the
        // usual format.
        JSONObject json = mediation.getBaseParamsForDartCall("onPuzzleClear", null);

        try {
            json.put("mediationType", AdsGameSpecific.getAdMediationType());
            // handleDartCall passes the "puzzleType" argument in as puzzleClearData, so it is sent
            // to Flutter as puzzleClearedType.
            json.put("puzzleClearedType", puzzleClearData);
            json.put("puzzleClearTime", puzzleClearTime);
        } catch (Exception e) {
            Analytics.logException(e);
        }

        // The message is sent even if one of the puts above failed, carrying whatever fields were
        // added before the failure.
        FlutterBridge.sendDataToFlutterModule(json.toString(), false);

    }

    public static void updateLastPurchaseTimestamp() {
        // Only the action name is sent; the timestamp itself is not included in the message.
        JSONObject json = mediation.getBaseParamsForDartCall("updateLastPurchaseTimestamp", null);
        FlutterBridge.sendDataToFlutterModule(json.toString(), false);
    }

    public static void updateRvUsersPerDauPopupShownDayNum() {
        JSONObject json = mediation.getBaseParamsForDartCall("updateRvUsersPerDauPopupShownDayNum", null);
        FlutterBridge.sendDataToFlutterModule(json.toString(), false);
    }

    private static void revokeConsents() {

        // Revokes with false, matching grantConsents; updateCurrentConsentStatusFromDart uses
        // true.
        MediationInstanceHandler.mediationProvider.revokeConsent(false);

    }

    public static void sendITAvailableTrackingNative(String placementNameTemp, String puzzleType, String userInCooldownTemp, String puzzleClearTime) {

        // -1 marks a value that could not be parsed and is checked below.
        int userInCooldown = -1;

        // Uses the same ordering as the show path, so the reported placement is the one that would
        // be tried first.
        String[] itPlacements = getITPlacementToSurface(MediationInstanceHandler.mediationProvider.appendItCachingPlacements(placementNameTemp));
        // An empty list ends the call with nothing tracked and no cooldown update.
        if (itPlacements.length == 0) return;
        String itPlacementName = itPlacements[0];
        try {
            // A non-numeric or null string leaves userInCooldown at -1.
            userInCooldown = Integer.parseInt(userInCooldownTemp);
        } catch (Exception e) {
            Log.d("DTC2","mediation log: sendITAvailableTrackingNative - exception occurred "+e.getMessage());
        }

        boolean inCooldown = false;
        // an unparsable value counts as in cooldown
        if (userInCooldown == -1) {
            inCooldown = true;
        } else if (mediation.getIsITImpsPerDauOn()) {
            // interstitial impressions per dau
            if (!canShowITForITImpsPerDau(userInCooldown)) {
                inCooldown = true;
            }
        }

        // Tracks availability for the first placement in the ordered list, with the computed
        // cooldown flag.
        MediationInstanceHandler.mediationProvider.sendITAvailableTracking(itPlacementName, puzzleType, inCooldown, puzzleClearTime);

        // Only when a real value was parsed and it led to cooldown: with minTime 5 and a value of
        // 3, the provider gets 5 - 3 = 2.
        if (userInCooldown != -1 && inCooldown) { // update cooldown timer
            MediationInstanceHandler.mediationProvider.updateUserCoolDownTime(mediation.getItImprovementsCoolDownTime() - userInCooldown);
        }

    }

    /**
     * Reports only the first placement of the ordered list, under the ad type label
     * "interstitial".
     */
    private static void sendITGameViewRequestTrackingNative(String placementNameTemp, String puzzleType) {

        String[] itPlacements = getITPlacementToSurface(MediationInstanceHandler.mediationProvider.appendItCachingPlacements(placementNameTemp));
        if (itPlacements.length == 0) return;
        String itPlacementName = itPlacements[0];
        MediationInstanceHandler.mediationProvider.sendGameViewRequestTracking(itPlacementName, "interstitial", puzzleType);
    }

    /**
     * Switches are on only when exactly "1". For example itCompareSwitch "1", backFillSwitch "0"
     * and itCompareMultiplier "1.5" enable interstitial units for app open, enable interstitial
     * backfill and set the multiplier to 1.5.
     */
    public static boolean setFlagsForAppOpenAds(String itCompareSwitch, String backFillSwitch, String itCompareMultiplier) {

        if (backFillSwitch.equals("1") || itCompareSwitch.equals("1")) {
            mediation.setIsItAdUnitsEnabledForAppOpen(true);

            if (itCompareSwitch.equals("1")) {

                mediation.setItAsAppOpenBackFillEnabledForUser(true);
                // The multiplier is parsed only when the compare switch is on, so a non-numeric
                // value throws NumberFormatException only in that case.
                mediation.setItAsAppOpenMultiplierValue(Double.parseDouble(itCompareMultiplier));

            }
        }

        // Eligibility is set whatever the switches hold, and before checkAndInitAppOpenAds so that
        // check sees it.
        mediation.setAppOpenExpEligible(true);
        // then check if we can init app open ads or not.
        MediationInstanceHandler.mediationProvider.checkAndInitAppOpenAds();

        // Always true; handleDartCall returns it as the call result.
        return true;
    }

    private void setItCachingParameters(MethodCall dict) {

        // Turns interstitial caching on for the user whatever the other arguments hold.
        mediation.setItCachingEnabledForUser(true);
        mediation.setRvAsItEnabled(Objects.equals(dict.argument("rvEnabled"), "1"));
        mediation.setRvbAsItEnabled(Objects.equals(dict.argument("rvbEnabled"), "1"));
        // Both multipliers must be present numeric strings: Double.parseDouble throws on null or
        // malformed text, leaving the flags above set and the rest unset.
        mediation.setRvMultiplierValue(Double.parseDouble((String) dict.argument("rvMultiplier")));
        mediation.setRvbMultiplierValue(Double.parseDouble((String) dict.argument("rvbMultiplier")));
        // The reload switch and both enable flags are on only for the exact string "1".
        mediation.setInterstitialReloadSwitch(Objects.equals(dict.argument("itReloadSwitch"), "1"));

    }

    private void setItImprovementParameters(MethodCall dict) {
        // interstitial impressions per dau
        boolean toShowImpression = dict.argument("toShowImpression") != null && Boolean.parseBoolean((String) dict.argument("toShowImpression"));
        boolean toShowCurrentImpression = dict.argument("toShowCurrentImpression") != null && Boolean.parseBoolean((String) dict.argument("toShowCurrentImpression"));
        // A present but non-numeric minTime throws NumberFormatException before any setter below
        // runs.
        int minTime = dict.argument("minTime") != null ? Integer.parseInt((String) dict.argument("minTime")) : 0;

        // The feature flag is switched on unconditionally; sendITAvailableTrackingNative checks it
        // through getIsITImpsPerDauOn.
        mediation.setIsItImpsPerDauOn();
        mediation.setItImprovementImpression(toShowImpression);
        mediation.setItImprovementCurrentImpression(toShowCurrentImpression);
        mediation.setItImprovementsCoolDownTime(minTime);
        // Tells the game the feature is on; needs gameSpecificAdmonCallback to have been set
        // through setGameSpecificCallbacks first.
        mediation.gameSpecificAdmonCallback.makeGameCall("mediationObj", "setIsITImpsPerDauFeatureOnForUser", "");

    }

    private void setMemoryTrackingFeatures(MethodCall dict) {

        // undersamplingRate must be an integer string; the view switch is on only for "1".
        mediation.setMemoryTrackingUnderSamplingRate(Integer.parseInt((String) dict.argument("undersamplingRate")));
        mediation.setMemoryTrackingViewSwitch(Objects.equals(dict.argument("viewSwitch"), "1"));

    }

    private void setRVAfterRewardParameters() {

        // after reward
        AdsGameSpecific.sendRvAfterRewardStatusToGame();

    }

    private void setRVButtonFillParameters() {

        // Enables the extra rewarded load-status handling in updatePlacementLoadStatus.
        mediation.setRVButtonFillEnabledForUser(true);

    }

    private void setRVUsersPerDauParameters() {

        // users per dau
        AdsGameSpecific.sendRvUsersPerDauStatusToGame();

    }

    private void setRvCachingParameters(MethodCall dict) {


        // Enables CPM ordering in showAnyRVPlacementAvailableNative and max-CPM reporting in
        // getAnyRVPlacementAvailableCpm.
        mediation.setRvCachingEnabledForUser(true);
        // The whole call object is passed on, so the reload switch keys are read by that setter,
        // not here.
        mediation.setRewardedVideoReloadSwitch(dict);


    }

    public static void setTimeForNextInterstitialNative(String timeForNextInterstitialTimeStamp) {

        // The timestamp string is passed to the provider as is, without parsing.
        MediationInstanceHandler.mediationProvider.setTimeForNextInterstitial(timeForNextInterstitialTimeStamp);

    }

    public static void setUidNative(String trackingId) {

        // Stored on the singleton, where getUid reads it, and sent to the provider as the
        // mediation uid.
        mediation.setUid(trackingId);
        MediationInstanceHandler.mediationProvider.setMediationUid(trackingId);

    }

    private void setViewFailRetryParameters(MethodCall dict) {

        // ITRetry and RV Retry will be captured separately

        mediation.setViewFailItRetrySwitch(Objects.equals(dict.argument("itRetrySwitch"), "1"));
        mediation.setViewFailRvRetrySwitch(Objects.equals(dict.argument("rvRetrySwitch"), "1"));


    }

    public static void shouldShowFlutterBanner(boolean shouldShow) {
        // Only records the preference in the provider; showOrHideFlutterBanner and
        // showOrHideFlutterScreenBanner do the actual showing.
        MediationInstanceHandler.mediationProvider.setShouldShowFlutterBanner(shouldShow);
    }

    // interstitial impressions per dau
    public static boolean shouldShowITImpsDauImprovement(int currentITDauImps) {
        // Same comparison as canShowITForITImpsPerDau, but gated by the impression flag rather
        // than the current-impression flag.
        boolean featureOn = mediation.getItImprovementImpression();
        if (!featureOn) {
            return false;
        }
        return currentITDauImps > mediation.getItImprovementsCoolDownTime();
    }

    public static boolean showAnyAppOpenPlacementAvailableNative(String whichScreen, String puzzleInfo) {
        // The app-open list stored on the singleton is used; whichScreen is passed to the provider
        // but not stored.
        String[] placementNames = mediation.getAppOpenPlacementNames().split(":");
        Log.d("DTC2", "mediation log: appOpenAds: is IT compare available: " + mediation.isItAsAppOpenBackFillEnabledForUser());
        // Without interstitial comparison the provider gets the stored order unchanged.
        if (mediation.isItAsAppOpenBackFillEnabledForUser()) {
            Arrays.sort(placementNames, (placement1, placement2) -> {

                double adUnit1Cpm = mediation.getAdUnitForPlacementName(placement1) != null ? mediation.getAdUnitForPlacementName(placement1).getCpm() : 0;
                double adUnit2Cpm = mediation.getAdUnitForPlacementName(placement2) != null ? mediation.getAdUnitForPlacementName(placement2).getCpm() : 0;

                // Any placement whose name contains "interstitial" in any case, plus RV_BACKFILL,
                // is scaled: with APP_OPEN at 10 and INTERSTITIAL_1 at 8 with multiplier 1.5, the
                // interstitial scores 12 and is tried first.
                if (placement1.toLowerCase().contains("INTERSTITIAL".toLowerCase()) || placement1.equals("RV_BACKFILL")) {
                    adUnit1Cpm *= mediation.getItAsAppOpenMultiplierValue();
                }

                if (placement2.toLowerCase().contains("INTERSTITIAL".toLowerCase()) || placement2.equals("RV_BACKFILL")) {
                    adUnit2Cpm *= mediation.getItAsAppOpenMultiplierValue();
                }

                return Double.compare(adUnit2Cpm, adUnit1Cpm);
            });
        }

        // Asks the provider to show the first placement it can from the ordered array.
        boolean adIsPlaying = MediationInstanceHandler.mediationProvider.showAnyPlacementAvailable(placementNames, whichScreen, puzzleInfo, 4);


        if (adIsPlaying) {
            // The pause flag makes the next mediationOnPause treat the app as paused by an ad;
            // mediationOnResume clears it.
            mediation.setIsAdAppPause(true, "APP_OPEN");
        }

        return adIsPlaying;
    }

    public static boolean showAnyITPlacementAvailableNative(String colonSeparatedPlacementNames, String whichScreen, String placementInfo) {
        // The caller's list is stored before caching placements are appended, so
        // showInterstitialRetry replays the original request.
        mediation.setItColonSeparatedPlacementNames(colonSeparatedPlacementNames);

        String[] itPlacements = getITPlacementToSurface(MediationInstanceHandler.mediationProvider.appendItCachingPlacements(colonSeparatedPlacementNames));
        // An empty ordered list returns false before any tracking or show attempt.
        if (itPlacements.length == 0) return false;

        StringBuilder debugTrackingMsg = new StringBuilder();
        // Builds entries such as "INTERSTITIAL_1@trueVIDEO_1@false" with no separator between
        // placements, recording availability at request time.
        for (String itPlacement : itPlacements) {
            debugTrackingMsg.append(itPlacement);
            debugTrackingMsg.append(MediationInstanceHandler.mediationProvider.isPlacementAvailable(itPlacement) ? "@true" : "@false");
        }
        // The highest-CPM setting is sent alongside, which shows whether the list above was
        // sorted.
        Track.trackCounter("debug", "interstitial", "view_request", MediationInstanceHandler.mediationProvider.shouldShowHighestCpmPlacement() ? "true" : "false", debugTrackingMsg.toString(), "", "", "", "");

        Log.d("DTC2", "mediation log: showAnyITPlacementAvailable: " + Arrays.toString(itPlacements));
        // The whole ordered array goes to the provider with code 1, the code
        // isAnyITPlacementAvailableNative uses.
        boolean adIsPlaying = MediationInstanceHandler.mediationProvider.showAnyPlacementAvailable(itPlacements, whichScreen, placementInfo, 1);

        if (adIsPlaying) {
            // Marked as an interstitial pause until mediationOnResume resets it.
            mediation.setIsAdAppPause(true, "INTERSTITIAL");
        }
        return adIsPlaying;
    }

    public static boolean showAnyRVPlacementAvailableNative(String colonSeparatedPlacementNames, String whichScreen, String placementInfo) {

        // The original list is kept for showRewardedVideoRetry before caching placements are
        // appended.
        mediation.setRvColonSeparatedPlacementNames(colonSeparatedPlacementNames);

        // Unlike the interstitial path, there is no empty-list check; an empty array is passed to
        // the provider.
        String[] placementNames = MediationInstanceHandler.mediationProvider.appendRvCachingPlacements(colonSeparatedPlacementNames).split(":");


        try {

            // Sorting happens only with rewarded caching on, and uses raw CPM with no multipliers.
            if (mediation.isRvCachingEnabledForUser()) {
                for (String work : placementNames) {
                    Log.d("DTC2","mediation log: showAnyRVPlacementAvailable: "+work+" -> "+ (mediation.getAdUnitForPlacementName(work) != null ? mediation.getAdUnitForPlacementName(work).getCpm() : 0));
                }
                // Highest CPM first; placements without an ad unit sort as CPM 0.
                Arrays.sort(placementNames, (placement1, placement2) -> {

                    double adUnit1Cpm = mediation.getAdUnitForPlacementName(placement1) != null ? mediation.getAdUnitForPlacementName(placement1).getCpm() : 0;
                    double adUnit2Cpm = mediation.getAdUnitForPlacementName(placement2) != null ? mediation.getAdUnitForPlacementName(placement2).getCpm() : 0;

                    return Double.compare(adUnit2Cpm, adUnit1Cpm);
                });
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }

        Log.d("DTC2", "mediation log: showAnyRVPlacementAvailable: " + Arrays.toString(placementNames));

        // Code 3 matches isAnyRVPlacementAvailableNative.
        boolean adIsPlaying = MediationInstanceHandler.mediationProvider.showAnyPlacementAvailable(placementNames, whichScreen, placementInfo, 3);

        if (adIsPlaying) {
            Log.d("DTC2", "mediation log: appOpen setting flag for showing RV: ");
            // Recorded under "REWARDED" so mediationOnPause does not treat the ad as a user
            // minimise.
            mediation.setIsAdAppPause(true, "REWARDED");
        }
        return adIsPlaying;


    }

    public static String getAnyRVPlacementAvailableCpm(String colonSeparatedPlacementNames) {
        // Returned as "0.0" when no placement has an ad unit with a non-zero CPM.
        double maxCpm = 0;
        String[] placementNames = MediationInstanceHandler.mediationProvider.appendRvCachingPlacements(colonSeparatedPlacementNames).split(":");
        for (String placeName : placementNames) {
            AdUnit adUnitObj = mediation.getAdUnitForPlacementName(placeName);
            // Placements without an ad unit or with CPM 0 are skipped.
            if (adUnitObj != null && adUnitObj.getCpm() != 0) {
                // Without caching, the first non-zero CPM in list order wins: for VIDEO_1 at 0 and
                // VIDEO_2 at 4 the result is "4.0".
                if (!mediation.isRvCachingEnabledForUser()) {
                    return ""+adUnitObj.getCpm();
                } else {
                    // With caching on every placement is considered, so CPMs 3 and 4 give "4.0".
                    maxCpm = Double.max(maxCpm, adUnitObj.getCpm());
                }
            }
        }

        // The double is turned into text by string concatenation, so whole values still carry
        // ".0".
        return ""+maxCpm;


    }

    /**
     * Allows at most one retry per failure run: the first call bumps the count to 1 and shows
     * again; the next call, or any call with the switch off, reports a failure with code 1 and
     * resets the count to 0.
     */
    public static void showInterstitialRetry() {
        Log.d("DTC2","mediation log: vfr: view fail retry for interstitial");
        if (!mediation.getViewFailItRetrySwitch() || mediation.getItRetryCount() > 0) {
            mediation.updateForAdViewFail(1);
            mediation.setItRetryCount(0);
            return;
        }
        // The retry replays the list stored by showAnyITPlacementAvailableNative with the screen
        // and puzzle info held on the singleton.
        mediation.setItRetryCount(mediation.getItRetryCount() + 1);
        showAnyITPlacementAvailableNative(mediation.getItColonSeparatedPlacementNames(),mediation.getScreen(),mediation.getPuzzleInfo());
    }

    private boolean showOrHideFlutterBanner(String showOrHide) {
        // Only the exact string "true" shows the banner; any other value hides it, and the method
        // always reports true.
        FlutterViewActivity.showOrHideBanner(showOrHide.equals("true"));
        return true;

    }

    public static boolean showPlacementNative(String placementName, String whichScreen, String placementInfo) {
        // Direct single-placement show with code 2, returning the provider's result unchanged.
        return MediationInstanceHandler.mediationProvider.showPlacement(placementName, whichScreen, placementInfo, 2);
    }

    /**
     * Same one-retry cycle as showInterstitialRetry, reporting failures with code 3 and replaying
     * the stored rewarded list.
     */
    public static void showRewardedVideoRetry() {
        Log.d("DTC2","mediation log: vfr: view fail retry for rewarded video");
        if (!mediation.getViewFailRvRetrySwitch() || mediation.getRvRetryCount() > 0) {
            mediation.updateForAdViewFail(3);
            mediation.setRvRetryCount(0);
            return;
        }

        mediation.setRvRetryCount(mediation.getRvRetryCount() + 1);
        showAnyRVPlacementAvailableNative(mediation.getRvColonSeparatedPlacementNames(),mediation.getScreen(),mediation.getPuzzleInfo());
    }

    private void updateAdUnitAfterImpression(int dartAdUnitType, AdUnit adUnit){

        // dartAdUnitType is accepted but not used; only the ad unit is forwarded.
        AdsGameSpecific.afterImpression(adUnit);

    }

    private void updateAdUnits(String adUnits) {

        // Parsing the ad unit text is left to the provider.
        MediationInstanceHandler.mediationProvider.updateAdUnits(adUnits);

    }

    private boolean updateCurrentConsentStatusFromDart(String optedOut, String optReason) {
        Log.d("DTC2","mediation log: consent: got call from dart to native: "+optedOut+":"+optReason);
        // Only the exact string "true" counts as opted out; null would throw here.
        boolean gotOptedOut = optedOut.equals("true");
        // revoke or grant consents based on the choice from dart, then update the game
        if (gotOptedOut) {
            // Both branches pass true, unlike the static grantConsents and revokeConsents, which
            // pass false.
            MediationInstanceHandler.mediationProvider.revokeConsent(true);
        } else {
            MediationInstanceHandler.mediationProvider.grantConsent(true);
        }

        // The game is told the final choice and the reason after the provider has been updated.
        GameSpecific.updateUserChosenConsentStatusToGame(gotOptedOut, optReason);

        // Always true, returned to Flutter by handleDartCall.
        return true;
    }

    private void updateSessionDataReceivedFromDart(MethodCall dict) {
        // Flag set before the provider reads the payload, so the received state is already visible
        // while that runs.
        mediation.setIsSessionDataReceived(true);

        MediationInstanceHandler.mediationProvider.updateSessionDataReceivedFromDart(dict);

    }

    public static void updateSessionInfo(String maxVariants, int ironsourceVariant, boolean isFirstSession, int calendarDay, String userHashParams) {
        Log.i("DTC2","mediation log: updateSessionInfo - max "+maxVariants+" ironsource - "+ironsourceVariant+" isFirstSession - "+isFirstSession+" calendarDay - "+calendarDay+" userHashParams - "+userHashParams);
        // Collects device, user and session fields into one message; the provider, audio
        // controller and offerwall may each add their own before it is sent.
        JSONObject json = mediation.getBaseParamsForDartCall("updateSessionInfo", null);

        try {
            json.put("mediationType", AdsGameSpecific.getAdMediationType());
            // maxVariants must be JSON object text; if parsing fails, the catch skips every later
            // field and the message goes out with only the base params and mediationType.
            json.put("maxVariants", new JSONObject(maxVariants));
            json.put("ironsourceVariant",ironsourceVariant);
            json.put("isFirstSession",isFirstSession);
            json.put("calendarDay",calendarDay);
            json.put("buildNum", GameSpecific.getBuildNum());
            json.put("syncId", AdsGameSpecific.getUserSyncId());
            json.put("trackingId", mediation.gameSpecificAdmonCallback.getTrackingId());
            json.put("isPayer", mediation.gameSpecificAdmonCallback.getIsPayer());
            json.put("osVersion", DeviceInfo.getAndroidVersion());
            // Device fields need the stored activity, so setActivity should have run before this.
            json.put("availableMemory", DeviceInfo.getAvailableMemory(mediation.getMActivity()));
            json.put("isTablet", DeviceInfo.isTablet(mediation.getMActivity()));
            json.put("userHashParams", userHashParams);
            json.put("lastPurchaseTime",mediation.gameSpecificAdmonCallback.getLastPurchaseTime());
            json.put("country",mediation.gameSpecificAdmonCallback.getCountry());

            // Each contributor returns the object to keep using, so the reassignments keep
            // whatever it adds or replaces.
            json = MediationInstanceHandler.mediationProvider.getSessionData(json);
            json = AudioAdController.getAudioAdControllerInstance().getSessionData(json);
            json = Offerwall.getInstance().getSessionData(json);

        } catch (Exception e) {
            Log.i("DTC2","mediation log: updateSessionInfo - exception occurred "+e.getMessage());
            Analytics.logException(e);
        }

        // Sent even after a failure above, with whatever fields were added by then.
        FlutterBridge.sendDataToFlutterModule(json.toString(), false);
    }

    public static void updateUserCoolDownTimeNative(String userCoolDownTimeTempTemp) {
        int userCoolDownTime = 0;
        try {
            // Non-numeric text leaves 0, which is still passed on to the provider.
            userCoolDownTime = Integer.parseInt(userCoolDownTimeTempTemp);
        } catch (Exception e) {
            Log.i("DTC2","mediation log: updateUserCoolDownTimeNative - exception occurred "+e.getMessage());
        }
        MediationInstanceHandler.mediationProvider.updateUserCoolDownTime(userCoolDownTime);
    }


    public void addBannerToFlutterView() {

        // Passes getMActivity(true); the boolean form's meaning is not visible here.
        MediationInstanceHandler.mediationProvider.addBannerToFlutterView(mediation.getMActivity(true));

    }


    public AdUnit getAdUnitForPlacementName(String placementName) {
        // Public lookup used by the CPM sorts; a placement with no ad unit returns null there,
        // which the callers treat as CPM 0.
        return MediationInstanceHandler.mediationProvider.getAdUnitForPlacementName(placementName);
    }

    // all the dart calls should use this so that the format goes same
    // the adUnit is only added when it is not null.
    public JSONObject getBaseParamsForDartCall(String action, AdUnit adUnit) {
        // Each put can throw JSONException; on failure the object is returned with the fields
        // added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("route", "mediation");
            json.put("action", action);
            json.put("isTablet", PSUtil.isTablet());

            if (adUnit != null) {
                // The ad unit is embedded through its own JSON form, only when one was given.
                json.put("adUnit", adUnit.getJSONObject());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return json;

    }

    /**
     * Created lazily on first access by getFeatureController.
     */
    private FeatureController _featureController;

    public FeatureController getFeatureController() {
        // Lazy creation without locking; initMediationSdkDefault uses this getter when units are
        // already computed.
        if (_featureController == null) {
            _featureController = new FeatureController();
        }
        return _featureController;
    }

    public boolean getShouldAdjustTrackRevenue() {

        // Stored and read by the provider; this class keeps no copy.
        return MediationInstanceHandler.mediationProvider.getShouldAdjustTrackRevenue();
    }

    public boolean getShouldShowFlutterBanner() {
        return MediationInstanceHandler.mediationProvider.getShouldShowFlutterBanner();
    }


    // get uid (tracking id), falling back to the user's sync id when it is not set yet
    public String getUid() {
        // Reads the stored id directly, bypassing this method's fallback.
        String uid = mediation._getUid();

        // Only a null id triggers the fallback; an empty string is returned as is.
        if (uid == null) {
            try {
                // User.get needs a context, so one is set from the stored activity when missing.
                if (!User.isContextSet()) {
                    User.setContext(mediation.getMActivity());
                }
                User user = User.get();
                // The sync id is stored as the uid, so later calls return it without this lookup.
                mediation.setUid(user.getSyncId());
                uid = mediation._getUid();
            }catch (Exception e) {
                Log.e("DTC2","mediation log: sync id: exception fetching from native "+e.getMessage());
                // On failure "" is returned but not stored, so the next call tries the lookup
                // again.
                uid = "";
            }

        }

        return uid;
    }

    // All the calls from dart are handled here
    public boolean handleDartCall(MethodCall dict) {
        // The action name is read from key "a"; every other argument stays in the call object for
        // the handler.
        String action = (String) dict.argument("a");
        // Without an action nothing is handled and false is returned.
        if (action == null) {
            return false;
        }
        Log.i("DTC2","mediation log: handleDartCall "+action);

        // Actions whose handlers return nothing, and validated actions whose check fails, still
        // report true.
        boolean toReturn = true;
        // The default label sits first, but Java still tries every case label before it.
        switch(action) {
            default:
                // send to mediation provider
                toReturn = MediationInstanceHandler.mediationProvider.handleDartCall(dict);
                break;
            // all the ifs that are to be handled by mediator will be placed here...
            case "unitsComputed":

                mediationDartUnitsComputed(dict);
                break;
            case "sessionData":

                updateSessionDataReceivedFromDart(dict);
                break;
            case "setUid":

                setUid((String) dict.argument("uid"));
                break;
            case "initMediationSdkDefault":

                initMediationSdkDefault();
                break;
            case "revokeAllConsents":

                revokeConsents();
                break;
            case "grantAllConsents":

               grantConsents();
                break;
            case "showAnyRVPlacementAvailable":

                toReturn = showAnyRVPlacementAvailableNative((String) dict.argument("placementNames"), (String) dict.argument("screen"), (String) dict.argument("puzzleInfo"));
                break;
            case "showAnyITPlacementAvailable":


                toReturn = showAnyITPlacementAvailableNative((String) dict.argument("placementNames"), (String) dict.argument("screen"), (String) dict.argument("puzzleInfo"));

                break;
            case "isAnyRVPlacementAvailable":

                toReturn = isAnyRVPlacementAvailableNative((String) dict.argument("colonSeparatedPlacementNames"));
                break;
            case "isPlacementAvailable":


                toReturn = isPlacementAvailableNative((String) dict.argument("placementName"));
                break;
            case "isAnyAppOpenPlacementAvailable":


                // validateData gates on the listed keys; when it fails nothing is called and the
                // result stays true.
                if (MediationUtil.validateData(dict, new String[]{"screenName"})) {
                    toReturn = isAnyAppOpenPlacementAvailableNative((String) dict.argument("screenName"));
                }
                break;
            case "isAnyITPlacementAvailable":

                toReturn = isAnyITPlacementAvailableNative((String) dict.argument("colonSeparatedPlacementNames"));
                break;
            case "showPlacement":



                toReturn = showPlacementNative((String) dict.argument("placementName"), (String) dict.argument("screen"), (String) dict.argument("puzzleInfo"));
                break;
            case "hidePlacement":



                toReturn = hidePlacementNative((String) dict.argument("placementName"), (String) dict.argument("screen"), (String) dict.argument("puzzleInfo"));
                break;

            case "memoryTracking":

                setMemoryTrackingFeatures(dict);
                break;

            case "crashTracking":

                MonitorAdUnit.enableCrashTracking();
                break;
            case "itImpsDauImprovement":

                setItImprovementParameters(dict);
                break;
            case "sendITAvailableTracking":


                sendITAvailableTrackingNative((String) dict.argument("placementName"), (String) dict.argument("puzzleType"), (String) dict.argument("userInCooldown"), (String) dict.argument("puzzleClearTime"));
                break;

            case "sendITGameViewRequestTracking":

                sendITGameViewRequestTrackingNative((String) dict.argument("placementName"), (String) dict.argument("puzzleType"));
                break;
            case "viewFailRetry":

                setViewFailRetryParameters(dict);
                break;
            case "computedRevenue":

                AdsGameSpecific.sendRevnueJSCallback((String) dict.argument("computedRevenue"));
                break;
            case "loadAdForPlacement":


                loadAdForPlacementNative((String) dict.argument("placementName"));
                break;
            case "retryAdLoadForPlacementType":


                // Both arguments must arrive as integers; a null would throw when unboxed.
                toReturn = loadMediationAdTypeNative((Integer) dict.argument("mediationPlacementType"), (Integer) dict.argument("psPlacementType"));
                break;
            case "loadAdForPlacements":


                loadAdForPlacementsNative((String) dict.argument("colonSeparatedPlacementNames"));
                break;
            case "showMediationDebugger":

                MediationInstanceHandler.mediationProvider.showMediationDebugger();
                break;
            case "updateUserCoolDownTime":

                updateUserCoolDownTimeNative((String) dict.argument("userCoolDownTime"));
                break;
            case "configLoaded":

                mediationDartConfigLoaded();
                break;
            case "setIsAdAppPause":


                // "val" is parsed with Boolean.parseBoolean, so anything other than "true" clears
                // the pause flag.
                if (MediationUtil.validateData(dict, new String[]{"val", "adTypeShown"})) {
                    mediation.setIsAdAppPause(Boolean.parseBoolean((String) dict.argument("val")), (String) dict.argument("adTypeShown"));
                }
                break;
            case "rvCoolDownPayers":


                AdsGameSpecific.setRvCoolDownPayersParams((String) dict.argument("rvCoolDownPayers"));
                break;
            case "rvUsersPerDau":


                setRVUsersPerDauParameters();
                break;
            case "rvButtonFill":


                setRVButtonFillParameters();
                break;
            case "rvAfterReward":


                setRVAfterRewardParameters();
                break;
            case "showOrHideFlutterBanner":


                toReturn =  showOrHideFlutterBanner((String) dict.argument("showBanner"));
                break;
            case "setFlagsForAppOpenAds":

                // All three keys are checked before setFlagsForAppOpenAds reads them.
                if (MediationUtil.validateData(dict, new String[]{"itCompareSwitch", "backFillSwitch", "itCompareMultiplier"})) {
                    toReturn = setFlagsForAppOpenAds((String) dict.argument("itCompareSwitch"), (String) dict.argument("backFillSwitch"), (String) dict.argument("itCompareMultiplier"));
                }
                break;
            case "updateMediationConsentStatus":


                toReturn = updateCurrentConsentStatusFromDart((String)dict.argument("optedOut"), (String)dict.argument("optReason"));
                break;
            case "itCaching":

                setItCachingParameters(dict);
                break;
            case "rvCaching":

                setRvCachingParameters(dict);
                break;
            case "onPuzzleClearSendData":

                onPuzzleClearSendData((String) dict.argument("puzzleType"), (String) dict.argument("puzzleClearTime"));
                break;
            case "showAnyAppOpenPlacementAvailable":


                if (MediationUtil.validateData(dict, new String[]{"screenName", "puzzleInfo"})) {
                    toReturn = showAnyAppOpenPlacementAvailableNative((String) dict.argument("screenName"), (String) dict.argument("puzzleInfo"));
                }
                break;
        }

        // The same result goes back to Flutter for both handled and forwarded actions.
        return toReturn;
    }

    // check if any Fullscreen UI is being played
    public boolean isPlacementPlaying(int adType) {
        // The ad type code is passed to the provider unchanged.
        return MediationInstanceHandler.mediationProvider.isPlacementPlaying(adType);
    }

    /**
     * Low-memory handling is left to the provider.
     */
    public void lowMemory() {
        Log.d("DTC2","mediation log: onLowMemory - system call");
        MediationInstanceHandler.mediationProvider.handleOnLowMemoryWarning();
    }

    public void mediationOnBackPressed() {

        MediationInstanceHandler.mediationProvider.onBackPressed();

    }

    /**
     * The lifecycle forwarders below each call the matching provider method only, except pause,
     * restart and resume, which also update monitoring state.
     */
    public void mediationOnCreate() {

        MediationInstanceHandler.mediationProvider.onCreate();

    }

    public void mediationOnDestroy() {

        MediationInstanceHandler.mediationProvider.onDestroy();

    }

    public void mediationOnPause() {

        MediationInstanceHandler.mediationProvider.onPause();
        // A pause counts as a real minimise unless a Flutter activity start is pending.
        boolean isActualAppMini = !FlutterViewActivity.getIsFlutterActivityStartPending();
        // A real minimise not caused by an ad suppresses the app-open ad on the next resume.
        if (isActualAppMini && !mediation.getIsAdAppPause()) {
            AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("actual_minimize");
        }
        // The game is marked paused for a real minimise or for an ad pause; a pending Flutter
        // start without an ad leaves it unpaused.
        if (isActualAppMini || mediation.getIsAdAppPause()) {
            mediation.setIsGamePause(true);
        }

        // Cleared on pause and set again in mediationOnResume.
        MonitorAdUnit.setAnrFlagValue(false);

        // With crash tracking on, the monitor object is saved unless its session crash flag is
        // already set.
        if (MonitorAdUnit.isCrashTrackingEnabled) {
            boolean sessionCrashFlag = MonitorAdUnit.getMonitorAdUnitObj().getIsSessionCrashFlagEnabled();
            if (!sessionCrashFlag) {
                MonitorAdUnit.saveMonitorAdUnitObj();
            }
        }
        // Told the activity is going to the background; mediationOnResume sends true.
        AudioAdController.getAudioAdControllerInstance().handleActivityState(mediation.getMActivity(), false);
    }

    public void mediationOnRestart() {
        // call send crash tracking with false param
        MonitorAdUnit.getMonitorAdUnitObj().sendCrashBounceTracking(false);
        // Crash bounce tracking is sent first, then the monitor refreshes ad unit state, and only
        // then is the provider restarted.
        MonitorAdUnit.getMonitorAdUnitObj().updateAdUnitOnMediationResume();

        MediationInstanceHandler.mediationProvider.onRestart();

    }

    public void mediationOnResume() {

        // Resume clears any ad pause set by the show methods, using "-1" as the ad type.
        mediation.setIsAdAppPause(false, "-1");
        mediation.setIsGamePause(false);
        MediationInstanceHandler.mediationProvider.onResume();

        // The ANR flag stays true only between a resume and the next pause.
        MonitorAdUnit.setAnrFlagValue(true);
        AudioAdController.getAudioAdControllerInstance().handleActivityState(mediation.getMActivity(), true);

    }

    /**
     * Start and stop go straight to the provider with no local state change.
     */
    public void mediationOnStart() {
        MediationInstanceHandler.mediationProvider.onStart();
    }

    public void mediationOnStop() {

        MediationInstanceHandler.mediationProvider.onStop();

    }

    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String cohort) {

        // Sends tracking for the ad unit with the cohort label through the provider.
        MediationInstanceHandler.mediationProvider.sendAdTrackingWithAdUnitId(adUnit, cohort);

    }

    public void sendDebugAdTrackingWithAdUnitId(AdUnit adUnit, String cohort) {
        // Debug counterpart of the tracking call above, also handled entirely by the provider.
        MediationInstanceHandler.mediationProvider.sendDebugAdTrackingWithAdUnitId(adUnit, cohort);

    }

    public void setActivity(Activity activity) {

        // Stored on the singleton; getUid, updateSessionInfo and the pause and resume handlers
        // read it back.
        mediation.setMActivity(activity);

    }

    public void setFlutterActivity(Activity activity) {

        // Kept separately from the main activity; nothing in this class reads it back.
        mediation.setMFlutterActivity(activity);

    }

    // this the interface to call game methods from mediater
    public void setGameSpecificCallbacks(GameSpecificAdmonCallback admonCallback) {
        // Stored on the singleton, so any instance can install the callback.
        mediation.gameSpecificAdmonCallback = admonCallback;
    }




    public void setShouldAdjustTrackRevenue(boolean shouldAdjust) {
        // The flag lives in the provider; getShouldAdjustTrackRevenue reads it back.
        MediationInstanceHandler.mediationProvider.setShouldAdjustTrackRevenue(shouldAdjust);
    }

    public void showMediationDebugger() {
        // Same provider call as the "showMediationDebugger" action in handleDartCall.
        MediationInstanceHandler.mediationProvider.showMediationDebugger();
    }





    public void showOrHideFlutterScreenBanner(boolean showOrHide) {

        // Unlike showOrHideFlutterBanner, this goes through the provider with the stored activity.
        MediationInstanceHandler.mediationProvider.showOrHideFlutterBanner(mediation.getMActivity(true), showOrHide);

    }

    public void updateConsentStatus() {
        // grant or revoke consents according to the game's privacy policy status
        boolean privacyPolicyStatus = AdsGameSpecific.getGamePrivacyPolicyStatus();
        // A true status grants all consents and false revokes them, both through the static
        // helpers passing false.
        Log.d("DTC2","mediation log: consent: going to call grant/revoke consent: "+privacyPolicyStatus);
        if (privacyPolicyStatus) {
            grantConsents();
        } else {
            revokeConsents();
        }
    }

    /**
     * The game is updated first, then Flutter; the message is built by hand rather than with
     * getBaseParamsForDartCall, so it carries no isTablet field.
     */
    public void updateCurrentConsentStatus(boolean isConsentStatusChecked) {


        // call Game
        GameSpecific.updateCurrentConsentStatusToGame(isConsentStatusChecked);
        // call Dart
        JSONObject json = new JSONObject();
        try {
            json.put("route", "mediation");
            json.put("action", "updateConsentStatus");
            // The status is sent as the text "true" or "false".
            json.put("status", isConsentStatusChecked+"");
        } catch (Exception e) {
            Analytics.logException(e);
        }

        // Sent even if one of the puts failed, with whatever fields were set.
        FlutterBridge.sendDataToFlutterModule(json.toString(), false);


    }

    public void updateForAdClick(AdUnit adUnit) {

        // Only ad type 2 records the last ad unit used and sets the "BANNER" pause, so a pause
        // caused by the click is not treated as a user minimise.
        if (adUnit.getPsAdType() == 2) {
            MonitorAdUnit.getMonitorAdUnitObj().setLastAdUnitUsed(adUnit);
            mediation.setIsAdAppPause(true, "BANNER");
        }

        // Every click, whatever its type, is passed on to the game layer.
        AdsGameSpecific.afterClick(adUnit);

    }

    public void updateForAdView(AdUnit adUnit) {

        // Views are passed on to the game layer without local changes.
        AdsGameSpecific.afterView(adUnit);

    }

    public void updateForAdViewFail(int adType) {

        // Also reached from the retry methods once a retry is used up or disabled.
        AdsGameSpecific.afterViewFail(adType);

    }

    public void updatePlacementLoadStatus(boolean value, AdUnit adUnit) {

        // A null unit is tracked but still reported to the game below.
        if (adUnit == null) {
            Track.trackCounter("debug","ad_tracking","placement_load_status", value+"", "ad_unit_null","","","","");
        }

        // Only units already in adLoadForced are reset to false; no new entries are added.
        if (adUnit != null && adUnit.getName() != null && AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())) {
            AdsGameSpecific.adLoadForced.put(adUnit.getName(), false);
        }

        // Tells the game whether this load should be surfaced; it is only ever set true when the
        // load succeeded and rewarded button fill is on.
        boolean toShow = false;
        // && binds tighter than ||, so RV_BACKFILL qualifies even with caching off, while the
        // first interstitial placement qualifies only with rewarded caching on.
        if (adUnit != null && value && mediation.isRVButtonFillEnabledForUser()) {
            // RV first
            if (mediation.isRvCachingEnabledForUser() && adUnit.getName().equals(MediationInstanceHandler.mediationProvider.getFirstInterstitialPlacementName()) ||
            adUnit.getName().equals("RV_BACKFILL")) {
                toShow = true;
            }

            // Any other unit qualifies when its mediation ad type is 3.
            if (!toShow && adUnit.getMediationAdType() == 3) {
                toShow = true;
            }

        }

        AdsGameSpecific.updatePlacementLoadStatus(value, adUnit, toShow);
    }

    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String dartCallName, String errorCode, String errorMsg) {
        // Overload that also carries the call name and error details to the provider's tracking.
        MediationInstanceHandler.mediationProvider.sendAdTrackingWithAdUnitId(adUnit, dartCallName, errorCode, errorMsg);
    }
}
