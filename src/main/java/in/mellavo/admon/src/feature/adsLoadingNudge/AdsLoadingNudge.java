/*
 * Reads the loading-nudge experiment variant and parses the matching runtime string into an
 * AdsLoadingNudgeRuntime. If the user passes the cohort and payer checks, it reports four on/off
 * arms to the game callback as a JSON string. initialize must run first, because
 * checkFeatureEligibility only reads values that loadRuntimes has just filled in.
 */
package in.mellavo.admon.src.feature.adsLoadingNudge;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoadingNudge {
    private final AdsLoadingNudgeRuntime _adsLoadingNudgeRuntime;

    public AdsLoadingNudge(){
        _adsLoadingNudgeRuntime = new AdsLoadingNudgeRuntime();
    }

    /**
     * Either failed check returns silently, so the callback is never told anything for an
     * ineligible user.
     */
    private void checkFeatureEligibility(int userCohort, boolean isPayer) {
        //check user cohort and pnp flag eligibility
        if(! MediationUtil.isUserCohortEligible(_adsLoadingNudgeRuntime.getMinCohort(), userCohort)) {
            return;
        }
        if (!MediationUtil.getPayerFlagEligibility(_adsLoadingNudgeRuntime.getPnpFlag(), isPayer)) {
            return;
        }
        Log.d("DTC2", "mediation log: max: adsLoadingNudge: checkFeatureEligibility: " + userCohort + " " + isPayer);

        JSONObject arms = new JSONObject();

        try {
            // Each arm is true only when the parsed switch equals exactly 1, so a value of 0 or 2
            // both give false.
            arms.put("itSwitch", _adsLoadingNudgeRuntime.getItSwitch() == 1);
            arms.put("rvSwitch", _adsLoadingNudgeRuntime.getRvSwitch() == 1);
            arms.put("itDelay", _adsLoadingNudgeRuntime.getItShowDelaySwitch() == 1);
            arms.put("rvDelay", _adsLoadingNudgeRuntime.getRvShowDelaySwitch() == 1);
        }
        catch (JSONException e) {
            // If a put fails, the partly filled object is still sent below.
            Analytics.logException(e);
        }
        Mediation.getMediationInstance().gameSpecificAdmonCallback.setFeatureEligibilityForAdLoadingNudge(arms.toString());
    }

    public void initialize(int userCohort, boolean isPayer) {
        int adsLoadingNudge = Mediation.getMediationInstance().gameSpecificAdmonCallback.getExperimentVariant("admon_ads_loading_nudge");

        if (adsLoadingNudge == 0) {
            return;
        }

        String runtime = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData("admon_ads_loading_nudge_var1");

        // Variant 2 picks the second runtime key; any other nonzero variant keeps the first.
        if (adsLoadingNudge == 2) {
            runtime = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData("admon_ads_loading_nudge_var2");
        }

        // A missing or malformed runtime stops here, before any eligibility check or callback.
        if (!_adsLoadingNudgeRuntime.loadRuntimes(runtime)) return;

        checkFeatureEligibility(userCohort, isPayer);
    }
}
