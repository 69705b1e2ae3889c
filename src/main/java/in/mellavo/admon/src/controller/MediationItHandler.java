/*
 * Picks, ranks and shows interstitial ad units on top of state held in MediationItController (the
 * name and id maps, the caching flags, the multipliers and _coolDownTime). getEligibleAdUnitNames
 * builds a colon-joined list of unit names from post-bid and MAX. getItAdUnitsToSurface splits
 * that list and, when ranking is on, sorts it by CPM from highest to lowest. The show,
 * availability, tracking and revenue methods all start from that list and look up each name
 * through DecisionMaker. Most entry points return early while mediation init is pending. The
 * setItCaching methods write the flags and multipliers that the ranking and revenue methods later
 * read.
 */
package in.mellavo.admon.src.controller;

import android.util.Log;

import androidx.annotation.NonNull;

import in.mellavo.admon.adSources.postbid.PostBidAds;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitIt;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.feature.ViewFailRetry.ViewFailRetry;
import in.mellavo.admon.src.feature.itAdOnTime.ITAdOnTime;
import in.mellavo.admon.src.model.DecisionMaker;
import in.mellavo.admon.src.model.FileManager;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationItHandler extends MediationItController {
    /**
     * Stays 0 until setLastInterstitialShowTime stamps it with MediationUtil.getCurrentTimestamp.
     */
    private long lastInterstitialShowTime = 0;
    private final Mediation mediation;
    /**
     * Fetched once in the constructor. All per-name lookups used for ranking, counting and showing
     * go through it, not through the local maps.
     */
    private final DecisionMaker decisionMaker;

    public MediationItHandler(Mediation mediation) {
        this.mediation = mediation;
        decisionMaker = DecisionMaker.getInstance();
    }

    // this method basically schedules the next call in delay time if ITadOnTime is eligible
    public void checkAndScheduleNextItCall(boolean addByPass) {
        ITAdOnTime itAdOnTime = mediation.getFeatureController().getItAdOnTime();

        // When the feature is not eligible nothing is scheduled, and addByPass is dropped.
        if (itAdOnTime.getFeatureEligibility()) {
            itAdOnTime.checkAndScheduleNextItCall(addByPass);
        }
    }

    /**
     * Reads the inherited map that initAdUnits fills, not DecisionMaker, so a unit known only to
     * DecisionMaker returns null here.
     */
    public AdUnit getAdUnitForAdUnitId(String id) {
        return adUnitIdMap.get(id);
    }

    /**
     * Keyed by unit name despite the parameter name, using the same inherited maps as the id
     * lookup.
     */
    public AdUnit getAdUnitForAdUnitName(String adUnitId) {
        return adUnitNameMap.get(adUnitId);
    }

    /**
     * Rewarded is tested first, so a unit that is both rewarded and backfill gets the RV
     * multiplier. A null unit yields 0 so the ranking comparator can pass unresolved names.
     * Example: cpm 0.002 with RV multiplier 1.5 gives 0.003.
     */
    public double getAdjustedRevenue(AdUnit adUnit) {
        if(adUnit == null) return 0d;

        double cpm = adUnit.getCpm();

        if(adUnit.isRewardedAdUnit()) {
            cpm *= getRvMultiplierValue();
        } else if(adUnit.isRvBackfillAdUnit()){
            cpm *= getRvbMultiplierValue();
        }

        return cpm;
    }

    public String getDefaultInterstitialAdUnitNames() {
        String defaultInterstitialAdUnitName = MaxAds.getInstance().getMaxMediationInterstitialHandler().getDefaultInterstitialAdUnitNames();
        if (Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds().isItEnabledForUser()) {
            // Post-bid interstitial is appended after the MAX defaults, so with MAX names "A:B"
            // the result is "A:B:INTERSTITIAL_PB".
            return defaultInterstitialAdUnitName + ":" + "INTERSTITIAL_PB";
        }

        return defaultInterstitialAdUnitName;
    }

    // returns the eligible it ad unit names, separated by ':'
    public String getEligibleAdUnitNames() {
        // Starts empty, so when post-bid interstitial is off the result begins with ":" and
        // splitting it yields a leading empty name, which callers look up like any other. Example:
        // post-bid on, MAX "A:B", rewarded post-bid eligible gives
        // "INTERSTITIAL_PB:A:B:REWARDED_PB".
        String eligibleInterstitialAdUnitName = "";
        PostBidAds postBidAds = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
        if (postBidAds.isItEnabledForUser()) {
            eligibleInterstitialAdUnitName = eligibleInterstitialAdUnitName + "INTERSTITIAL_PB";
        }

        String maxInterstitialAdUnitNameWithItCachingAdUnits = MaxAds.getInstance().appendItCachingAdUnitNames();
        if (MediationUtil.isStringValid(maxInterstitialAdUnitNameWithItCachingAdUnits)) {
            eligibleInterstitialAdUnitName = eligibleInterstitialAdUnitName + ":" + maxInterstitialAdUnitNameWithItCachingAdUnits;
        }


        // rewarded postbid is added only when rv as it is enabled in any it caching version
        boolean isRvbV2v3AbEnabled = (Mediation.getInstance().getMediationItHandler().getRvAsItV1Enabled()
                || Mediation.getInstance().getMediationItHandler().getRvSwitchForItCachingV2OrV3());
        if (postBidAds.isRvEnabledForUser() && isRvbV2v3AbEnabled) {
            eligibleInterstitialAdUnitName = eligibleInterstitialAdUnitName + ":" + "REWARDED_PB";
        }

        return eligibleInterstitialAdUnitName;
    }

    /**
     * Appends ":" and CPM times 1000 to each ranked name, in place on the array from
     * getItAdUnitsToSurface. Locale.US keeps the decimal point a dot on every device. Example:
     * unit A with cpm 0.0025 and no CPP factor becomes "A:2.500000". A name with no unit gets
     * ":0".
     */
    public String[] getEligibleSortedAdUnitCpmArray(boolean applyCppFactor) {
        String[] interstitialAdUnitNames = getItAdUnitsToSurface(applyCppFactor);

        for (int i = 0 ; i < interstitialAdUnitNames.length ; i++) {
            AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(interstitialAdUnitNames[i]);

            if (adUnit == null)
                interstitialAdUnitNames[i] += ":" + 0;
            else {
                if (applyCppFactor)
                    interstitialAdUnitNames[i] += ":" + String.format(Locale.US, "%.6f", (1000 * getAdjustedRevenue(adUnit)));
                else
                    interstitialAdUnitNames[i] += ":" + String.format(Locale.US, "%.6f", (1000 * adUnit.getCpm()));
            }
        }
        return interstitialAdUnitNames;
    }

    // get cpm comparison data
    public JSONObject getInterstitialCpmComparisonData(JSONObject tokenBundle, String adUnitId) {
        try {
            AdUnit adUnitForReference = decisionMaker.getAdUnitForAdUnitId(adUnitId);
            if (adUnitForReference == null) return tokenBundle;
            double maxCpmValue = 0;

            String eligibleAdUnitNames = getEligibleAdUnitNames();
            String[] eligibleAdUnits = eligibleAdUnitNames.split(":");

            for (String eligibleAdUnit: eligibleAdUnits) {
                AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(eligibleAdUnit);
                if (adUnit == null) continue;

                maxCpmValue = Math.max(maxCpmValue, adUnit.getCpm());
            }

            tokenBundle.put("maxItCpm", 1000 *maxCpmValue);

        } catch (JSONException e) {
            Analytics.logException(e);
        }

        return tokenBundle;
    }

    @NonNull
    public String[] getItAdUnitsToSurface(boolean applyCppFactor) {
        // Returns one empty name rather than an empty array, so callers' length checks do not stop
        // on pending init.
        if(mediation.getMediationInitPending()) return new String[]{""};

        String eligibleInterstitialAdUnitName = getEligibleAdUnitNames();
        String[] interstitialAdUnitNames = eligibleInterstitialAdUnitName.split(":");
        try {
            // Without ranking, the order from getEligibleAdUnitNames is kept. The comparator takes
            // (b, a) and compares a against b, which sorts in descending order. Example: A at
            // 0.001 and B at 0.003 come out as B, A. Arrays.sort on objects is stable, so equal
            // CPMs keep list order, and missing units rank as 0.
            if (shouldShowHighestCpmAdUnit())
                Arrays.sort(interstitialAdUnitNames, (b, a) -> {
                    AdUnit adUnitb = decisionMaker.getAdUnitForAdUnitName(b);
                    AdUnit adUnita = decisionMaker.getAdUnitForAdUnitName(a);

                    double cpmb, cpma;
                    if (applyCppFactor) cpmb = getAdjustedRevenue(decisionMaker.getAdUnitForAdUnitName(b));
                    else cpmb = adUnitb != null ? adUnitb.getCpm() : 0;

                    if (applyCppFactor) cpma = getAdjustedRevenue(decisionMaker.getAdUnitForAdUnitName(a));
                    else cpma = adUnita != null ? adUnita.getCpm() : 0;

                    return Double.compare(cpma, cpmb);
                });
        } catch (Exception ex) {
            Log.d("DTC2", "mediation log: MediationItHandler: getITadUnitsToSurface: exception " + ex.getMessage());
            Analytics.logException(ex);
        }
        return interstitialAdUnitNames;
    }

    public long getLastInterstitialShowTime() {
        return lastInterstitialShowTime;
    }

    /**
     * Counts eligible names whose unit resolves, is loaded and has a PS ad type other than 3.
     */
    public int getLoadedAdUnitsInterstitialAdType() {
        String eligibleInterstitialAdUnitName = getEligibleAdUnitNames();
        String[] intAdUnitNames = eligibleInterstitialAdUnitName.split(":");
        int count = 0;
        for (String adUnitName : intAdUnitNames) {
            AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(adUnitName);
            if(adUnit != null && adUnit.getLoaded() && adUnit.getPsAdType() != 3){
                count++;
            }
        }

        return count;
    }

    /**
     * Applies the same multiplier rules as getAdjustedRevenue inline and returns the best value,
     * unscaled by 1000. Example: rewarded cpm 0.002 with multiplier 2 gives 0.004, beating a plain
     * 0.003. Any exception returns 0.
     */
    public Double getMaxAvailableRevenueForPlacement() {
        try {
            String eligibleAdUnitNames = getEligibleAdUnitNames();
            ArrayList<String> adUnitNamesList = new ArrayList<>(Arrays.asList(eligibleAdUnitNames.split(":")));
            double maxRevenueAdUnit = 0;

            for (String adUnitName: adUnitNamesList) {
                AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(adUnitName);
                if (adUnit == null)
                    continue;

                if (adUnit.isRewardedAdUnit()) {
                    double revenue = adUnit.getCpm() * getRvMultiplierValue();
                    maxRevenueAdUnit = Math.max(maxRevenueAdUnit, revenue);
                } else if(adUnit.isRvBackfillAdUnit()) {
                    double revenue = adUnit.getCpm() * getRvbMultiplierValue();
                    maxRevenueAdUnit = Math.max(maxRevenueAdUnit, revenue);
                } else {
                    double revenue = adUnit.getCpm();
                    maxRevenueAdUnit = Math.max(maxRevenueAdUnit, revenue);
                }
            }

            return maxRevenueAdUnit;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }

        return 0d;
    }

    public boolean getRvAsItV1Enabled() {
        return itCachingV1Data.rvAsItEnabled;
    }

    /**
     * V3 is checked after V2, so V3's flag wins when both are enabled. The result is false when
     * neither is.
     */
    public boolean getRvSwitchForItCachingV2OrV3() {
        boolean toBeShown = false;

        if (isItCachingV2EnabledForUser()) {
            toBeShown = itCachingV2Data.rvAsItEnabled;
        }

        if (isItCachingV3EnabledForUser()) {
            toBeShown = itCachingV3Data.rvAsItEnabled;
        }

        return toBeShown;
    }

    public boolean getRvbAsItV1Enabled() {
        return itCachingV1Data.rvbAsItEnabled;
    }

    /**
     * Same precedence as the RV switch: V3 overrides V2, and the default is false.
     */
    public boolean getRvbSwitchForItCachingV2OrV3() {
        boolean toBeShown = false;

        if (isItCachingV2EnabledForUser()) {
            toBeShown = itCachingV2Data.rvbAsItEnabled;
        }

        if (isItCachingV3EnabledForUser()) {
            toBeShown = itCachingV3Data.rvbAsItEnabled;
        }

        return toBeShown;
    }

    public long getTimeSinceLastIT() {
        // FileManager answers -1 for a missing key: no stored gap counts as 0, no resume as now.
        long timeSinceLastAd = Math.max(0, FileManager.getLongDataFromSharedPref("prefs_mediation", "time_since_last_it"));
        long lastAppResumeTime = FileManager.getLongDataFromSharedPref("prefs_mediation", "last_app_resume_time");
        if (lastAppResumeTime == -1) lastAppResumeTime = MediationUtil.getCurrentTimestamp();

        // Time since the last resume plus the gap stored before it, in the units of
        // MediationUtil.getCurrentTimestamp. Example: stored 30000 and a resume 10000 ago give
        // 40000.
        return MediationUtil.getCurrentTimestamp() - lastAppResumeTime + timeSinceLastAd;
    }

    public void initAdUnits() {
        try {
            PostBidAds postBidAds = mediation.getFeatureController().getAdsSdk().getPostBidAds();
            // The post-bid unit is registered under both its name and its id only when enabled for
            // the user. These maps are what the two getAdUnitFor methods read.
            if (postBidAds.isItEnabledForUser()) {
                AdUnitIt adUnit = new AdUnitIt(6, "INTERSTITIAL_PB", 1, "pb_it_adUnit", "interstitial", "postBid_vi", 1, 3);
                adUnitNameMap.put("INTERSTITIAL_PB", adUnit);
                adUnitIdMap.put("pb_it_adUnit", adUnit);
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    protected boolean isAnyAdAvailable(boolean fromRequest) {
        if (mediation.getMediationInitPending()) return false;

        String eligibleAdUnits = getEligibleAdUnitNames();
        // The whole colon-joined list is handed to DecisionMaker in one call, with ad type 1.
        boolean isAdAvailable = decisionMaker.isAnyAdUnitAvailable(eligibleAdUnits, 1);

        return isAdAvailable;
    }

    public boolean isAnyItCachingEnabled () {
        // True if any one of the three caching versions is on for the user.
        return itCachingV1EnabledForUser || itCachingV2EnabledForUser || itCachingV3EnabledForUser;
    }

    protected void sendITAvailableTrackingNative(String intent, String timeElapsed, String reloadCounter) {

        if(mediation.getMediationInitPending()) return;

        boolean fromDtc = true;
        // Ranks with adjusted revenue and tracks only the first, highest name, which may be empty.
        String[] defaultITAdUnitsToSurface = getItAdUnitsToSurface(fromDtc);
        if(defaultITAdUnitsToSurface.length == 0) return;

        String adUnitName = defaultITAdUnitsToSurface[0];

        int timeSinceLastAdShow = -1;
        try {
            // A non-numeric timeElapsed leaves -1, which keeps the bypass on and skips the
            // cool-down update below.
            timeSinceLastAdShow = Integer.parseInt(timeElapsed);
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: MediationItHandler: sendITAvailableTrackingNative: exception occurred " + e.getMessage());
        }

        boolean bypassUserCoolDown = true;

        // The user cool-down is honoured only when the elapsed time is known and either the
        // per-DAU impressions feature is off or it allows a show at this elapsed time.
        if (timeSinceLastAdShow != -1 && (!mediation.getFeatureController().getItImprovement().getIsITImpsPerDauOn()
                || mediation.getFeatureController().getItImprovement().canShowITForITImpsPerDau(timeSinceLastAdShow))) {
            bypassUserCoolDown = false;
        }

        TrackingHandler.getInstance().sendAdAvailableTracking("interstitial", adUnitName, intent, bypassUserCoolDown, reloadCounter);
        // With the bypass on, the cool-down left is the improvement cool-down minus the elapsed
        // time. Example: 60 and 20 give 40.
        if (timeSinceLastAdShow != -1 && bypassUserCoolDown) {
            _coolDownTime = mediation.getFeatureController().getItImprovement().getItImprovementsCoolDownTime() - timeSinceLastAdShow;
        }
    }

    protected void sendITGameViewRequestTrackingNative(String reloadCount) {
        if(mediation.getMediationInitPending()) return;

        boolean fromDtc = true;
        String[] defaultInterstitialAdUnitsToSurface = getItAdUnitsToSurface(fromDtc);
        if (defaultInterstitialAdUnitsToSurface.length == 0) return;

        String adUnitName = defaultInterstitialAdUnitsToSurface[0];

        TrackingHandler.getInstance().sendGameViewRequestTracking(adUnitName, "interstitial", reloadCount, 1);
    }

    /**
     * A flag is on only for the exact string "1", so a missing argument reads as off. This also
     * turns on V1 caching for the user.
     */
    protected void setItCachingV1Parameters(@NonNull MethodCall client) {
        setItCachingV1EnabledForUser(true);
        itCachingV1Data.rvAsItEnabled = Objects.equals(client.argument("rvEnabled"), "1");
        itCachingV1Data.rvbAsItEnabled = Objects.equals(client.argument("rvbEnabled"), "1");
        // Double.parseDouble throws on a missing or malformed multiplier, uncaught here. The flags
        // set above stay applied and itReloadSwitch is left as it was.
        rvMultiplierValue = Double.parseDouble((String) client.argument("rvMultiplier"));
        rvbMultiplierValue = Double.parseDouble((String) client.argument("rvbMultiplier"));
        itReloadSwitch = Objects.equals(client.argument("itReloadSwitch"), "1");
    }

    /**
     * V2 shares the multiplier fields with V1 and V3, so whichever setter ran last decides them.
     * Unlike V1, it does not set the enabled flag.
     */
    public void setItCachingV2Parameters(boolean rvAsITEnabled, double rvAsItMultiplier, boolean rvbAsITCaching, double rvbAsItMultiplier) {
        itCachingV2Data.rvAsItEnabled = rvAsITEnabled;
        itCachingV2Data.rvbAsItEnabled = rvbAsITCaching;
        rvMultiplierValue = rvAsItMultiplier;
        rvbMultiplierValue = rvbAsItMultiplier;
    }

    /**
     * Same as V2 for the V3 data. The multipliers overwrite any set by another version.
     */
    public void setItCachingV3Parameters(boolean rvAsITEnabled, double rvAsItMultiplier, boolean rvbAsITCaching, double rvbAsItMultiplier) {
        itCachingV3Data.rvAsItEnabled = rvAsITEnabled;
        itCachingV3Data.rvbAsItEnabled = rvbAsITCaching;
        rvMultiplierValue = rvAsItMultiplier;
        rvbMultiplierValue = rvbAsItMultiplier;
    }

    public void setLastInterstitialShowTime() {
        lastInterstitialShowTime = MediationUtil.getCurrentTimestamp();
    }

    /**
     * coolDownId is an absolute timestamp. The reload count is reset first, then the next-ad time
     * is stored. The user cool-down becomes that time minus now, cast to int. Example: now plus
     * 45000 gives 45000. A non-numeric value throws after the reset.
     */
    public void setTimeForNextInterstitial(String coolDownId) {
        setReloadCount(0);
        setTimeToNextItAd(Long.parseLong(coolDownId));
        setUserCoolDownTime((int) (Long.parseLong(coolDownId) - MediationUtil.getCurrentTimestamp()));
    }

    /**
     * Ranking by CPM turns on when any caching version or post-bid interstitial is enabled.
     */
    public boolean shouldShowHighestCpmAdUnit() {
        PostBidAds postBidAds = Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds();
        return isAnyItCachingEnabled() || postBidAds.isItEnabledForUser();
    }

    protected boolean showAnyAdAvailable() {
        // While init is pending, a debug counter records the units-computed and MAX-init states
        // with the remaining slots False, and nothing is shown.
        if (mediation.getMediationInitPending()) {
            try {
                MaxAds maxAdProvider = MaxAds.getInstance();
                String maxInitStatus = maxAdProvider.getMaxInitComplete() ? "True" : "False";
                String adUnitComputed = maxAdProvider.getAdUnitsComputed() ? "True" : "False";

                Track.trackCounter("ad_tracking_debug", "INTERSTITIAL", "show_status",
                        "", "False", adUnitComputed+"@"+maxInitStatus+"@False@False@False", "", "", "");
            } catch (Exception e) {
                Analytics.logException(e);
            }
            return false;
        }

        String[] defaultInterstitialAdUnitsToSurface = getItAdUnitsToSurface(true);
        Log.d("DTC2", "mediation log: showAnyITPlacementAvailable: " + Arrays.toString(defaultInterstitialAdUnitsToSurface));

        // This list is built only for the log line. VIDEO_1 and VIDEO_2 are scaled by the RV
        // multiplier, other names use raw CPM, and unresolved names are skipped.
        List<Double> cpmAdUnitList = new ArrayList<>();
        for (String intAdUnit: defaultInterstitialAdUnitsToSurface) {
            AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(intAdUnit);
            if (adUnit == null) continue;

            if (intAdUnit.equals("VIDEO_1") || intAdUnit.equals("VIDEO_2")) {
                cpmAdUnitList.add(adUnit.getCpm() * getRvMultiplierValue());
            } else {
                cpmAdUnitList.add((double) adUnit.getCpm());
            }
        }

        Log.d("DTC2", "mediation log: showAnyITPlacementAvailable: " + cpmAdUnitList);

        if (defaultInterstitialAdUnitsToSurface.length == 0) return false;

        boolean tatHs = false;
        boolean adAvailable = false;
        StringBuilder log = new StringBuilder();
        // Builds entries like "A@trueB@false" with no separator. It also records whether any unit
        // is loading and whether any is available.
        for (String adUnitName : defaultInterstitialAdUnitsToSurface) {
            log.append(adUnitName);
            boolean isAdAvailable = decisionMaker.isAnyAdUnitAvailable(adUnitName, 1);
            log.append(isAdAvailable ? "@true" : "@false");

            try {
                AdUnit adUnit = decisionMaker.getAdUnitForAdUnitName(adUnitName);

                tatHs = adUnit != null && adUnit.getLoadInProgress() ? true : tatHs;
                adAvailable = isAdAvailable ? true: adAvailable;
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        String isItFlow = shouldShowHighestCpmAdUnit() ? "true" : "false";
        Track.trackCounter("debug", "interstitial", "view_request", isItFlow, log.toString(), "", "", "", "");

        Log.d("DTC2", "mediation log: MediationItHandler: showAnyAdAvailableNative: " + Arrays.toString(defaultInterstitialAdUnitsToSurface));

        // DecisionMaker gets the whole ranked array. On success, the app is marked paused for the
        // interstitial and the show is tracked. On failure, the next timed call is scheduled with
        // bypass on.
        boolean isAdShown = decisionMaker.showAnyAdUnitAvailable(defaultInterstitialAdUnitsToSurface, 1);
        if(isAdShown) {
            mediation.setIsAdAppPause(true, "INTERSTITIAL");
            mediation.getFeatureController().getItAdOnTime().sendShowRequestTracking(true);
        } else {
            this.checkAndScheduleNextItCall(true);
        }

        try {
            MaxAds maxAdProvider = MaxAds.getInstance();
            String maxInitStatus = maxAdProvider.getMaxInitComplete() ? "True" : "False";
            String adUnitComputed = maxAdProvider.getAdUnitsComputed() ? "True" : "False";
            String adIsTatHs = tatHs ? "True" : "False";
            String adIsAnyAdLoading = adAvailable ? "True" : "False";

            // The status field joins units computed, MAX init, any available and any load in
            // progress, with '@'.
            Track.trackCounter("ad_tracking_debug", "INTERSTITIAL", "show_status",
                    "", isAdShown ? "True" : "False", adUnitComputed+"@"+maxInitStatus+"@"+adIsAnyAdLoading+"@"+adIsTatHs + "@", "", "", "");
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return isAdShown;
    }

    public void showInterstitialRetry()
    {
        if(mediation.getMediationInitPending()) return;

        Log.d("DTC2", "mediation log: MediationItHandler: showInterstitialRetry: view fail retry for interstitial");
        ViewFailRetry viewFailRetry = mediation.getFeatureController().getViewFailRetry();
        // Allows one retry: the count goes from 0 to 1 and the show is attempted again, with its
        // result ignored. The next failure takes the else branch, which reports the view fail and
        // resets the count to 0.
        if (viewFailRetry.getViewFailItRetrySwitch() && viewFailRetry.getItRetryCount() <= 0) {
            viewFailRetry.setItRetryCount(viewFailRetry.getItRetryCount() + 1);
            showAnyAdAvailable();
        } else{
            mediation.updateForAdViewFail(1);
            viewFailRetry.setItRetryCount(0);
        }
    }

    public void updateUserCoolDownTimeNative(String coolDownId) {
        if(mediation.getMediationInitPending()) return;

        // set user cool down time
        try {
            // Taken as a duration directly, unlike setTimeForNextInterstitial. A non-numeric value
            // keeps the previous cool-down and is only logged.
            _coolDownTime = Integer.parseInt(coolDownId);
        } catch (Exception e) {
            Log.i("DTC2", "mediation log: MediationItHandler: updateUserCoolDownTimeNative: exception occurred " + e.getMessage());
        }
    }
}
