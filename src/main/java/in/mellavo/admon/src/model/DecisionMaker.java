/*
 * Routes ad events and queries between the game and the ad layers, and keeps no state of its own
 * apart from the shared instance. Lookups find an ad unit by name or by id. They try MaxAds first,
 * then the interstitial handler, then the rewarded-video handler held by the Mediation singleton.
 * The availability and show methods walk a list of ad unit names in order and stop at the first
 * ready unit. They fall back to cross-promo ads when only rewarded videos are requested. The
 * callback methods update the matched AdUnit and send tracking to Flutter and Firebase Analytics,
 * while lifecycle, consent and banner calls pass straight through to MaxAds.
 */
package in.mellavo.admon.src.model;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.DecisionMakerInterFace;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitBanner;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.model.AdUnitRv;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.ExternalCustomAdapterController;
import in.mellavo.admon.src.admonNetwork.max.model.banners.singleAdUnit.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.singleAdUnit.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.videos.MaxMediationRewardedVideos;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.controller.MediationRvHandler;
import in.mellavo.admon.src.controller.TrackingHandler;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSXpromoAds;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.Locale;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance reached through getInstance. All working state lives in AdUnit objects
 * and in the Mediation, MaxAds and MonitorAdUnit singletons.
 */
public class DecisionMaker implements DecisionMakerInterFace {

    /**
     * Null until the first getInstance call creates it.
     */
    private static DecisionMaker decisionMaker;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private DecisionMaker() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DecisionMaker getInstance() {
        if (decisionMaker == null) {
            decisionMaker = new DecisionMaker();
        }
        return decisionMaker;
    }

    /**
     * Builds the impression payload (ad type name, placement and revenue) and lets the
     * rewarded-video handler add CPM comparison fields. It wraps the result in the base
     * "onImpressionReceived" Dart call and sends it to Flutter. Exceptions are logged instead of
     * thrown, so a failed report does not stop the rest of onRevenuePaid.
     */
    private void sendImpressionInfoToDart(String adName, String placement, double revenue, String adUnitId)
    {
        try
        {
            String psAdType = MediationUtil.getAdTypeNameForAdUnitName(adName);
            JSONObject impressionInfo = new JSONObject();
            impressionInfo.put("placementType",psAdType);
            impressionInfo.put("sourceType", placement);
            impressionInfo.put("revenue", revenue);
            Log.d("DTC2","mediation log: max: revenue and adUnitName "+revenue+" "+adName);
            // The handler's return value replaces impressionInfo, so whatever object it returns is
            // what gets sent.
            impressionInfo =  Mediation.getInstance().getMediationRvHandler().getRewardedCpmComparisonData(impressionInfo,adUnitId, adName);

            JSONObject dataJsonObj = Mediation.getInstance().getBaseParamsForDartCall("onImpressionReceived", null);
            // If adding these two fields fails, the error is logged and the message is still sent
            // without them.
            try {
                // Stored as a string rather than a nested object, so the receiving side has to
                // decode it a second time.
                dataJsonObj.put("impressionInfo", impressionInfo.toString());
                dataJsonObj.put("mediationType", AdsGameSpecific.getAdMediationType());
            } catch (Exception e) {
                Analytics.logException(e);
            }

            FlutterBridge.sendDataToFlutterModule(dataJsonObj.toString(), false);
        }
        catch (Exception e)
        {
            Analytics.logException(e);
        }
    }

    /**
     * Logs an "ad_impression_shown" event. It is called at the end of onRevenuePaid whether or not
     * that callback counted as an impression. Revenue is turned into text by string concatenation
     * with a double. For example, 0.0015 becomes "0.0015", but 0.0001 becomes "1.0E-4" because
     * Double.toString uses exponent form below 0.001.
     */
    private void sendImpressionInfoToFirebase(AdUnit adUnit, double valueUsd )
    {
        // Uses the activity held by Mediation as the context for the Firebase instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Mediation.getInstance().getMActivity());
        Bundle bundle = new Bundle();
        bundle.putString("adunit_id", adUnit.getAdUnitId());
        bundle.putString("adunit_name", adUnit.getName());
        bundle.putString("publisher_revenue", valueUsd+"");
        bundle.putString("currency", "");
        bundle.putString("network_name", adUnit.getNetworkServed());
        bundle.putString("precision", "");
        firebaseAnalytics.logEvent("ad_impression_shown", bundle);
    }

