/*
 * Decides interstitial surfacing from the experiment variant "admon_inter_surfacing", which picks
 * one of two runtime strings to parse. Eligibility is set only when that parse returns true. The
 * parsed start puzzle, bucket, frequency and cooldown are then exposed as JSON under "itsp",
 * "itpb", "itf" and "itcd".
 */
package in.mellavo.admon.src.feature.adSurfacing.interstitial;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;

import org.json.JSONObject;

public class AdSurfacingInterstitial {
  private final AdSurfacingInterstitialRuntime adSurfacingInterstitialRuntime = new AdSurfacingInterstitialRuntime();
  private boolean featureEligibility = false;

  /**
   * Both runtime strings are read whatever the variant is. Variant 1 parses var1 and variant 2
   * parses var2. Variant 0 and any other number return false, so unlike the banner, an unknown
   * variant disables the feature.
   */
  private boolean loadRuntime() {
    String runtimeDataVariant1 = Mediation.getMediationInstance().gameSpecificAdmonCallback
        .getRuntimeData("interstitial_surfacing_var1");
    String runtimeDataVariant2 = Mediation.getMediationInstance().gameSpecificAdmonCallback
        .getRuntimeData("interstitial_surfacing_var2");
    int admonExpVar = Mediation.getMediationInstance().gameSpecificAdmonCallback
        .getExperimentVariant("admon_inter_surfacing");
    switch (admonExpVar) {
      case 0:
        return false;
      case 1:
        return adSurfacingInterstitialRuntime.loadAdInfraInterstitialRuntime(runtimeDataVariant1);
      case 2:
        return adSurfacingInterstitialRuntime.loadAdInfraInterstitialRuntime(runtimeDataVariant2);
      default:
        return false;
    }
  }

  /**
   * A string field that was never set is null, and Android's JSONObject.put with a null value
   * removes the key, so that key is missing rather than written as null.
   */
  public JSONObject getRuntimeJsonObject() {
    JSONObject interstitialSurfacing = new JSONObject();
    try {
      interstitialSurfacing.put("itsp",
          adSurfacingInterstitialRuntime.getInterstitialStartPuzzle());
      interstitialSurfacing.put("itpb",
          adSurfacingInterstitialRuntime.getInterstitialPuzzleBucket());
      interstitialSurfacing.put("itf",
          adSurfacingInterstitialRuntime.getInterstitialFrequency());
      interstitialSurfacing.put("itcd",
          adSurfacingInterstitialRuntime.getInterstitialCooldown());
    } catch (Exception e) {
      Log.d("DTC2", "mediation log: adSurfacing: error while creating json object for interstitial " + e.getMessage());
      Analytics.logException(e);
    }
    return interstitialSurfacing;
  }

  public void initialize() {
    if (!loadRuntime()) {
      return;
    }
    featureEligibility = true;
  }

  public boolean isFeatureEligible() {
    return featureEligibility;
  }
}
