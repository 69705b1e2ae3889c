/*
 * Parses a colon-separated video runtime string whose key layout comes from the
 * GameSpecificRuntime config for the game id. When cohort buckets are enabled, the first two
 * fields are underscore-separated integer lists for payers and non-payers. The index that
 * MediationUtil.getCohortBucketIndex returns for the user's calendar day chooses which
 * underscore-separated option of each later field is used. Chosen values go into runtimeMap, keyed
 * by the configured names from position 2 onward.
 */
package in.mellavo.admon.src.feature.adSurfacing.video;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.GameSpecificRuntime;
import in.mellavo.admon.src.supplemental.GameSpecificRuntimeConfig;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class AdSurfacingVideoRuntime {
  /**
   * These are set only by initialiseCohortBuckets. Without it they stay 0, so the first
   * multi-option field finds a size mismatch and every option falls back to index 0.
   */
  private int cohortIndexPayer, cohortSizePayer, cohortIndexNonPayer, cohortSizeNonPayer;
  /**
   * Once false it stays false. Later multi-option fields then take their first option, and
   * loadAdInfraVideoRuntime returns false. Nothing resets it between loads.
   */
  boolean validListData = true;
  public JSONObject runtimeMap = new JSONObject();

  public JSONObject getRuntimeJSONObject(){
    return runtimeMap;
  }
  public String getRuntimeValue(String listData, String runtimeKey) {
    // A key beginning with "p" uses the payer cohort, and any other key uses the non-payer cohort.
    boolean isPayer = runtimeKey.startsWith("p");
    String[] values = listData.split("_");
    int cohortSize =
        isPayer ? cohortSizePayer
            : cohortSizeNonPayer;
    int cohortIndex =
        isPayer ? cohortIndexPayer
            : cohortIndexNonPayer;
    // For example, with a payer list "1_7_30" (size 3) and index 1, the field "a_b_c" under key
    // "pX" keeps validListData true and returns "b". The field "a_b" sets it false but still
    // returns "b". An index past the end of the field's options throws, and the loader catches
    // that and returns false.
    if (values.length > 1 && validListData) {
      validListData = cohortSize == values.length;
      return values[cohortIndex];
    } else {
      return values[0];
    }
  }

  /**
   * values[0] is the payer list and values[1] the non-payer list. A non-integer entry throws
   * NumberFormatException to the caller's catch, so the load returns false.
   */
  public void initialiseCohortBuckets(String[] values) {
    List<Integer> cohortBucketPayer = Arrays.stream(values[0].split("_"))
        .map(Integer::parseInt)
        .collect(Collectors.toList());
    List<Integer> cohortBucketNonPayer = Arrays.stream(values[1].split("_"))
        .map(Integer::parseInt)
        .collect(Collectors.toList());
    int day = Mediation.getMediationInstance().gameSpecificAdmonCallback.getCalendarDayOfUser();
    cohortSizePayer = cohortBucketPayer.size();
    cohortSizeNonPayer = cohortBucketNonPayer.size();
    cohortIndexPayer = MediationUtil.getCohortBucketIndex(cohortBucketPayer, day);
    cohortIndexNonPayer =
        MediationUtil.getCohortBucketIndex(cohortBucketNonPayer, day);
    Log.d("DTC2", "mediation log: adSurfacing: cohortBucketPayer =" + cohortBucketPayer);
    Log.d("DTC2", "mediation log: adSurfacing: cohortBucketNonPayer =" + cohortBucketNonPayer);
  }

  public boolean loadAdInfraVideoRuntime(String runtimeValue) {
    try {
      if (!MediationUtil.isStringValid(runtimeValue)) {
        return false;
      }
      String[] values = runtimeValue.split(":");
      GameSpecificRuntimeConfig runtimeConfig = GameSpecificRuntime.getRuntimeObjectForRV(
          Mediation.getMediationInstance().gameSpecificAdmonCallback.getGameId());
      // There must be at least as many colon fields as configured keys, because values[i] is read
      // for each key position.
      if (values.length < runtimeConfig.runtimesToLoad.size()) {
        return false;
      }
      if (runtimeConfig.isCohortBucketEnabled) {
        initialiseCohortBuckets(values);
      }
      // The loop starts at 2 because the first two positions hold the cohort lists, so config
      // positions line up with field positions. Those positions are skipped even when cohort
      // buckets are disabled.
      for (int i = 2; i < runtimeConfig.runtimesToLoad.size(); i++) {
        String runtimeKey = runtimeConfig.runtimesToLoad.get(i);
        String runtimeValueForKey = getRuntimeValue(values[i], runtimeKey);
        runtimeMap.put(runtimeKey, runtimeValueForKey);
        Log.d("DTC2",
            "mediation log: adSurfacing: video: runtime Key = " + runtimeKey + " runtimeValue = "
                + runtimeValueForKey);
      }
    } catch (Exception e) {
      Log.d("DTC2",
          "mediation log: adSurfacing: video: error while reading runtime values " + e.getMessage());
      Analytics.logException(e);
      return false;
    }
    // This returns true only if no multi-option field mismatched its cohort size. runtimeMap may
    // already be partly filled when an exception returns false.
    return validListData;
  }
}
