/*
 * Loads the spinner-options runtimes for payers and non-payers according to the user's experiment
 * variant, then sends the resulting settings to the game through a JS callback. initialize picks
 * the runtime keys, has each SpinnerOptsRuntime parse its string, checks each for eligibility and
 * then calls sendDataToNative. An empty string is sent instead when either runtime string is
 * invalid or the user's own group is not enabled. Variant 0 returns before any callback is sent.
 */
package in.mellavo.admon.src.feature.spinnerOpts;

import android.util.Log;

import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import org.json.JSONObject;

public class SpinnerOpts {

    /**
     * Both runtimes are filled only by initialize; until then they hold no parsed values.
     */
    private final SpinnerOptsRuntime spinnerOptsRuntimePayer = new SpinnerOptsRuntime();
    private final SpinnerOptsRuntime spinnerOptsRuntimeNonPayer = new SpinnerOptsRuntime();

    private boolean featureEnableForPayer = false;
    private boolean featureEnableForNonPayer = false;

    /**
     * Eligible only when parsing finished, the runtime's own switch was "1", and every per-cohort
     * segment had as many entries as there are cohort buckets.
     */
    private boolean checkFeatureEligibility(SpinnerOptsRuntime runtime) {

        if (!runtime.getIsRuntimeLoaded()){
            return false;
        }

        if(!runtime.getFeatureEnableSwitch()) {
            return false;
        }

        if(!runtime.getIsBucketsLengthValid()){
            return false;
        }
        Log.d("DTC2", "mediation log: feature: SpinnerOpts: Feature is started");
        return true;
    }

    /**
     * Keys are added in order. If a getter throws, such as the minutes-to-seconds parse in
     * getExtraSpinTimeRuntime, the error is logged and the keys added so far are still returned.
     */
    private String getSpinnerOptsData(SpinnerOptsRuntime runtime) {

        JSONObject spinneroptsData = new JSONObject();
        try {
            spinneroptsData.put("probabilityData", runtime.getProbabilitySpinRuntime());
            spinneroptsData.put("rewardSpinData", runtime.getRewardSpin());
            spinneroptsData.put("videoCapSpinner", runtime.getVideoCapsSpinner());
            spinneroptsData.put("grantSpinTime", runtime.getExtraSpinTimeRuntime());
            spinneroptsData.put("maxSpin", runtime.getMaxSpinsRuntime());
            spinneroptsData.put("minWalletBalance", runtime.getMinWalletBalanceThreshold());
            spinneroptsData.put("extraSpins", runtime.getExtraSpinsRuntime());
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return spinneroptsData.toString();
    }

    private void sendDataToNative() {
        String isPayer = Mediation.getMediationInstance().gameSpecificAdmonCallback.getIsPayer();

        // payer and non-payer data are sent together, separated by "_"
        if((isPayer.equals("1") && featureEnableForPayer) || (isPayer.equals("0") && featureEnableForNonPayer)) {
            String data = (featureEnableForPayer ? getSpinnerOptsData(spinnerOptsRuntimePayer) : "") + "_" + (featureEnableForNonPayer ? getSpinnerOptsData(spinnerOptsRuntimeNonPayer) : "");
            Util.sendJSCallBack("mediationObj.spinnerOptsData", data);
        } else {
            Util.sendJSCallBack("mediationObj.spinnerOptsData", "");
        }
    }

    private void sendFirstSessionTracking(String isPayer) {

        String trackingDataMaxSpins = null;
        // Any isPayer value other than "1" reads the non-payer runtime.
        trackingDataMaxSpins = isPayer.equals("1") ? spinnerOptsRuntimePayer.getVideoCapsSpinner() : spinnerOptsRuntimeNonPayer.getVideoCapsSpinner();

        Util.sendJSCallBack("mediationObj.spinnerOptsFirstSessionTracking", trackingDataMaxSpins);
    }

    public void initialize() {

        int variant = Mediation.getMediationInstance().gameSpecificAdmonCallback.getExperimentVariant("admon_spinner_opts");

        if(variant == 0){
            return;
        }

        // Any non-zero variant other than 1 uses the var2 keys.
        String payerVar = variant == 1 ? "admon_spinner_opts_payer_var1" : "admon_spinner_opts_payer_var2";
        String nonPayerVar = variant == 1 ? "admon_spinner_opts_nonpayer_var1" : "admon_spinner_opts_nonpayer_var2";

        String payerRuntime = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData(payerVar);
        String nonpayerRuntime = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData(nonPayerVar);

        if (MediationUtil.isStringValid(payerRuntime) && MediationUtil.isStringValid(nonpayerRuntime)) {
            spinnerOptsRuntimePayer.loadRuntimes(payerRuntime);
            spinnerOptsRuntimeNonPayer.loadRuntimes(nonpayerRuntime);
            featureEnableForPayer = checkFeatureEligibility(spinnerOptsRuntimePayer);
            featureEnableForNonPayer = checkFeatureEligibility(spinnerOptsRuntimeNonPayer);
            sendDataToNative();
        } else {
            Util.sendJSCallBack("mediationObj.spinnerOptsData", "");
        }
    }
}
