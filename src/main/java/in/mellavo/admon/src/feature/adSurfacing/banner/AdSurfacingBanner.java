/*
 * Decides whether banner surfacing applies by reading the experiment variant
 * "admon_banner_surfacing" and the runtime string "banner_surfacing_var1". The parsed start puzzle
 * is then exposed as JSON under "bsp". isFeatureEligible is true only after initialize has run and
 * loadRuntime did not opt out.
 */
package in.mellavo.admon.src.feature.adSurfacing.banner;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;

import org.json.JSONObject;

public class AdSurfacingBanner {
  private final AdSurfacingBannerRuntime adSurfacingBannerRuntime = new AdSurfacingBannerRuntime();
  private boolean featureEligibility = false;

  /**
   * Variant 0 opts out. Variant 1 parses the variant-1 string. Any other variant, such as 3, still
   * returns true, leaving bannerStartPuzzle at -1. A parse failure inside the runtime does not
   * change the result either.
   */
  private boolean loadRuntime() {
    String runtimeDataVariant1 = Mediation.getMediationInstance().gameSpecificAdmonCallback
        .getRuntimeData("banner_surfacing_var1");
    int admonExpVar = Mediation.getMediationInstance().gameSpecificAdmonCallback
        .getExperimentVariant("admon_banner_surfacing");
    switch (admonExpVar) {
      case 0:
        return false;
      case 1:
        adSurfacingBannerRuntime.loadAdInfraBannerRuntime(runtimeDataVariant1);
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * "bsp" holds -1 whenever the runtime string was invalid, unparsable or never loaded.
   */
  public JSONObject getRuntimeJsonObject() {
    JSONObject bannerSurfacing = new JSONObject();
    try {
      bannerSurfacing.put("bsp",
          adSurfacingBannerRuntime.getBannerStartPuzzle());
    } catch (Exception e) {
      Log.d("DTC2",
          "mediation log: adSurfacing: error while creating json object for banner " + e.getMessage());
      Analytics.logException(e);
    }
    return bannerSurfacing;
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
