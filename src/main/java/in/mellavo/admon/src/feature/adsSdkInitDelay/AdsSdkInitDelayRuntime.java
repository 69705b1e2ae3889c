/*
 * Parses a colon-separated runtime string into nValue, the puzzle margin used by
 * shouldDelayAdsInit, and pspnFlow, a switch read as on only when it equals 1.
 */
package in.mellavo.admon.src.feature.adsSdkInitDelay;

import android.util.Log;

import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

public class AdsSdkInitDelayRuntime {
    protected int nValue = 2;
    protected int pspnFlow = 1;

    public void loadRuntime(String runtime){
        if (runtime == null || runtime.isEmpty()){
            return;
        }
        try{
            String[] runtimeArr = runtime.split(":");
            // With fewer than two fields, as in "4", both defaults stay; "3:0" sets nValue 3 and
            // pspnFlow 0.
            if(runtimeArr.length < 2){
                return;
            }
            if (MediationUtil.isStringValid(runtimeArr[0])){
                nValue = Integer.parseInt(runtimeArr[0]);
            }
            if (MediationUtil.isStringValid(runtimeArr[1])){
                pspnFlow = Integer.parseInt(runtimeArr[1]);
            }
            Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: runtime: nValue: " + nValue);
            Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: runtime: pspnFlow: " + pspnFlow);
        }
        catch (Exception e){
            Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: runtime: exception while parsing runtime " + e.getMessage());
            Analytics.logException(e);
        }
    }
}
