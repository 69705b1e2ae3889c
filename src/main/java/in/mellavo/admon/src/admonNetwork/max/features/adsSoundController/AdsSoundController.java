/*
 * Unmutes ads in the AppLovin SDK for users in a non-zero variant of the ad-sound experiment, and
 * reports the current mute state as a tracking counter. init must run first to set eligibility.
 * Until it does, enableSoundAndSendTracking still tracks when the game's switch is on, but never
 * unmutes.
 */
package in.mellavo.admon.src.admonNetwork.max.features.adsSoundController;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

public class AdsSoundController {
    private final Mediation mediation;
    private boolean featureEligibility = false;

    public AdsSoundController(Mediation mediation) {
        this.mediation = mediation;
    }

    private void enableAdsSound(){
        Log.d("DTC2", "mediation log: max: AdsSoundController: setting muted false");
        AppLovinSdk.getInstance( mediation.getMActivity() ).getSettings().setMuted(false);
    }

    private boolean getAdsSoundControllerFeatureEligibility(){
        return featureEligibility;
    }


    /**
     * Exceptions from the SDK or from tracking are caught and logged to analytics, so they do not
     * reach the caller.
     */
    public void enableSoundAndSendTracking() {
        try{
            if(getAdsSoundControllerFeatureEligibility())
                enableAdsSound();

            // The value reads as "sound on": "True" when the SDK is not muted and "False" when it
            // is muted.
            if(mediation.gameSpecificAdmonCallback != null && mediation.gameSpecificAdmonCallback.getIsAdsSoundFeatureEnabled())
                Track.trackCounter("ad_tracking_max", "", "ad_sound",
                        "", AppLovinSdk.getInstance( mediation.getMActivity() ).getSettings().isMuted()? "False":"True" , "", "", "", "");

        }catch (Exception e){
            Analytics.logException(e);
        }
    }

    public void init() {
        // A null callback or a disabled switch leaves the feature off without reading the
        // experiment.
        if(mediation.gameSpecificAdmonCallback != null && mediation.gameSpecificAdmonCallback.getIsAdsSoundFeatureEnabled()){
            int variant = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_ad_sound");
            // Variant 0 leaves eligibility false, so ads keep the SDK's current mute setting.
            if( variant == 0)
                return;
            featureEligibility = true;
            Log.d("DTC2", "mediation log: max: AdsSoundController: Feature Enabled");
        }
    }
}
