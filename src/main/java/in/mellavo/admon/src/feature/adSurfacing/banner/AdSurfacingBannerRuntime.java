/*
 * Parses the banner runtime string as a single integer start puzzle. The value stays -1 when the
 * string fails MediationUtil.isStringValid or is not a number.
 */
package in.mellavo.admon.src.feature.adSurfacing.banner;

import android.util.Log;

import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

public class AdSurfacingBannerRuntime {
  private int bannerStartPuzzle = -1;

  public int getBannerStartPuzzle() {
    return bannerStartPuzzle;
  }

  public void loadAdInfraBannerRuntime(String runtimeValue) {
    try {
      if (!MediationUtil.isStringValid(runtimeValue)) {
        return;
      }
      // For example, "12" gives 12, while "12a" throws NumberFormatException, which is caught and
      // logged, and the value stays unchanged.
      bannerStartPuzzle = Integer.parseInt(runtimeValue);
      Log.d("DTC2", "mediation log: adSurfacing: banner: bannerStartPuzzle " + bannerStartPuzzle);
    } catch (Exception e) {
      Log.d("DTC2",
          "mediation log: adSurfacing: banner: error while reading runtime values " + e.getMessage());
      Analytics.logException(e);
    }
  }
}
