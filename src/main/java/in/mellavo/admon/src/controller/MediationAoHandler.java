/*
 * Decides whether an app-open ad can be checked or shown by building a colon-separated list of
 * eligible ad unit names and passing it to the shared DecisionMaker with type code 4. Server flags
 * set in setFlagsForAppOpenAds pick either compare mode or backfill mode and then start app-open
 * initialisation. In compare mode a post-bid interstitial can compete with a CPM multiplier. While
 * mediation init is pending, both checks return false, and the show path also sends a debug
 * tracking event.
 */
package in.mellavo.admon.src.controller;

import android.util.Log;

import androidx.annotation.NonNull;

import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.model.DecisionMaker;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.Arrays;

public class MediationAoHandler extends MediationAoController{

    private final Mediation mediation;
    private final DecisionMaker decisionMaker;


    public MediationAoHandler(Mediation mediation) {
        this.mediation = mediation;
        decisionMaker = DecisionMaker.getInstance();
    }

    /* get ad unit names based on feature switches */
    private String getEligibleAdUnitNames() {
        // The list always starts with APP_OPEN, and every added name is joined with a colon so the
        // show path can split on it.
        String adUnitNames = "APP_OPEN";

        adUnitNames = MaxAds.getInstance().appendAppOpenCachingAdUnitNames(adUnitNames);


        // The post-bid interstitial becomes a candidate only when both the user's post-bid feature
        // and the compare switch are on, giving for example "APP_OPEN:INTERSTITIAL_PB" when MaxAds
        // appends nothing.
        if (Mediation.getInstance().getFeatureController().getAdsSdk().getPostBidAds().isItEnabledForUser()
        &&
        Mediation.getInstance().getMediationAoHandler().getIsItCompareSwitchOnForAppOpen()) {
                adUnitNames = adUnitNames + ":" + "INTERSTITIAL_PB" ;
        }

        return adUnitNames;
    }


    /* return the default app-open ad unit name */
    public String getDefaultAppOpenAdUnitNames() {
        return MaxAds.getInstance().getDefaultAppOpenAdUnitNames();

    }

    protected boolean isAnyAdAvailable(boolean fromServer) {
        if(mediation.getMediationInitPending())
            return false;


        String adUnitNames = getEligibleAdUnitNames();
        boolean available = decisionMaker.isAnyAdUnitAvailable(adUnitNames, 4);
        return available;
    }


    protected boolean setFlagsForAppOpenAds(@NonNull String adCompareSwitch, String adBackFillSwitch, String adMultiplier) {
        // Compare takes priority, so when adCompareSwitch is "1" the backfill switch is ignored.
        // adMultiplier is parsed only in that branch, where a non-numeric value throws
        // NumberFormatException before eligibility or init are set.
        if(adCompareSwitch.equals("1"))
        {
            setItCompareSwitchForAppOpen(true);
            setItAsAppOpenMultiplierValue(Double.parseDouble(adMultiplier));
        }
        else if(adBackFillSwitch.equals("1"))
        {
            setIsAppOpenBackfillSwitchEnabled(true);
        }

        // Eligibility is marked even when neither switch is "1", and only then is app-open init
        // started. The method always returns true if it gets this far.
        setAppOpenExpEligible(true);

        decisionMaker.checkAndInitAppOpenAds();

        return true;
    }



    protected boolean showAnyAdAvailable() {
        if (mediation.getMediationInitPending()) {
            try {
                MaxAds mads = MaxAds.getInstance();
                String extraInfo = "";
                if (mads.getAdUnitsComputed()) {
                    extraInfo += "True";
                } else {
                    extraInfo += "False";
                }
                if (mads.getMaxInitComplete()) {
                    extraInfo += "@True";
                } else {
                    extraInfo += "@False";
                }
                // The last three debug fields are fixed at False here, while the banner handler
                // fills its matching fields from real banner state.
                extraInfo += "@False";
                extraInfo += "@False";
                extraInfo += "@False";
                Track.trackCounter("ad_tracking_debug", "APP_OPEN", "show_status", "", "False", extraInfo, "", "", "");
            } catch (Exception e) {
                Analytics.logException(e);
            }
            return false;
        }
        String appOpenAdUnitNames = getEligibleAdUnitNames();
        String[] adUnitNames = appOpenAdUnitNames.split(":");
        // The multiplier applies only in compare mode; otherwise 1.0 leaves every CPM unchanged.
        double multiplierFactor = getIsItCompareSwitchOnForAppOpen()?getItAsAppOpenMultiplierValue():1.0;
        // Candidates are sorted by effective CPM, highest first, and units with no AdUnit count as
        // CPM 0. For example, APP_OPEN at CPM 5 and INTERSTITIAL_PB at CPM 4 with multiplier 1.5
        // compare as 5 against 6, so INTERSTITIAL_PB comes first.
        Arrays.sort(adUnitNames, (item1, item2) -> {
            double rv1 = 0.0;
            double rv2 = 0.0;
            if (decisionMaker.getAdUnitForAdUnitName(item1) != null) {
                rv1 = decisionMaker.getAdUnitForAdUnitName(item1).getCpm();
            }
            if (decisionMaker.getAdUnitForAdUnitName(item2) != null) {
                rv2 = decisionMaker.getAdUnitForAdUnitName(item2).getCpm();
            }
            // Any name containing "interstitial" in any case, or exactly RV_BACKFILL, is scaled by
            // the multiplier.
            if (item1.toLowerCase().contains("INTERSTITIAL".toLowerCase()) ||
                    item1.equals("RV_BACKFILL")) {
                rv1 = rv1 * multiplierFactor;
            }
            if (item2.toLowerCase().contains("INTERSTITIAL".toLowerCase()) ||
                    item2.equals("RV_BACKFILL")) {
                rv2 = rv2 * multiplierFactor;
            }
            // The arguments are reversed so the sort is descending.
            return Double.compare(rv2, rv1);
        });
        String eventStr1 = "final adUnitNames: " + Arrays.toString(adUnitNames);
        String oldTag = "DTC2";
        String newLogMessage = "mediation log: " + "MediationAoHandler: showAnyPlacementAvailableNative: " + eventStr1;
        Log.d(oldTag, newLogMessage);

        boolean appOpenAdAvailable = decisionMaker.showAnyAdUnitAvailable(adUnitNames, 4);
        // A successful show marks the app as paused by an APP_OPEN ad.
        if (appOpenAdAvailable) {
            mediation.setIsAdAppPause(true, "APP_OPEN");
        }

        return appOpenAdAvailable;


    }



}
