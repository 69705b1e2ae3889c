/*
 * Parses a colon-separated interstitial runtime string that needs at least four fields. These are
 * an integer start puzzle, then the puzzle bucket, frequency and cooldown, which are kept as raw
 * strings. It returns true only when the string is valid, has enough fields and parses without an
 * exception.
 */
package in.mellavo.admon.src.feature.adSurfacing.interstitial;

import android.util.Log;

import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

public class AdSurfacingInterstitialRuntime {
  /**
   * The start puzzle defaults to 0 and the three strings default to null until a valid field
   * replaces them.
   */
  private int interstitialStartPuzzle = 0;
  private String interstitialCooldown, interstitialFrequency, interstitialPuzzleBucket;

  public String getInterstitialCooldown() {
    return interstitialCooldown;
  }

  public String getInterstitialFrequency() {
    return interstitialFrequency;
  }

  public String getInterstitialPuzzleBucket() {
    return interstitialPuzzleBucket;
  }

  public int getInterstitialStartPuzzle() {
    return interstitialStartPuzzle;
  }

  public boolean loadAdInfraInterstitialRuntime(String runtimeValue) {
    try {
      if (!MediationUtil.isStringValid(runtimeValue)) {
        return false;
      }
      String delimiter = ":";
      // String.split drops trailing empty parts, so "5:a:b:" yields three parts and is rejected.
      // Fields after the fourth are ignored.
      String[] values = runtimeValue.split(delimiter);
      if (values.length < 4) {
        return false;
      }
      // A field that fails isStringValid is skipped and keeps its earlier value. A non-numeric
      // first field, such as "x", throws, and the method returns false.
      if(MediationUtil.isStringValid(values[0])){
        interstitialStartPuzzle = Integer.parseInt(values[0]);
      }
      if(MediationUtil.isStringValid(values[1])){
        interstitialPuzzleBucket = values[1];
      }
      if(MediationUtil.isStringValid(values[2])){
        interstitialFrequency = values[2];
      }
      if(MediationUtil.isStringValid(values[3])){
        interstitialCooldown = values[3];
      }
      Log.d("DTC2", "mediation log: adSurfacing: interstitial: interstitialStartPuzzle " + interstitialStartPuzzle);
      Log.d("DTC2", "mediation log: adSurfacing: interstitial: interstitialPuzzleBucket " + interstitialPuzzleBucket);
      Log.d("DTC2", "mediation log: adSurfacing: interstitial: interstitialFrequency " + interstitialFrequency);
      Log.d("DTC2", "mediation log: adSurfacing: interstitial: interstitialCooldown " + interstitialCooldown);
    } catch (Exception e) {
      Log.d("DTC2",
          "mediation log: adSurfacing: interstitial: error while reading runtime values " + e.getMessage());
      Analytics.logException(e);
      return false;
    }
    return true;
  }
}
