/*
 * Runs the banner, interstitial and video surfacing features that the game callback enables, then
 * reports them to the game. Each eligible feature's runtime JSON is stored in one object under the
 * keys "asb", "asi" and "asv". The string form of that object goes to
 * Mediation.updateAdSurfacingValues. Eligibility is only decided inside each feature's initialize,
 * so the report must be built after those calls, as initialize does.
 */
package in.mellavo.admon.src.feature.adSurfacing;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.feature.adSurfacing.banner.AdSurfacingBanner;
import in.mellavo.admon.src.feature.adSurfacing.interstitial.AdSurfacingInterstitial;
import in.mellavo.admon.src.feature.adSurfacing.video.AdSurfacingVideo;
import in.mellavo.common.Analytics;

import org.json.JSONObject;

public class AdSurfacing {
  private final AdSurfacingBanner _adSurfacingBanner = new AdSurfacingBanner();
  private final AdSurfacingInterstitial _adSurfacingInterstitial = new AdSurfacingInterstitial();
  private final AdSurfacingVideo _adSurfacingVideo = new AdSurfacingVideo();

  /**
   * Features that are not eligible are simply left out, so with none eligible the game receives
   * "{}". If building a key throws, the error is logged and the partly built object is still sent.
   */
  private void sendAdSurfacingDataToGame() {
    JSONObject adSurfacingJSON = new JSONObject();
    try {
      if (_adSurfacingBanner.isFeatureEligible()) {
        adSurfacingJSON.put("asb", _adSurfacingBanner.getRuntimeJsonObject());
      }
      if (_adSurfacingInterstitial.isFeatureEligible()) {
        adSurfacingJSON.put("asi", _adSurfacingInterstitial.getRuntimeJsonObject());
      }
      if (_adSurfacingVideo.isFeatureEligible()) {
        adSurfacingJSON.put("asv", _adSurfacingVideo.getRuntimeJsonObject());
      }
    } catch (Exception e) {
      Log.d("DTC2", "mediation log: adSurfacing: exception while creating JSON object");
      Analytics.logException(e);
    }
    //update values to game
    Mediation.getInstance().updateAdSurfacingValues(adSurfacingJSON.toString());
  }

  public AdSurfacingBanner getAdSurfacingBanner() {
    return _adSurfacingBanner;
  }

  /**
   * A banner or interstitial feature that the callback disables is never initialized, so its
   * eligibility stays false and it is left out of the report.
   */
  public void initialize() {
    if (Mediation.getInstance().gameSpecificAdmonCallback.getIsAdSurfacingBannerFeatureEnabled()) {
      _adSurfacingBanner.initialize();
    }
    if (Mediation.getInstance().gameSpecificAdmonCallback.getIsAdSurfacingInterstitialFeatureEnabled()) {
      _adSurfacingInterstitial.initialize();
    }
    if (Mediation.getInstance().gameSpecificAdmonCallback.getIsAdSurfacingVideoFeatureEnabled()) {
      _adSurfacingVideo.initialize();
    }

    //send JSON data of AdSurfacing feature to the game
    sendAdSurfacingDataToGame();
  }
}
