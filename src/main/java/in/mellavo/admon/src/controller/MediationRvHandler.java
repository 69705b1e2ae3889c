/*
 * Picks and shows rewarded video ads: it builds a colon-separated list of rewarded ad unit names,
 * from the default four plus postbid and caching extras, and resolves each name through the
 * DecisionMaker singleton. It then orders the list by cpm, highest first, and uses it to report
 * availability, cpm figures or comparison data, or to show the best unit. Availability and showing
 * also drive a pspn fallback through flags kept in AdsSdkInitDelay: isAnyAdAvailable sets the flag
 * and showAnyAdAvailable reads and clears it. Reward granting depends on the video start time and
 * completion flag held by the parent controller, and a failed view gets one retry through
 * ViewFailRetry.
 */
package in.mellavo.admon.src.controller;

import android.util.Log;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.adSources.postbid.PostBidAds;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitRv;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.feature.ViewFailRetry.ViewFailRetry;
import in.mellavo.admon.src.model.DecisionMaker;
import in.mellavo.admon.src.model.FileManager;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.admon.src.xpromo.XpromoVideos;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationRvHandler extends MediationRvController {

    // Main mediation controller
    private final Mediation mediation;
    // Decision maker for ad selection
    private final DecisionMaker decisionMaker;

    /**
     * Constructor with mediation controller reference
     */
    public MediationRvHandler(Mediation mediation) {
        super();
        this.mediation = mediation;
        // Every name-based lookup below goes through this singleton, except the two overrides that
        // read the inherited maps.
        this.decisionMaker = DecisionMaker.getInstance();
    }

    /**
     * Get eligible ad unit names for current user
     * Includes caching adunits based on switches and postbid config
     */
    private String getEligibleAdUnitNames() {
        // With postbid rewarded enabled, the default list already ends in REWARDED_PB. The check
        // below splits on ':' so it compares whole names and does not append REWARDED_PB a second
        // time.
        String adUnitNames = this.getDefaultRewardedAdUnitNames();
        adUnitNames = MaxAds.getInstance().appendRvCachingAdUnitNames(adUnitNames);
        PostBidAds pb = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
        if (pb.isRvEnabledForUser() && !Arrays.asList(adUnitNames.split(":")).contains("REWARDED_PB")) {
            adUnitNames += ":REWARDED_PB";
        }

        // INTERSTITIAL_PB is appended only when rv caching and postbid interstitial are both on
        // for the user.
        if (Mediation.getInstance().getMediationRvHandler().isRvCachingEnabledForUser() && pb.isItEnabledForUser()) {
            adUnitNames += ":INTERSTITIAL_PB";
        }
        return adUnitNames;
    }

    //Grant the reward if the video was watched long enough, otherwise report the video as closed
    public void checkAndGrantReward(AdUnit adUnit) {
        // A reward needs one of three things: completion plus at least 5 elapsed, at least 15
        // elapsed even without completion, or completion on mediation ad type 1 with no time
        // minimum. For example, completed with 3 elapsed on type 2 closes, while not completed
        // with 16 elapsed grants.
        long timeElapsed = MediationUtil.getCurrentTimestamp() - getVideoStartTime();
        if ((getVideoSeenCompletely() && timeElapsed >= 5) || timeElapsed >= 15 || (getVideoSeenCompletely() && adUnit.getMediationAdType() == 1)) {
            // Clearing the flag and restarting the timer first means an immediate second call sees
            // near-zero time and no completion, so it reports a close rather than a second grant.
            setVideoSeenCompletely(false);
            this.setVideoStartTime();
            // The click value has the form "adUnitId@networkPlacement".
            String nwClick = adUnit.getAdUnitId() + "@" + adUnit.getNetworkPlacement();
            TrackingHandler.getInstance().sendAdTrackingWithAdUnitId(adUnit, "grant", adUnit.getAdReviewCreativeId(), adUnit.getNetworkServed(), nwClick);
            AdsGameSpecific.grantVideoReward();
        } else {
            AdsGameSpecific.rewardedVideoClosed("");
        }
    }

    //Check if only rewarded videos are required to be shown for these placements
    public boolean checkIfOnlyRewardedVideosReq(String[] names) {
        // True only if every name resolves to a unit of psAdType 3. An unknown name gives false,
        // and an empty array gives true.
        for (String name : names) {
            AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(name);
            if (adUnit == null)
                return false;
            if (adUnit.getPsAdType() != 3) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adunitId) {
        // Reads the inherited id map, which initAdUnits fills for the postbid unit.
        return adUnitIdMap.get(adunitId);
    }

    //Get adunit details for given const name
    @Override
    public AdUnit getAdUnitForAdUnitName(String adunitName) {
        return adUnitNameMap.get(adunitName);
    }

    public String[] getAdUnitsToSurface() {
        String adunitsName = getEligibleAdUnitNames();
        String[] adUnitList = adunitsName.split(":");
        try {
            // Sorting happens only when rv caching or postbid rewarded is on; otherwise the
            // eligible order is kept. Unknown names count as cpm 0 and sink to the end, and the
            // stable object sort keeps ties in list order. For example, VIDEO_1 at 0.002 and
            // VIDEO_2 at 0.005 become VIDEO_2, VIDEO_1. On an exception the array is logged and
            // returned as it stands.
            PostBidAds pb = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
            boolean pbEnabled = pb.isRvEnabledForUser();
            if (isRvCachingEnabledForUser() || pbEnabled) {
                for (String name : adUnitList) {
                    AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(name);
                    Log.d("DTC2", "mediation log: MediationRvHandler: showAnyPlacementAvailableNative: " + name + " -> " + (adUnit != null ? adUnit.getCpm() : 0));
                }
                // Sort by cpm, highest first
                Arrays.sort(adUnitList, (o1, o2) -> {
                    double cpm1 = decisionMaker.getAdUnitForAdUnitName(o1) != null ? decisionMaker.getAdUnitForAdUnitName(o1).getCpm() : 0;
                    double cpm2 = decisionMaker.getAdUnitForAdUnitName(o2) != null ? decisionMaker.getAdUnitForAdUnitName(o2).getCpm() : 0;
                    return Double.compare(cpm2, cpm1);
                });
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Log.d("DTC2", "mediation log: MediationRvHandler: showAnyPlacementAvailableNative: " + Arrays.toString(adUnitList));
        return adUnitList;
    }

    //Get price of cpm of available adunit
    @Override
    protected String getAnyAdUnitAvailableCpm() {
        // The empty string tells callers that init is pending, as distinct from a cpm of "0.0".
        if (mediation.getMediationInitPending()) {
            return "";
        }
        String adUnits = getEligibleAdUnitNames();
        String[] aunames = adUnits.split(":");
        double maxCpm = 0;
        for (String auname : aunames) {

            AdUnit aditem = decisionMaker.getAdUnitForAdUnitName(auname);
            if (aditem == null || aditem.getCpm() == 0) continue;
            // Without caching, the result is the first nonzero cpm in list order, not the maximum.
            // With caching, the loop keeps the largest. If nothing qualifies, the result is "0.0".
            if (!isRvCachingEnabledForUser()) {
                return "" + aditem.getCpm();
            }
            maxCpm = Double.max(maxCpm, aditem.getCpm());
        }
        return "" + maxCpm;
    }


    @Override
    public String getDefaultRewardedAdUnitNames() {
        PostBidAds pb = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
        // The caller getEligibleAdUnitNames builds on this list, adding caching and postbid names.
        if (pb.isRvEnabledForUser())
            return "VIDEO_1:VIDEO_2:VIDEO_3:RV_BACKFILL"+":REWARDED_PB";
        return "VIDEO_1:VIDEO_2:VIDEO_3:RV_BACKFILL";
    }

    /**
     * Each entry becomes "name:cpm×1000" with six decimals, and Locale.US keeps '.' as the
     * separator. For example, VIDEO_1 at 0.0025 gives "VIDEO_1:2.500000", and an unknown name
     * gives "NAME:0". The order is that of getAdUnitsToSurface.
     */
    public String[] getEligibleSortedAdUnitCpmArray(boolean loadSelectedOnly) {
        String[] names = getAdUnitsToSurface();
        for (int i = 0; i < names.length; i++) {
            AdUnit aditem = decisionMaker.getAdUnitForAdUnitName(names[i]);
            if (aditem == null) names[i] = names[i] + ":0";
            else
                names[i] = names[i] + ":" + String.format(Locale.US, "%.6f", aditem.getCpm() * 1000);
        }
        return names;
    }

    @Override
    public Double getMaxAvailableRevenueForPlacement() {
        try {
            String adUnits = getEligibleAdUnitNames();
            ArrayList<String> poolName = new ArrayList<>(Arrays.asList(adUnits.split(":")));
            double maxCpm = 0.0;

            for (String item : poolName) {
                AdUnit aditem = decisionMaker.getAdUnitForAdUnitName(item);
                if (aditem == null) continue;
                maxCpm = Math.max(maxCpm, aditem.getCpm());
            }
            return maxCpm;
        } catch(Exception e) {
            Analytics.logException(e);
        }
        return 0.0;
    }

    @Override
    public JSONObject getRewardedCpmComparisonData(JSONObject props, String adUnitId, String psAdTypeStr) {
        try {
            AdUnit adUnit = decisionMaker.getAdUnitForAdUnitId(adUnitId);
            if (adUnit == null)return props;

            String adUnits = getEligibleAdUnitNames();
            ArrayList<String> poolName = new ArrayList<>(Arrays.asList(adUnits.split(":")));
            double maxCpm = 0.0;

            for (String item : poolName) {
                AdUnit aditem = decisionMaker.getAdUnitForAdUnitName(item);
                if (aditem == null) continue;
                maxCpm = Math.max(maxCpm, aditem.getCpm());
            }

            if (adUnit.isInterstitialShownAsRewardedVideo() || psAdTypeStr.equals("VIDEO_1") || psAdTypeStr.equals("VIDEO_2") || psAdTypeStr.equals("RV_BACKFILL")) {
                props.put("maxRvCpm", maxCpm*1000);
            }
        } catch (JSONException e) {
            Analytics.logException(e);
            e.printStackTrace();
        }
        return props;
    }

    public long getTimeSinceLastRv() {
        // FileManager answers -1 for a missing key: no stored gap counts as 0, no resume as now.
        long timeSinceLastRv = Math.max(0, FileManager.getLongDataFromSharedPref("prefs_mediation", "time_since_last_rv"));
        long lastAppResumeTimestamp = FileManager.getLongDataFromSharedPref("prefs_mediation", "last_app_resume_time");
        if (lastAppResumeTimestamp == -1) lastAppResumeTimestamp = MediationUtil.getCurrentTimestamp();
        // The result is the stored gap plus the time since the last resume. For example, a stored
        // 40, a resume at 1000 and now at 1030 give 70. With no resume stored, only the stored gap
        // is returned.
        long tsl = MediationUtil.getCurrentTimestamp() - lastAppResumeTimestamp + timeSinceLastRv;
        return tsl;
    }

    @Override
    public void initAdUnits() {
        try {
            PostBidAds pb = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
            if (pb.isRvEnabledForUser()) {
                // Registering the same instance under both its name and its id lets both lookups
                // resolve it.
                AdUnitRv bannerAdUnit = new AdUnitRv(7, "REWARDED_PB", 3, "pb_rv_adUnit", "w2e",  "postBid_rv" ,  3, 3);
                adUnitNameMap.put("REWARDED_PB", bannerAdUnit);
                adUnitIdMap.put("pb_rv_adUnit", bannerAdUnit);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    @Override
    public boolean isAnyAdAvailable(boolean triggerInitSdk) {
        // Once init is done, a set pspn flag answers true at once. Before init, the pspn check may
        // run and store its result, and triggerInitSdk records the attempt and re-runs the delay
        // check. The pspn result is returned if it is true or init was already attempted;
        // otherwise the decision falls through to the regular units.
        boolean isPspnAdAvailable = false;
        Mediation med = mediation;
        if(med.getMediationInitDone()){
            if(med.getFeatureController().getAdsSdkInitDelay().getCanShowPspnAd())
                return true;
        }
        else{
            // pspn flow for non init
            if(med.getFeatureController().getAdsSdkInitDelay().shouldDelayAdsInit() && med.getFeatureController().getAdsSdkInitDelay().getPspnFlowSwitch()){
                isPspnAdAvailable = XpromoVideos.getInstance().isAvailable(triggerInitSdk);
                med.getFeatureController().getAdsSdkInitDelay().setCanShowPspnAd(isPspnAdAvailable);
            }
            if(triggerInitSdk) {
                med.getFeatureController().getAdsSdkInitDelay().setRewardedVideoAttempted(true);
                med.getFeatureController().getAdsSdkInitDelay().checkAdsSdkInitDelay();
            }
            if(isPspnAdAvailable || med.getMediationInitAttempted())
                return isPspnAdAvailable;
        }
        String names = getEligibleAdUnitNames();
        // Ad type 3 is the rewarded type, the same value that checkIfOnlyRewardedVideosReq tests.
        return decisionMaker.isAnyAdUnitAvailable(names, 3);
    }

    @Override
    protected void setRvCachingParameters(MethodCall remoteConfig) {
        // Caching is switched on for the user whenever these parameters arrive; only the two
        // switches read the remote config.
        setRvCachingEnabledForUser(true);
        setRewardedVideoReloadSwitch(remoteConfig);
        setInterstitialInclusionSwitch(remoteConfig);
    }

    @Override
    protected boolean showAnyAdAvailable() {
        String adUnitNames = getEligibleAdUnitNames();

        //Check if any rewarded adunit is available
        boolean hasAds = decisionMaker.isAnyAdUnitAvailable(adUnitNames, 3);
        // The pspn video is shown only when the flag is set and no regular rewarded unit is ready.
        // Both this branch and the next clear the switch and the flag, so a pspn chance is used or
        // dropped on the first show attempt.
        boolean canShowAdpn = mediation.getFeatureController().getAdsSdkInitDelay().getCanShowPspnAd();
        //Show pspn if it is available and no rewarded adunit is
        if(canShowAdpn && !hasAds){
            XpromoVideos.getInstance().show();
            //close pspn flows
            mediation.getFeatureController().getAdsSdkInitDelay().setPspnFlowSwitch(0);
            mediation.getFeatureController().getAdsSdkInitDelay().setCanShowPspnAd(false);
            return true;
        }
        //Also reset pspn switch once mediation is done and no rewarded needs to be shown
        if(mediation.getFeatureController().getAdsSdkInitDelay().getCanShowPspnAd()){
            mediation.getFeatureController().getAdsSdkInitDelay().setPspnFlowSwitch(0);
            mediation.getFeatureController().getAdsSdkInitDelay().setCanShowPspnAd(false);
        }
        // This re-sort runs only under caching and uses the same key, so it keeps the order
        // already computed.
        String names[] = getAdUnitsToSurface();
        try {
            if (isRvCachingEnabledForUser()) {
                for (String name : names) {
                    AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(name);
                    Log.d("DTC2", "mediation log: MediationRvHandler: showAnyPlacementAvailableNative: " + name + " -> " + (adUnit != null ? adUnit.getCpm() : 0));
                }
                // Sort by cpm, highest first
                Arrays.sort(names, (o1, o2) -> {
                    double cpm1 = decisionMaker.getAdUnitForAdUnitName(o1) != null ? decisionMaker.getAdUnitForAdUnitName(o1).getCpm() : 0;
                    double cpm2 = decisionMaker.getAdUnitForAdUnitName(o2) != null ? decisionMaker.getAdUnitForAdUnitName(o2).getCpm() : 0;
                    return Double.compare(cpm2, cpm1);
                });
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Log.d("DTC2", "mediation log: MediationRvHandler: showAnyPlacementAvailableNative: " + Arrays.toString(names));
        // loadingInProgress feeds only the tracking string below; it does not affect the show
        // decision.
        boolean loadingInProgress = false;
        //Check if any ad is already loading
        try{
            for(String name: names){
                AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(name);
                if(adUnit == null) continue;
                if (adUnit.getLoadInProgress()) {
                    loadingInProgress = true;
                }
            }
        }catch(Exception e){
            Analytics.logException(e);
        }
        boolean showAd = decisionMaker.showAnyAdUnitAvailable(names, 3);

        //allow 'OPEN' responsive ads to render within the rewarded video flow
        if (showAd) {
            Log.d("DTC2", "mediation log: MediationRvHandler: showAnyPlacementAvailableNative: appOpen setting flag for showing RV");
            // Set only after a successful show, so that 'OPEN' ads can render during the rewarded
            // flow.
            mediation.setIsAdAppPause(true, "REWARDED");
        }

        try {
            MaxAds maxAds = MaxAds.getInstance();
            boolean isMaxComputed = maxAds.getAdUnitsComputed();
            boolean isMaxInit = maxAds.getMaxInitComplete();
            // The log has the form "computed@init@hasAds@loading@", for example
            // "True@False@True@False@".
            String log = (isMaxComputed?"True":"False") + "@" + (isMaxInit?"True":"False") + "@"+
                    (hasAds?"True":"False")+"@"+(loadingInProgress?"True":"False")+"@";
            Track.trackCounter("ad_tracking_debug", "REWARDED", "show_status", "", showAd?"True":"False", log, "","","");
        }catch (Exception e){
            Analytics.logException(e);
        }
        return showAd;
    }

    public void showRewardedVideoRetry(){
        Log.d("DTC2", "mediation log: MediationRvHandler: showRewardedVideoRetry: view fail retry for rewarded video");
        ViewFailRetry viewFailRetry = mediation.getFeatureController().getViewFailRetry();
        // Only one retry is allowed. A count of 0 goes to 1 and the show is retried; the next
        // failure sees 1, reports the view failure for type 3 and resets the count to 0 for the
        // following video.
        if (viewFailRetry.getViewFailRvRetrySwitch() && viewFailRetry.getRvRetryCount() <= 0){
            viewFailRetry.setRvRetryCount(viewFailRetry.getRvRetryCount()+1);
            showAnyAdAvailable();
        }else{
            mediation.updateForAdViewFail(3);
            viewFailRetry.setRvRetryCount(0);
        }
    }
}
