/*
 * Holds the loading-nudge settings and fills them from a colon-separated runtime string of at
 * least six fields. The fields are, in order, minCohort, pnpFlag, then the four integer switches
 * it, rv, it show delay and rv show delay.
 */
package in.mellavo.admon.src.feature.adsLoadingNudge;

import android.util.Log;

import in.mellavo.admon.src.supplemental.MediationUtil;

public class AdsLoadingNudgeRuntime {
    private int minCohort = 0;
    private String pnpFlag = "";

    /**
     * The switches default to 1, so until a load succeeds each arm reads as on.
     */
    private int itSwitch = 1;
    private int rvSwitch = 1;

    private int itShowDelaySwitch  = 1;
    private int rvShowDelaySwitch =  1;

    protected int getMinCohort() {
        return minCohort;
    }

    protected String getPnpFlag() {
        return pnpFlag;
    }

    protected  int getItSwitch() {
        return itSwitch;
    }

    protected int getRvSwitch() {
        return rvSwitch;
    }

    public int getItShowDelaySwitch(){
        return itShowDelaySwitch;
    }

    public int getRvShowDelaySwitch(){
        return rvShowDelaySwitch;
    }

    /**
     * Returns true only when all six fields parse. For example "3:x:1:0:1:1" sets minCohort 3,
     * pnpFlag "x", rvSwitch 0 and the other switches 1; fields after the sixth are ignored.
     */
    protected boolean loadRuntimes(String runtime) {
        if (!MediationUtil.isStringValid(runtime)) {
            return false;
        }

        try {
            String[] splits = runtime.split(":");

            // String.split drops trailing empty strings, so "3:x:1:0:1:" yields five parts and is
            // rejected.
            if (splits.length < 6) return false;

            minCohort = Integer.parseInt(splits[0]);
            pnpFlag = splits[1];
            itSwitch = Integer.parseInt(splits[2]);
            rvSwitch = Integer.parseInt(splits[3]);
            itShowDelaySwitch = Integer.parseInt(splits[4]);
            rvShowDelaySwitch = Integer.parseInt(splits[5]);

            Log.d("DTC2", "mediation log: adsLoadingNudge: minCohort: " + minCohort);
            Log.d("DTC2", "mediation log: adsLoadingNudge: pnpFlag: " + pnpFlag);
            Log.d("DTC2", "mediation log: adsLoadingNudge: itSwitch: " + itSwitch);
            Log.d("DTC2", "mediation log: adsLoadingNudge: rvSwitch: " + rvSwitch);
            Log.d("DTC2", "mediation log: adsLoadingNudge: itShowDelaySwitch: " + itShowDelaySwitch);
            Log.d("DTC2", "mediation log: adsLoadingNudge: rvShowDelaySwitch: " + rvShowDelaySwitch);

            return true;
        }
        catch (Exception e) {
            Log.e("DTC2", "mediation log: adsLoadingNudge: error while parsing runtime: " + e.getMessage());
        }

        return false;
    }
}
