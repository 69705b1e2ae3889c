/*
 * Holds tuning values for app-open ad unit caching and overwrites them from two colon-separated
 * runtime strings, a control one and a variant one. loadRuntime picks the string whose first field
 * lists the user's experiment variant, then parses the next five fields into the public fields.
 * Those fields keep their defaults until a successful parse reaches them.
 */
package in.mellavo.admon.src.admonNetwork.max.features.appOpen.caching;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import java.util.Arrays;

public class AppOpenAdUnitCachingRuntime
{
    /**
     * Defaults used when no runtime has been loaded; fields 1 to 5 of the chosen runtime string
     * replace them in this order.
     */
    public int minMemoryAvailable = 1000;
    public int maxAdUnitsAllowed = 3;
    public boolean destroySwitch = false;
    public boolean cpmFloorSwitch = false;
    public double cpmFloorMultiplier1 = 0.6;
    public double cpmFloorMultiplier2 = 0.6;

    /**
     * Matches the variant as text against the underscore-split first field, checking control
     * first, so control wins when both list it. Example: control "1_2:..." with variant 2 returns
     * the control array. If neither lists the variant, an empty array comes back, which
     * loadRuntime rejects by its length.
     */
    private String[] getFinalRuntimeData(int var, String[] controlRuntimeArr, String[] varRuntimeArr) {
        String[] runtimeEligibleVariants = controlRuntimeArr[0].split("_");
        if (Arrays.asList(runtimeEligibleVariants).contains(String.valueOf(var))) {
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: picking from control runtime, eligible variants: " + Arrays.toString(runtimeEligibleVariants));
            return controlRuntimeArr;
        }
        runtimeEligibleVariants = varRuntimeArr[0].split("_");
        if (Arrays.asList(runtimeEligibleVariants).contains(String.valueOf(var))) {
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: picking from var runtime, eligible variants: " + Arrays.toString(runtimeEligibleVariants));
            return varRuntimeArr;
        }
        return new String[] {};
    }

    /**
     * Returns false when either string is invalid, when neither lists the variant, when fewer than
     * six fields exist, or when a number fails to parse.
     */
    public boolean loadRuntime(Mediation mediation) {
        String controlRuntimeData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_appopen_caching_cont");
        String varRuntimeData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_appopen_caching_var");
        if (!MediationUtil.isStringValid(controlRuntimeData) || !MediationUtil.isStringValid(varRuntimeData)) {
            return false;
        }
        int var = mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_appopen_max");
        String[] controlRuntimeArr = controlRuntimeData.split(":");
        String[] varRuntimeArr = varRuntimeData.split(":");
        String[] finalRuntimeData = getFinalRuntimeData(var, controlRuntimeArr, varRuntimeArr);
        // Six fields are expected: eligible variants, minimum memory, maximum ad units, destroy
        // switch, CPM floor switch and multipliers. String.split drops trailing empty fields, so a
        // string ending in ":" can fall short.
        if (finalRuntimeData.length < 6) {
            return false;
        }
        try {
            minMemoryAvailable = Integer.parseInt(finalRuntimeData[1]);
            maxAdUnitsAllowed = Integer.parseInt(finalRuntimeData[2]);
            // Only the value 1 turns a switch on; any other integer turns it off.
            destroySwitch = Integer.parseInt(finalRuntimeData[3]) == 1;
            cpmFloorSwitch = Integer.parseInt(finalRuntimeData[4]) == 1;
            if (MediationUtil.isStringValid(finalRuntimeData[5])) {
                String[] cpmFloorMultipliers = finalRuntimeData[5].split("_");
                // Multipliers change only when field 5 splits into exactly two parts. For example,
                // "0.5_0.8" sets 0.5 and 0.8; any other count keeps the previous values.
                if (cpmFloorMultipliers.length == 2) {
                    cpmFloorMultiplier1 = Double.parseDouble(cpmFloorMultipliers[0]);
                    cpmFloorMultiplier2 = Double.parseDouble(cpmFloorMultipliers[1]);
                }
            }
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: minMemoryAvailable " + minMemoryAvailable);
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: maxAdUnitsAllowed " + maxAdUnitsAllowed);
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: destroySwitch " + destroySwitch);
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: cpmFloorSwitch " + cpmFloorSwitch);
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: cpmFloorMultiplier1 " + cpmFloorMultiplier1);
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: cpmFloorMultiplier2 " + cpmFloorMultiplier2);

            return true;
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: max: feature: multiple appOpen: runtime: exception while parsing caching runtime " + e.getMessage());
            Analytics.logException(e);
            return false;
        }
    }

}
