/*
 * Picks which mid-puzzle interstitial ad units may be offered, ranks them, reports availability
 * and view-request tracking, and asks DecisionMaker to show one. getEligibleAdUnitNames takes the
 * colon-separated order from the interstitial handler and strips rewarded units when force-close
 * forbids them. getMidPuzzleAdUnitToSurface splits that list and may sort it by adjusted revenue.
 * The tracking methods report only the first unit of that list, while showAnyAdAvailable tries all
 * of them. Each public entry point returns early while mediation init is pending.
 */
package in.mellavo.admon.src.controller;

import android.util.Log;

import in.mellavo.admon.src.feature.forceCloseAds.ForceCloseAds;
import in.mellavo.admon.src.model.DecisionMaker;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MediationMidPuzzleHandler {

    private final Mediation mediation;

    private final DecisionMaker decisionMaker;
    /**
     * Set true only by a showing call when force-close hides rewarded units and the handler's top
     * unit is VIDEO_1 or VIDEO_2; cleared when that show attempt fails.
     */
    private boolean rvNotShownDueToForceClose = false;


    public MediationMidPuzzleHandler(Mediation mediation) {
        this.mediation = mediation;
        decisionMaker = DecisionMaker.getInstance();
    }

    /**
     * While init is pending this returns a single empty-string entry rather than an empty array;
     * passing false leaves the force-close flag untouched.
     */
    private String[] getMidPuzzleAdUnitToSurface(boolean updateForceClose) {
        if (mediation.getMediationInitPending()) return new String[]{""};

        String[] adUnitNames = getEligibleAdUnitNames().split(":");
        try {
            // An exception inside the comparator is logged and the array is returned in whatever
            // order it then has.
            if (mediation.getMediationItHandler().shouldShowHighestCpmAdUnit()) {
                // highest adjusted revenue first
                Arrays.sort(adUnitNames, (a, b) -> {
                    double aCpm = mediation.getMediationItHandler().getAdjustedRevenue(decisionMaker.getAdUnitForAdUnitName(a));
                    double bCpm = mediation.getMediationItHandler().getAdjustedRevenue(decisionMaker.getAdUnitForAdUnitName(b));
                    // Arguments are swapped for descending order, e.g. a=1.2, b=3.4 gives a
                    // positive result, so b comes first.
                    return Double.compare(bCpm, aCpm);
                });
            }
        } catch (Exception ex) {
            Log.d("DTC2", "mediation log: getMidPuzzleAdPlacementToSurface exception " + ex.getMessage());
            Analytics.logException(ex);
        }

        // This is the handler's own list, not the filtered names; only its first entry matters
        // below.
        String[] adUnitListToSurface = mediation.getMediationItHandler().getItAdUnitsToSurface(true);
        if (!updateForceClose) return adUnitNames;

        if (!mediation.getFeatureController().getForceCloseAds().getMidPuzzleAdForceCloseFlag()) return adUnitNames;
        if (mediation.getFeatureController().getForceCloseAds().getCanShowRvInMidPuzzleAd()) return adUnitNames;

        // Rewarded units were already removed from adUnitNames, so this records that the handler's
        // top choice will not be shown.
        if (adUnitListToSurface.length > 0 && (adUnitListToSurface[0].equals("VIDEO_1") || adUnitListToSurface[0].equals("VIDEO_2")))
            setRvNotShownDueToForceClose(true);

        return adUnitNames;
    }

    /**
     * Example with force-close on and rewarded not allowed: "VIDEO_1:IT_1:REWARDED_PB" becomes
     * "IT_1"; List.remove drops only the first match of each name.
     */
    public String getEligibleAdUnitNames() {
        String adOrder = mediation.getMediationItHandler().getEligibleAdUnitNames();

        ForceCloseAds forceCloseAds = mediation.getFeatureController().getForceCloseAds();
        if (forceCloseAds.getMidPuzzleAdForceCloseFlag()) {
            // exclude RV
            if (!forceCloseAds.getCanShowRvInMidPuzzleAd()) {
                List<String> adOrderList = Arrays.stream(adOrder.split(":")).collect(Collectors.toList());
                adOrderList.remove("VIDEO_1");
                adOrderList.remove("VIDEO_2");
                adOrderList.remove("REWARDED_PB");
                adOrder = String.join(":", adOrderList);
            }
        }
        return adOrder;
    }

    public boolean isAnyAdAvailable(boolean updateForceClose) {
        if (mediation.getMediationInitPending()) return false;

        String adUnitToSurface = getEligibleAdUnitNames();
        // The whole colon-joined string is passed in one call.
        return decisionMaker.isAnyAdUnitAvailable(adUnitToSurface, 5);
    }

    public boolean isRvNotShownDueToForceClose() {
        return rvNotShownDueToForceClose;
    }

    public void sendMidPuzzleAdAvailableTracking(String eventType, String impsPerDauStr, String fillType) {
        if (mediation.getMediationInitPending()) return;

        boolean isOverLimit = false;
        String adPlacementToSurface;

        String[] midPuzzleAdUnitsToSurface = getMidPuzzleAdUnitToSurface(false);
        // split drops trailing empty strings, so an order like ":" yields an empty array and
        // nothing is sent.
        if (midPuzzleAdUnitsToSurface.length == 0) return;

        adPlacementToSurface = midPuzzleAdUnitsToSurface[0];

        // -1 marks both an unparsable string and a literal "-1"; either counts as over the limit.
        int impsPerDau = -1;
        try {
            impsPerDau = Integer.parseInt(impsPerDauStr);
        } catch (Exception ex) {
            Log.d("DTC2", "mediation log: sendMidPuzzleAdAvailableTrackingNative - exception occurred " + ex.getMessage());
        }

        if (impsPerDau == -1) {
            isOverLimit = true;
        } else if (mediation.getFeatureController().getItImprovement().getIsITImpsPerDauOn() && !mediation.getFeatureController().getItImprovement().canShowITForITImpsPerDau(impsPerDau)) {
            isOverLimit = true;
        }

        TrackingHandler.getInstance().sendAdAvailableTracking(
                "mid_interstitial",
                adPlacementToSurface,
                eventType,
                isOverLimit,
                fillType
        );

        // Cooldown is pushed only for a parsed value that failed the imps-per-DAU check, e.g.
        // cooldown 10 and imps 3 send "7".
        if (impsPerDau != -1 && isOverLimit) {
            mediation.getMediationItHandler().updateUserCoolDownTimeNative(String.valueOf(
                    mediation.getFeatureController().getItImprovement().getItImprovementsCoolDownTime() - impsPerDau));
        }
    }

    void sendMidPuzzleAdGameViewRequestTracking(String eventType) {
        if (mediation.getMediationInitPending()) return;

        String adPlacementToSurface;

        String[] midPuzzleAdUnitsToSurface = getMidPuzzleAdUnitToSurface(false);
        if (midPuzzleAdUnitsToSurface.length == 0) return;

        adPlacementToSurface = midPuzzleAdUnitsToSurface[0];
        TrackingHandler.getInstance().sendGameViewRequestTracking(adPlacementToSurface, "mid_interstitial", eventType, 1);
    }

    public void setRvNotShownDueToForceClose(boolean rvNotShownDueToForceClose) {
        this.rvNotShownDueToForceClose = rvNotShownDueToForceClose;
    }

    protected boolean showAnyAdAvailable() {
        if (mediation.getMediationInitPending()) return false;

        String[] adUnitsToSurface = getMidPuzzleAdUnitToSurface(true);
        if (adUnitsToSurface.length == 0) return false;

        // Entries are appended with no separator, e.g. "IT_1@trueVIDEO_1@false".
        StringBuilder availabilityList = new StringBuilder();
        for (String adUnit : adUnitsToSurface) {
            availabilityList.append(adUnit).append(
                    decisionMaker.isAnyAdUnitAvailable(adUnit, 5) ? "@true" : "@false");
        }

        Track.trackCounter(
                "debug",
                "interstitial",
                "view_request",
                mediation.getMediationItHandler().shouldShowHighestCpmAdUnit() ? "true" : "false",
                availabilityList.toString(),
                "", "", "", "");

        Log.d("DTC2", "mediation log: MediationItHandler: showAnyAdAvailableNative: " + Arrays.toString(adUnitsToSurface));

        boolean adShown = decisionMaker.showAnyAdUnitAvailable(adUnitsToSurface, 5);

        // A shown ad pauses the app with this reason; a failed show clears the force-close flag so
        // it does not carry over.
        if (adShown) {
            mediation.setIsAdAppPause(true, "MID_PUZZLE_AD");
        } else {
            setRvNotShownDueToForceClose(false);
        }
        return adShown;
    }
}