    @Override
    public AdUnit getAdUnitForAdUnitName(String adUnitName) {
        if (!MediationUtil.isStringValid(adUnitName)) {
            return null;
        }

        AdUnit adUnit;

        adUnit = MaxAds.getInstance().getAdUnitForAdUnitName(adUnitName);

        // Consulted only when MaxAds has no unit with this name.
        if (adUnit == null)
            adUnit = Mediation.getInstance().getMediationItHandler().getAdUnitForAdUnitName(adUnitName);

        if (adUnit == null)
            adUnit = Mediation.getInstance().getMediationRvHandler().getAdUnitForAdUnitName(adUnitName);

        return adUnit;
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {

        AdUnit adUnit;
        adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null)
            adUnit = Mediation.getInstance().getMediationItHandler().getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null)
            adUnit = Mediation.getInstance().getMediationRvHandler().getAdUnitForAdUnitId(adUnitId);
        return adUnit;
    }

    @Override
    public double getAdjustedRevenue(@NonNull AdUnit revenueAdUnit) {
        return Mediation.getInstance().getMediationItHandler().getAdjustedRevenue(revenueAdUnit);
    }

    /**
     * Initializes the feature controller's ads SDK before MaxAds. The consent methods and
     * initProvider keep the same initialize-first order.
     */
    public void initMediationDefault() {
        Mediation.getInstance().getFeatureController().getAdsSdk().initialize();
        MaxAds.getInstance().initMediationDefault();

    }

    /**
     * Checks each name in order and reports true at the first ready unit. Only units with
     * mediation source 1 (asked through MaxAds) or source 3 (asked through the post-bid ads) can
     * be ready; unknown names and other sources count as not ready. The parameter
     * gameplacementType is not read here.
     */
    public boolean isAnyAdUnitAvailable(String adUnitNames, int gameplacementType) {

        boolean ret = false;
        boolean maxReady;
        // Names are separated by ':'. For example, "max_vi:max_1" checks max_vi first and checks
        // max_1 only if max_vi is not ready.
        String[] adUnitNamesArr = adUnitNames.split(":");

        for (String adUnitName : adUnitNamesArr) {
            // Reset for each name so that the previous name's result cannot carry over.
            maxReady = false;
            AdUnit adUnit = getAdUnitForAdUnitName(adUnitName);
            if(adUnit != null) {
                int mediationSource = adUnit.getMediationSource();
                if (mediationSource == 1) {
                    maxReady = MaxAds.getInstance().isAdUnitAvailable(adUnitName);
                } else if (mediationSource == 3) {
                    maxReady = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds().isAnyAdUnitAvailable(adUnitName);
                }
            }

            if (maxReady) {
                ret = true;
                break;
            }

        }

        // This is checked even after the loop. When cross-promo ads can be shown and the handler
        // says the list holds only rewarded videos, the result is true even if no unit was ready.
        if (PSXpromoAds.canShowPSXpromoAds() && Mediation.getInstance().getMediationRvHandler().checkIfOnlyRewardedVideosReq(adUnitNamesArr)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Tries to show the names in order and returns true on the first success. Unlike
     * isAnyAdUnitAvailable, it tags each candidate with the game placement before showing, so the
     * display, hide and failure callbacks can branch on getCurrentlyUsedAs.
     */
    public boolean showAnyAdUnitAvailable(String[] adUnitNamesArr, int gameplacementType) {
        boolean ret = false;
        boolean maxReady;
        for (String adUnitName : adUnitNamesArr) {
            maxReady = false;
            AdUnit adUnit = getAdUnitForAdUnitName(adUnitName);
            if(adUnit != null) {
                int mediationSource = adUnit.getMediationSource();
                // Clears any earlier placement before setting the new one.
                adUnit.resetCurrentlyUsedAs();
                adUnit.setCurrentlyUsedAs(gameplacementType);

                if (mediationSource == 1) {
                    maxReady = MaxAds.getInstance().showAnyAdUnitAvailable(adUnitName, gameplacementType);
                } else if (mediationSource == 3) {
                    maxReady = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds().showAnyAdUnitAvailable(adUnitName);
                }
            }
            else
            {
                try {
                    // Unknown names are counted under "ad_tracking_debug" with the placement's ad
                    // type name. A tracking failure is only logged, and the loop moves on to the
                    // next name.
                    Track.trackCounter("ad_tracking_debug", MediationUtil.getAdTypeNameForGamePlacement(gameplacementType), "null_value_tracking", "", adUnitName, "adUnit_null", "", "", "");
                }
                catch (Exception e) {
                    Analytics.logException(e);
                }
            }

            // After a successful show, the unit's cpm is set to zero and it is marked not loaded,
            // so it no longer counts as loaded at its old price. It is also recorded as
            // MonitorAdUnit's last used unit.
            if (maxReady) {
                if (adUnit != null) {
                    adUnit.setCpm(0d);
                    adUnit.setLoaded(false);
                    adUnit.setCurrentlyUsedAs(gameplacementType);
                    MonitorAdUnit.getMonitorAdUnitObj().setLastAdUnitUsed(adUnit);
                }
                return true;
            } else {
                // A failed attempt clears the placement so the unit does not keep a tag for an ad
                // it did not show.
                if (adUnit != null) {
                    adUnit.resetCurrentlyUsedAs();
                }
            }

        }

        // Reached only when no unit was shown. The cross-promo placement is then shown under the
        // same condition that isAnyAdUnitAvailable uses.
        if (PSXpromoAds.canShowPSXpromoAds() && Mediation.getInstance().getMediationRvHandler().checkIfOnlyRewardedVideosReq(adUnitNamesArr)) {
            PSXpromoAds.showPlacement();
            ret = true;
        }

        return ret;
    }

    @Override
    public double getMaxLoadedRevenueForGamePlacement(int placement) {
        double revenue = 0;

        switch (placement) {
            case 1:
                revenue = Mediation.getInstance().getMediationItHandler().getMaxAvailableRevenueForPlacement();
                break;
            case 3:
                revenue = Mediation.getInstance().getMediationRvHandler().getMaxAvailableRevenueForPlacement();
                break;
        }

        return revenue;
    }

    /**
     * Returns MaxAds' per-type loaded counts unchanged.
     */
    public int[] getAdUnitsLoadedForAllAdTypes() {
        return MaxAds.getInstance().getAdUnitsLoadedForAllAdTypes();
    }

    public int getNumberOfAdUnitsInitialized(int placement) {
        return MaxAds.getInstance().getNumberOfAdUnitsInitialized(placement);
    }

    public JSONObject getSessionData(JSONObject requestData) {
        return MaxAds.getInstance().getSessionData(requestData);
    }

    /**
     * The length comes from the MaxAds interstitial handler's price history (getPriceHistImps).
     */
    public int getHistoricFullScreenAdsCpmLength() {
        return MaxAds.getInstance().getMaxMediationInterstitialHandler().getPriceHistImps();
    }

    @Override
    public int getUserPhaseLimitedAdTypes() {
        try {
            if(Mediation.getInstance().gameSpecificAdmonCallback.getIsLimitedAdTypesInitEnabled())
            {
                int userPhase = (int) FileManager.getLongDataFromSharedPref("prefs_mediation",
                         "limited_ads_user_phase");
                Log.d("DTC2", "mediation log: current user Phase is: " + userPhase);
                return userPhase;
            }
        }
        catch (Exception e)
        {
            Analytics.logException(e);
        }
        return -1;
    }

    @Override
    public void postBidInitComplete() {
        Mediation.getInstance().getMediationItHandler().initAdUnits();
        Mediation.getInstance().getMediationRvHandler().initAdUnits();
    }

    @Override
    public String[] getSortedCpmArray(int placement, boolean maxPriorityInclude) {

        switch (placement) {
            case 1:
                return Mediation.getInstance().getMediationItHandler().getEligibleSortedAdUnitCpmArray(maxPriorityInclude);
            case 3:
                return Mediation.getInstance().getMediationRvHandler().getEligibleSortedAdUnitCpmArray(maxPriorityInclude);
            default:
                break;
        }

        return null;
    }

    public void checkAndInitAdUnits() {
        MaxAds.getInstance().checkAndInitAdUnits();
    }

    /**
     * Returns MaxAds' boolean result for the Dart method call unchanged.
     */
    public boolean handleDartCall(MethodCall call) {

        return MaxAds.getInstance().handleDartCall(call);
    }

    /**
     * This and the lifecycle methods that follow, through handleOnLowMemoryWarning, forward to the
     * MaxAds method of the same name and do no work of their own.
     */
    public void onDestroy() {
        MaxAds.getInstance().onDestroy();
    }

    public void onPause() {
        MaxAds.getInstance().onPause();
    }

    public void onStart() {
        MaxAds.getInstance().onStart();
    }

    public void onResume() {
        MaxAds.getInstance().onResume();
    }

    public void onCreate() {
        MaxAds.getInstance().onCreate();
    }

    public void onStop() {
        MaxAds.getInstance().onStop();
    }

    public void onRestart() {
        MaxAds.getInstance().onRestart();
    }

    public void onBackPressed() {
        MaxAds.getInstance().onBackPressed();
    }

    public void handleOnLowMemoryWarning() {
        MaxAds.getInstance().handleOnLowMemoryWarning();
    }

    /**
     * The ads SDK is initialized before the consent choice reaches MaxAds.
     */
    public void grantConsent(boolean shouldGrantConsent) {
        Mediation.getInstance().getFeatureController().getAdsSdk().initialize();
        MaxAds.getInstance().grantConsent(shouldGrantConsent);
    }

    /**
     * Follows the same initialize-first order as grantConsent.
     */
    public void revokeConsent(boolean revokeConsent)
    {
        Mediation.getInstance().getFeatureController().getAdsSdk().initialize();
        MaxAds.getInstance().revokeConsent(revokeConsent);
    }


    /**
     * Initializes the ads SDK, then starts MaxAds with the user's consent flag.
     */
    public void initProvider(boolean hasUserConsent) {
        Mediation.getInstance().getFeatureController().getAdsSdk().initialize();
        MaxAds.getInstance().init(hasUserConsent);
    }

    public void setMediationUid(String mediationUid) {
        MaxAds.getInstance().setMediationUid(mediationUid);
    }

    /**
     * Show mediation debugger
     */
    public void showMediationDebugger() {
        MaxAds.getInstance().showMediationDebugger();
    }


    /**
     * The JSON string is passed to MaxAds without being parsed here.
     */
    public void updateAdUnits(String jsonString) {
        MaxAds.getInstance().updateAdUnits(jsonString);
    }

    public void updateSessionDataReceivedFromDart(MethodCall liveData) {
        MaxAds.getInstance().updateSessionDataReceivedFromDart(liveData);

    }

    /**
     * Returns MaxAds' result unchanged.
     */
    public boolean hideBanner() {
        return MaxAds.getInstance().hideBanner();
    }

    public void showOrHideFlutterBanner(Activity activity, boolean shouldShow) {
        MaxAds.getInstance().showOrHideFlutterBanner(activity, shouldShow);
    }

    public void addBannerToFlutterView(Activity activity) {
        MaxAds.getInstance().addBannerToFlutterView(activity);
    }

    public void checkAndInitAppOpenAds() {
        MaxAds.getInstance().checkAndInitAppOpenAds();
    }

    /**
     * Registers five fixed units with the per-format MaxMediation objects: one interstitial, one
     * banner, two rewarded videos and an interstitial-type "RV_BACKFILL" unit. This runs when
     * ignoreFeatureOn is true or when the limited-ad-types init feature is off for the user.
     * Otherwise registration is skipped and only logged, so for such users a caller must pass
     * ignoreFeatureOn true.
     */
    public void initAdUnitMaps(boolean ignoreFeatureOn) {
        if(ignoreFeatureOn || !Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().isLimitedAdTypesInitFeatureOnForUser()) {

            AdUnitIt max_inter_vi = new AdUnitIt(1,
                    "INTERSTITIAL", 1,
                    "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", "interstitial", "max_vi", 1, 1);
            MaxMediationInterstitials.maxITObj.initAdUnit(max_inter_vi);
            AdUnitBanner max_banner_vi = new AdUnitBanner(3,
                    "BANNER", 2,
                    "YOUR_MAX_BANNER_AD_UNIT_ID", "banner", "max_banner", 2, 1);
            MaxMediationBanners.maxBNObj.initAdUnit(max_banner_vi);

            AdUnitRv max_moneyGallery_feed_vi = new AdUnitRv(0,
                    "VIDEO_1", 3,
                    "YOUR_MAX_REWARDED_AD_UNIT_ID_1", "w2e", "max_1", 3,
                    1);
            MaxMediationRewardedVideos.maxRVObj.initAdUnit(max_moneyGallery_feed_vi);

            AdUnitRv max_unityRv_rv_vi = new AdUnitRv(5,
                    "VIDEO_2", 3,
                    "YOUR_MAX_REWARDED_AD_UNIT_ID_2", "w2e", "max_2", 3,
                    1);
            MaxMediationRewardedVideos.maxRVObj.initAdUnit(max_unityRv_rv_vi);

            // Built as an AdUnitIt and registered with the interstitial object, yet it carries the
            // same "w2e" string and trailing 3, 1 arguments as the two rewarded units.
            AdUnitIt rvBackfill = new AdUnitIt(2,
                    "RV_BACKFILL", 1,
                    "YOUR_MAX_RV_BACKFILL_AD_UNIT_ID", "w2e", "max_rv_backfill",
                    3,
                    1);
            MaxMediationInterstitials.maxITObj.initAdUnit(rvBackfill);

        } else {
            Log.d("DTC2", "mediation log: cait: user eligible for the feature, not initializing adUnit now");
        }
    }

    @Override
    public void onAdLoaded(int closestGamePlacement, String adUnitId, double revenue) {

        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        adUnit.setLoadInProgress(false);
        adUnit.setAdLoadTime();
        adUnit.setLastLoadTime();
        adUnit.resetRetryAttempt();
        adUnit.setCpm(revenue);
        MonitorAdUnit.getMonitorAdUnitObj().setLastLoadedAdUnit(adUnit);
        Mediation.getInstance().getFeatureController().getAdsSdk().onAdLoaded(adUnit);

        int psAdType = adUnit.getMediationAdType();
        int source = adUnit.getMediationSource();
        // Units from any mediation source other than 1 also report the load through
        // Mediation.updateAdUnitLoadStatus.
        if (source != 1)
            Mediation.getInstance().updateAdUnitLoadStatus(true, adUnit);
        
        Mediation mediationInstance = Mediation.getInstance();
        // When either interstitial caching variant is on for the user, loads of mediation ad types
        // 1 and 3 send Dart the number of loaded interstitial units plus comparison data.
        if(mediationInstance.getMediationItHandler().isItCachingV2EnabledForUser() || mediationInstance.getMediationItHandler().isItCachingV3EnabledForUser()) {
            if (psAdType == 1 || psAdType == 3) {
                JSONObject dataJsonObj = mediationInstance.getBaseParamsForDartCall("onAdLoaded", null);
                try {
                    dataJsonObj.put("itLoaded", "" + MaxAds.getInstance().getMaxMediationInterstitialHandler().getNumberOfLoadedAdUnits());
                    // The handler's return value replaces the object. On JSONException the partly
                    // built object is still sent.
                    dataJsonObj = mediationInstance.getMediationItHandler().getInterstitialCpmComparisonData(dataJsonObj, adUnitId);
                } catch (JSONException e) {
                    Analytics.logException(e);
                }

                FlutterBridge.sendDataToFlutterModule(dataJsonObj.toString(), false);

            }
        }
    }

    @Override
    public void onAdLoadFailed(int closestGamePlacement, String adUnitId) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        adUnit.setLoadInProgress(false);
        adUnit.setLoaded(false);
        adUnit.incRetryAttempt();
        Mediation.getInstance().getFeatureController().getAdsSdk().onAdLoadFailed(adUnit);
        Mediation.getInstance().updateAdUnitLoadStatus(false, adUnit);
    }

    @Override
    public void onAdDisplayed(int closestGamePlacement, String adUnitId, double revenue) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        int psAdType = adUnit.getMediationAdType();

        if (psAdType == 1 || psAdType == 3 || psAdType == 4) {
            // Built before setLastViewTime runs below, so the gap is measured from the previous
            // view, not this one.
            String view_data = adUnit.getAdTimeToShow() + "@" + adUnit.getTimeFromLastView() + "@" + adUnit.getRequestCount();
            String adUnitDesc = adUnit.getAdUnitId() + "@" + adUnit.getNetworkPlacement()+"@";
            if(adUnit.getWaterFallName()!=null)
            {
                adUnitDesc+=adUnit.getWaterFallName();
            }
            TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view", view_data, adUnit.getNetworkServed(), adUnitDesc);

            Mediation mediationInstance = Mediation.getInstance();
            // A nonzero retry count means this display came after a retry, so a "view_retry"
            // success event is added. Both counts are reset at the end of the method.
            if (mediationInstance.getFeatureController().getViewFailRetry().getItRetryCount() > 0 || mediationInstance.getFeatureController().getViewFailRetry().getRvRetryCount() > 0) {
                TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view_retry", "success", adUnit.getNetworkServed(), adUnitDesc);
            }

            adUnit.setLastViewTime();
            adUnit.incViewCount();


            // Placement 5 is tracked as "mid_interstitial" instead of the unit name. This "start"
            // pairs with the "end" sent in onAdHidden.
            String volTrackingText = adUnit.getCurrentlyUsedAs() == 5 ? "mid_interstitial" : adUnit.getName();
            TrackingHandler.getInstance().trackDeviceVolumePercentage(volTrackingText,"start");

            try {
                TrackingHandler.getInstance().sendAdTrackingCreative(adUnit, adUnit.getAdReviewCreativeId(), adUnit.getNetworkServed(), adUnit.getNetworkPlacement(),"",""+revenue);

            } catch (Exception e) {
                Analytics.logException(e);
            }

        }

        // Reached for every known unit, including ad types skipped by the tracking block above.
        Mediation.getInstance().updateForAdView(adUnit);

        // Each placement sets a flag that blocks the app-open ad on resume. Placement 3 also
        // clears the rewarded handler's completion flag and stamps its start time; onUserRewarded
        // later sets that flag back to true.
        switch (adUnit.getCurrentlyUsedAs()) {
            case 1:
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("IT");
                break;

            case 3:
                MediationRvHandler mediationRvHandler = Mediation.getInstance().getMediationRvHandler();
                mediationRvHandler.setVideoSeenCompletely(false);
                mediationRvHandler.setVideoStartTime();
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("RV");
                break;

            case 4:
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("appOpen");
                AdsGameSpecific.afterAppOpenAdView();
                break;

            case 5:
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("mid_puzzle_ad");

            default:
                break;
        }

        // The retry counts are cleared only after a successful display.
        Mediation.getInstance().getFeatureController().getForceCloseAds().onAdDisplayed(adUnit);
        Mediation.getInstance().getFeatureController().getViewFailRetry().setItRetryCount(0);
        Mediation.getInstance().getFeatureController().getViewFailRetry().setRvRetryCount(0);
    }

    @Override
    public void onAdDisplayFailed(int closestGamePlacement, String adUnitId, String displayFailureReason) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        int psAdType = adUnit.getMediationAdType();

        if (psAdType == 1 || psAdType == 3 || psAdType == 4) {
            String reason = "";
            if (adUnit.getNetworkServed() != null)
                reason += adUnit.getNetworkServed() + "@";
            // keep at most the first 50 characters of the failure reason
            reason += displayFailureReason.substring(0, Math.min(50, displayFailureReason.length()));
            // Unlike the view and click descriptions, this one leaves out the network placement:
            // it is id@waterfall.
            String adUnitDesc = adUnit.getAdUnitId() +"@";
            if(adUnit.getWaterFallName()!=null)
            {
                adUnitDesc+=adUnit.getWaterFallName();
            }
            TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view_fail", "" + adUnit.getAdTimeToShow(), reason, adUnitDesc);

            Mediation.getInstance().setIsAdAppPause(false, "-1");

            Mediation mediationInstance = Mediation.getInstance();
            if (mediationInstance.getFeatureController().getViewFailRetry().getItRetryCount() > 0 || mediationInstance.getFeatureController().getViewFailRetry().getRvRetryCount() > 0) {
                TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "view_retry", "fail", adUnit.getNetworkServed(),  adUnitDesc);
            }
        }

        // The placement decides recovery. Placement 1 retries the interstitial and schedules the
        // next call, 3 retries the rewarded video, 4 runs the after-app-open hook, and 5 reports a
        // view failure to Mediation.
        switch (adUnit.getCurrentlyUsedAs()) {
            case 1:
                Mediation.getInstance().getMediationItHandler().showInterstitialRetry();
                Mediation.checkAndScheduleNextItCallNative(false);
                break;

            case 3:
                Mediation.getInstance().getMediationRvHandler().showRewardedVideoRetry();
                break;

            case 4:
                AdsGameSpecific.afterAppOpenAdView();
                break;

            case 5:
                Mediation.getInstance().updateForAdViewFail(1);

            default:
                break;
        }

        // Runs for every known unit, whatever its type or placement.
        MonitorAdUnit.getMonitorAdUnitObj().updateAdUnitOnMediationResume();

    }


    @Override
    public void onAdHidden(int closestGamePlacement, String adUnitId) {

        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        int psAdType = adUnit.getMediationAdType();

        if (psAdType == 1 || psAdType == 3 || psAdType == 4) {
            adUnit.setLastCloseTime();

            Mediation.getInstance().setIsAdAppPause(false, "-1");

            // Read before getForceCloseAds().onAdHidden() runs a few lines below.
            String forceClose = Mediation.getInstance().getFeatureController().getForceCloseAds().getDidForceCloseAd()+"";
            String timeFromCurrentLastView = adUnit.getTimeFromLastView()+"";
            String lfo = forceClose + "@" + timeFromCurrentLastView;
            String adUnitDesc = adUnit.getAdUnitId() + "@"+ adUnit.getNetworkPlacement();

            TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "close", lfo, adUnit.getNetworkServed(), adUnitDesc);
            String volTrackingText = adUnit.getCurrentlyUsedAs() == 5 ? "mid_interstitial" : adUnit.getName();
            TrackingHandler.getInstance().trackDeviceVolumePercentage(volTrackingText,"end");


            Mediation.getInstance().getFeatureController().getForceCloseAds().onAdHidden();
            Mediation.getInstance().getFeatureController().getAdsSdk().updatePendingImpressionDetails();
        }

        // Placement 1 zeroes "time_since_last_it", tells the game the interstitial was dismissed
        // and asks MaxAds to reload. Placement 3 handles the reward and zeroes
        // "time_since_last_rv". Placement 4 runs the app-open close callback. Placement 5 runs the
        // mid-puzzle dismiss and clears its force-close flag.
        switch (adUnit.getCurrentlyUsedAs()) {
            case 1:
                FileManager.saveLongDataInSharedPref("prefs_mediation", "time_since_last_it", 0L);
                AdsGameSpecific.interstitialAdDismiss();
                MaxAds.getInstance().checkAndReload();
                break;

            case 3:
                // For a placement-3 unit with mediation ad type 1, onUserRewarded runs before
                // checkAndGrantReward, so the grant check can see the completion flag it sets.
                if (adUnit.getMediationAdType() == 1)
                    onUserRewarded(adUnit.getAdUnitId());
                Mediation.getInstance().getMediationRvHandler().checkAndGrantReward(adUnit);
                FileManager.saveLongDataInSharedPref("prefs_mediation", "time_since_last_rv", 0L);
                Mediation.checkAndScheduleNextItCallNative(false);
                break;

            case 4:
                Mediation.getInstance().gameSpecificAdmonCallback.afterAppOpenAdClose();
                break;

            case 5:
                Mediation.getInstance().gameSpecificAdmonCallback.midPuzzleAdDismiss();
                Mediation.getInstance().getMediationMidPuzzleHandler().setRvNotShownDueToForceClose(false);
            default:
                break;
        }
    }

    @Override
    public void onAdClicked(int closestGamePlacement, String adUnitId) {

        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        adUnit.setLastClickTime();
        MonitorAdUnit.getMonitorAdUnitObj().setLastAdUnitUsed(adUnit);
        MonitorAdUnit.saveMonitorAdUnitObj();


        Mediation.getInstance().updateForAdClick(adUnit);
        Mediation.getInstance().getFeatureController().getAdsSdk().onAdClick(adUnit.getPsAdType(), adUnit.getCurrentlyUsedAs(), closestGamePlacement, adUnit.getName());

        String adUnitDesc = adUnit.getAdUnitId() + "@"+ adUnit.getNetworkPlacement()+"@";
        if(adUnit.getWaterFallName()!=null)
        {
            adUnitDesc+=adUnit.getWaterFallName();
        }
        TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "click", adUnit.getAdReviewCreativeId(), adUnit.getNetworkServed(), adUnitDesc);
        int psAdType = adUnit.getMediationAdType();
        if (psAdType == 1 || psAdType == 3 || psAdType == 4)
            Mediation.getInstance().getFeatureController().getForceCloseAds().onAdClicked();
        if (adUnit.getCurrentlyUsedAs() == 2)
            AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("banner_click");

    }

    /**
     * MAX reward validation logic
     */
    @Override
    public void onUserRewarded(String adUnitId) {
        // Returns without action for unknown ids and for rewarded units shown as interstitials.
        // Otherwise it marks the video as seen completely, which checkAndGrantReward in onAdHidden
        // can read, and sends "grant_approved".
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        if(adUnit.isRewardedVideoShownAsInterstitial())
            return;

        Mediation.getInstance().getMediationRvHandler().setVideoSeenCompletely(true);

        String adUnitDesc = adUnit.getAdUnitId() +"@"+ adUnit.getNetworkPlacement()+"@";
        if(adUnit.getWaterFallName()!=null)
        {
            adUnitDesc+=adUnit.getWaterFallName();
        }

        TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "grant_approved", adUnit.getAdReviewCreativeId(), adUnit.getNetworkServed(), adUnitDesc);
        Mediation.getInstance().getFeatureController().getForceCloseAds().onGrantApproved();
    }

    @Override
    public void onRevenuePaid(int closestGamePlacement, @NonNull String adUnitId, double valueUsd, boolean isImpression, String cpmCalculation, String interstitialAdUnitNameOnRV, String validation, String adShownInfo) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null)
            return;

        ExternalCustomAdapterController.getInstance().handleAdShownEvent(adUnit.getName(), adShownInfo);
        Log.d("DTC2", "mediation log: testing caching for adUnit: " + adUnit.getAdUnitId() + " " + adUnit.isInterstitialShownAsRewardedVideo());
        String gp = MediationUtil.getAdTypeNameForGamePlacement(adUnit.getCurrentlyUsedAs());
        String trackKeyHolder = adUnit.getNetworkServed()+"."+Mediation.getInstance().getScreen();
        if(!interstitialAdUnitNameOnRV.isEmpty())
            trackKeyHolder = adUnit.getNetworkServed()+"@"+interstitialAdUnitNameOnRV+"."+Mediation.getInstance().getScreen();
        String trackKey = "";
        if(adUnit.isInterstitialShownAsAppOpen() || adUnit.isRvBackfillShownAsAppOpen())
            trackKey = "app_open";
        else if(adUnit.isInterstitialShownAsRewardedVideo())
            trackKey = "w2e";
        else if(adUnit.isRewardedVideoShownAsInterstitial() || adUnit.isRvBackfillShownAsInterstitial())
            trackKey = "inter";
        if(!trackKey.isEmpty())
            trackKeyHolder = trackKeyHolder+"." + trackKey;
        Track.trackCounter(MediationUtil.getIlrdTrackK(closestGamePlacement), adUnit.getNetworkPlacement(), adUnit.getName(), adUnit.getAdUnitId(), trackKeyHolder, adUnit.getCreativeId(), cpmCalculation, "", "");

        // CPM caching tracking fires for every mediation ad type except 2, and only while some
        // caching is enabled.
        if (adUnit.getMediationAdType() != 2)
        {
            if (Mediation.getInstance().getMediationItHandler().isAnyItCachingEnabled() || Mediation.getInstance().getMediationRvHandler().isRvCachingEnabledForUser()) {
                TrackingHandler.getInstance().fireViewCPMCachingTracking(adUnit, trackKey ,valueUsd);
            }
        }
        adUnit.setLastRevenueReceivedTime();
        // Uses twelve fixed decimals with the US locale, so the decimal separator is a dot on
        // every device; for example, 0.0015 becomes "0.001500000000".
        String revenueStr = String.format(Locale.US, "%.12f", valueUsd);
        AdsGameSpecific.calculateAndStoreAdRevenueOnClientForMax(adUnit.getNetworkPlacement(), adUnit.getName(),
                adUnit.getAdUnitId(), adUnit.getNetworkServed() + "." + Mediation.getInstance().getScreen(), revenueStr, validation);

        // Only impression callbacks reach Dart, the ads SDK and the historic CPM data. Units
        // without a name skip all three, and any exception is logged.
        if (isImpression) {
            try
            {
                if (adUnit.getName() != null)
                {
                    sendImpressionInfoToDart(adUnit.getName(), gp, valueUsd, adUnit.getAdUnitId());
                    Mediation.getInstance().getFeatureController().getAdsSdk().onImpressionReceived(adUnit.getName(), adUnit.getPsAdType(), adUnit.getCurrentlyUsedAs(), closestGamePlacement, valueUsd);
                    Mediation.getInstance().getFeatureController().getHistoricDataNative().updateHistoricCpmData(adUnit.getName(), valueUsd);
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        // Sent for every known unit, including callbacks that are not impressions.
        sendImpressionInfoToFirebase(adUnit, valueUsd);


        Log.d("DTC2", "mediation log: max: impression data received: " + adUnit.getNetworkServed() +" - " + adUnit.getAdUnitId() + " - " + adUnit.getCreativeId() + " - " + valueUsd + " - " + adUnit.getNetworkPlacement() + " - " + adUnit.getName() + " - " + Mediation.getInstance().getScreen());
    }

    @Override
    public void updateAdInfo(String adUnitId, String networkName, String networkPlacement, String creativeId, String adReviewCreativeId, String waterFallName) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);

        if (adUnitId == null || adUnit == null)
            return;

        Log.d("DTC2", "mediation log: updating ad data for adUnit: " + adUnit.getName() + " network: " + networkName + " networkPlacement: " + networkPlacement + " creativeId: " + creativeId);

        adUnit.setNetworkServed(networkName);
        adUnit.setNetworkPlacement(networkPlacement);
        if (creativeId != null)
            adUnit.setCreativeId(creativeId);
        if (adReviewCreativeId != null)
            adUnit.setAdReviewCreativeId(adReviewCreativeId);

        if (waterFallName != null)
            adUnit.setWaterFallName(waterFallName);

    }

    /**
     * Delegates the pre-load data send to the feature controller.
     */
    @Override
    public void sendDataBeforeAdLoad() {
        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();
    }

}
