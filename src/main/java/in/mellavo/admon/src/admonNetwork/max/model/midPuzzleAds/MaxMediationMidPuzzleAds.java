/*
 * Tracks the display lifecycle of mid-puzzle ads served through MAX, using the ad unit that MaxAds
 * maps each ad's unit id to. One shared instance holds the playing flag, which is set on display
 * and cleared on hide. Two static counters sample memory tracking for show and close events. When
 * an ad closes, its unit is released and reloaded through the interstitial handler, and new bids
 * are requested under the unit's name.
 */
package in.mellavo.admon.src.admonNetwork.max.model.midPuzzleAds;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;

public class MaxMediationMidPuzzleAds {
    /**
     * Becomes true only when an ad with a known unit is displayed, and false only when such an ad
     * is hidden.
     */
    private boolean isAdPlaying = false;
    private static MaxMediationMidPuzzleAds maxMediationMidPuzzleAds = null;
    /**
     * Sampling counters for memory tracking. The value -1 means nothing has been tracked yet, so
     * the first show and the first close are always tracked.
     */
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    private MaxMediationMidPuzzleAds(){

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MaxMediationMidPuzzleAds getMaxMediationMidPuzzleAds() {
        if (maxMediationMidPuzzleAds == null) {
            maxMediationMidPuzzleAds = new MaxMediationMidPuzzleAds();
        }
        return maxMediationMidPuzzleAds;
    }

    public boolean getIsPlacementPlaying(){
        return this.isAdPlaying;
    }

    public void onAdClicked(final MaxAd ad){
        Log.d("DTC2", "mediation log: max: midPuzzleAd: " + ad.getPlacement() + ": onAdClicked");
    }

    public void onAdDisplayed(final MaxAd ad){
        Log.d("DTC2", "mediation log: max: midPuzzleAd: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        // Ads whose unit id MaxAds does not recognise are ignored, so the playing flag and the
        // counters stay unchanged.
        if(adUnit == null){
            return;
        }
        isAdPlaying = true;
        if(Mediation.getInstance().getMemoryTrackingViewSwitch()) {
            // Tracks the first event and then one in every rate plus one. With a rate of 3, the
            // count runs 1, 2, 3, 4, and only at 4 (greater than 3) is memory tracked again and
            // the count reset, so shows 1, 5 and 9 are tracked.
            if(memoryTrackingViewCount == -1 || memoryTrackingViewCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
                MaxAds.getInstance().trackMemoryForUser(adUnit, "show");
                memoryTrackingViewCount = 0;
            }
        }
        // The count advances even while the view switch is off, so once the switch turns on, a
        // count already past the rate triggers tracking on the next show.
        memoryTrackingViewCount++;

        // Only when caching of multiple interstitials is on is the unit registered by name and the
        // view CPM tracking fired.
        if(MaxAds.getInstance().getMaxMediationInterstitialHandler().isCachingMultipleInterstitialsOn()){
            MaxAds.getInstance().getMaxMediationInterstitialHandler().updateNameToAdUnitMap(adUnit.getName(), adUnit);
            MaxAds.getInstance().fireItViewCpmTracking(ad);
        }
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error){
        Log.d("DTC2", "mediation log: max: midPuzzleAd: " + ad.getPlacement() + ": onAdDisplayFailed");
    }

    public void onAdHidden(final MaxAd ad){
        Log.d("DTC2", "mediation log: max: midPuzzleAd: " + ad.getPlacement() + ": onAdHidden");
        AdUnit adUnit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
        if(adUnit == null){
            return;
        }
        this.isAdPlaying = false;

        // Close tracking follows the same sampling rule as shows but does not check the view
        // switch.
        if(memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > Mediation.getInstance().getMemoryTrackingUnderSamplingRate()) {
            MaxAds.getInstance().trackMemoryForUser(adUnit, "close");
            memoryTrackingCloseCount = 0;
        }
        memoryTrackingCloseCount++;

        // Reset the currently playing
        adUnit.resetCurrentlyUsedAs();

        // Load Ads
        MaxAds.getInstance().getMaxMediationInterstitialHandler().reloadAdUnits(adUnit);

        //Get new bids
        MaxAds.getInstance().getBids(adUnit.getName());
    }
}
