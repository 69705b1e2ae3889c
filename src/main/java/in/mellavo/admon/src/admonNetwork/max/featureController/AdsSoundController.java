/*
 * Decides once, through init, whether this game is eligible for ad sound handling. To be eligible,
 * the game callback must enable the feature and report a nonzero variant for the "admon_ad_sound"
 * experiment. enableAdsSound unmutes the AppLovin SDK for the mediation's activity whatever that
 * flag says. sendSoundStatusTracking reports the SDK's current mute state as a counter event, and
 * only for games whose callback enables the feature.
 */
package in.mellavo.admon.src.admonNetwork.max.featureController;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Track;

public class AdsSoundController {
    private final Mediation mediation;
    private boolean featureEligibility = false;

    public AdsSoundController(Mediation mediation) {
        this.mediation = mediation;
    }

    public void enableAdsSound() {
        Log.d("DTC2", "mediation log: max: AdsSoundController: setting muted false");
        AppLovinSdk.getInstance(this.mediation.getMActivity()).getSettings().setMuted(false);
    }

    public boolean getAdsSoundControllerFeatureEligibility() {
        return featureEligibility;
    }

    public void init() {
        boolean isFeatureEnabled = mediation.gameSpecificAdmonCallback != null && mediation.gameSpecificAdmonCallback.getIsAdsSoundFeatureEnabled();
        if (!isFeatureEnabled) {
            return;
        }

        int expVariant = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_ad_sound");
        if (expVariant == 0) {
            return;
        }

        featureEligibility = true;
        Log.d("DTC2", "mediation log: max: AdsSoundController: Feature Enabled");
    }

    public void sendSoundStatusTracking() {
        boolean isFeatureEnabled = mediation.gameSpecificAdmonCallback != null && mediation.gameSpecificAdmonCallback.getIsAdsSoundFeatureEnabled();
        if (!isFeatureEnabled) {
            return;
        }
        boolean muted = AppLovinSdk.getInstance(mediation.getMActivity()).getSettings().isMuted();
        // The value is the inverse of the mute flag: "True" when sound is on (not muted), "False"
        // when muted.
        Track.trackCounter("ad_tracking_max", "", "ad_sound", "", muted ? "False" : "True", "", "", "", "");

    }
}
