/*
 * Manages MAX app-open ads for the mediation layer through static state shared by all instances.
 * Units are registered by name, one MaxAppOpenAd is kept per ad unit id, and a reverse map turns
 * ids from SDK events back into names. checkAndInitAppOpenAdUnit builds a single unit and
 * registers it through initAdUnit, then init creates the ads and starts a first load. The onAd*
 * callbacks keep the in-flight load counter and the playing flag current, and showAd displays a
 * ready ad on the UI thread. initAdUnit must run before init, and updateAdUnit is ignored until
 * init has run.
 */
package in.mellavo.admon.src.admonNetwork.max.model.appOpen.singleAdUnit;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitAo;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationConstants;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxMediationAppOpen {
  /**
   * Keyed by unit name; getObjectForAdUnitName and getAdUnitForAdUnitId both end their lookup
   * here.
   */
  private static final HashMap<String, AdUnitAo> _adUnitsMap = new HashMap<>();
  /**
   * Keyed by ad unit id, not by name, so a name must first be resolved through _adUnitsMap.
   */
  private static final HashMap<String, MaxAppOpenAd> _maxAppOpenAds = new HashMap<>();
  private static final HashMap<String, String> _adUnitIdToName = new HashMap<>();
  public static MaxMediationAppOpen maxAppOpenObj = new MaxMediationAppOpen();
  /**
   * Both an empty string and the literal text "null" count as unset; in either case a placeholder
   * id is used at init.
   */
  public static String updatedAdUnitId = "";
  private static boolean isInitDone = false;
  /**
   * Rises in checkAndLoad and falls in onAdLoaded and onAdLoadFailed; load and getBids refuse to
   * start while it is above zero.
   */
  private static int _loadInProgressCount = 0;
  private static boolean isAdPlaying = false;

  /**
   * Goes from name to unit to id to ad and returns null if either lookup misses.
   */
  private MaxAppOpenAd getObjectForAdUnitName(String psAdUnitName) {
    MaxAppOpenAd ad = null;
    try {
      AdUnitAo unit = _adUnitsMap.get(psAdUnitName);
      if (unit == null) return null;
      ad = _maxAppOpenAds.get(unit.getAdUnitId());
    } catch (Exception e) {
      Analytics.logException(e);
    }
    return ad;
  }

  private void initAdUnitHelper(final AdUnitAo unit) {
    Log.d("DTC2", "mediation log: max: AppOpen: initializing adunit: " + unit.getAdUnitId());
    // The ad is bound to the activity that Mediation holds at this moment, and MaxAds receives all
    // of its load, revenue and review events.
    MaxAppOpenAd ad = new MaxAppOpenAd(unit.getAdUnitId(), Mediation.getInstance().getMActivity());
    ad.setListener(MaxAds.getInstance());
    ad.setRevenueListener(MaxAds.getInstance());
    ad.setAdReviewListener(MaxAds.getInstance());
    _maxAppOpenAds.put(unit.getAdUnitId(), ad);
  }

  public void checkAndInitAppOpenAdUnit() {
    // With limited ad-type init enabled, nothing is initialized until a non-empty updated id has
    // been set.
    if (Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitEnabled()) {
      if (updatedAdUnitId.isEmpty()) return;
    }

    if (!updatedAdUnitId.isEmpty()) {
      updatedAdUnitId.equals("null");
    }

    // Guarded by isInitDone, so this block runs at most once per process and only after the
    // eligibility and unit-computation checks pass.
    if (Mediation.getInstance().getMediationAoHandler().getAppOpenExpEligible() && Mediation.getInstance().isDartUnitsComputed() && !isInitDone) {
      isInitDone = true;
      // For example, with updatedAdUnitId equal to "" or "null", the placeholder key is used; any
      // other value becomes the unit id as is.
      String psAdUnitId = updatedAdUnitId.equals("null") || updatedAdUnitId.isEmpty() ? "MAX_APP_OPEN_AD_UNIT_ID" : updatedAdUnitId;
      AdUnit unit = new AdUnitAo(6, "APP_OPEN", 4, psAdUnitId, "app_open", "max_app_open", 4, 1);
      maxAppOpenObj.initAdUnit((AdUnitAo) unit);
      init();
    }
  }

  public void checkAndLoad(final AdUnit unit) {
    try {
      final MaxAppOpenAd ad = _maxAppOpenAds.get(unit.getAdUnitId());
      if (ad == null) return;
      // A unit that already holds a ready ad is skipped, so repeated calls do not replace a loaded
      // ad.
      if (!ad.isReady()) {
        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();
        // The counter is raised before the UI-thread post, so a load or getBids call made in the
        // meantime already sees a request in flight.
        _loadInProgressCount++;
        MaxAds.getInstance().sendDebugAdTrackingWithAdUnitId(unit, _loadInProgressCount + "");
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
          unit.setAdRequestTime();
          ad.loadAd();
          unit.incRequestCount();
          MaxAds.getInstance().sendAdTrackingWithAdUnitId(unit, "request", unit.getRequestCount() + "", "");
        });
      }
    } catch (Exception e) {
      Analytics.logException(e);
    }
  }

  public AdUnitAo getAdUnitForAdUnitId(String psAdUnitId) {
    AdUnitAo unit = null;
    try {
      String psAdUnitName = _adUnitIdToName.get(psAdUnitId);
      unit = _adUnitsMap.get(psAdUnitName);
    } catch (Exception e) {
      Analytics.logException(e);
    }
    return unit;
  }

  public HashMap<String, AdUnitAo> getAdUnitsMap() {
    return _adUnitsMap;
  }

  /**
   * Returns true only when a load pass was started; psAdType 0 means every registered unit.
   */
  public boolean getBids(int psAdType) {
    if (_loadInProgressCount <= 0) {
      load(psAdType);
      return true;
    } else {
      Log.i("DTC2", "mediation log: max: AppOpen: load already in progress - for psAdType:" + psAdType + " - " + _loadInProgressCount);
    }
    return false;
  }

  public boolean getIsAdPlaying() {
    return isAdPlaying;
  }

  public void init() {
    for (Map.Entry<String, AdUnitAo> entry : _adUnitsMap.entrySet()) {
      AdUnitAo unit = entry.getValue();
      initAdUnitHelper(unit);
      // Filling the reverse map here is what lets isAppOpenAdUnit and the load callbacks recognise
      // ids from the SDK.
      _adUnitIdToName.put(unit.getAdUnitId(), unit.getName());
    }
    Track.trackCounter("ad_tracking_max", "app_open_init", MediationConstants.AD_MEDIATION_MAX, "", "", "", "", "", "");
    getBids(0);
  }

  public void initAdUnit(AdUnitAo unit) {
    _adUnitsMap.put(unit.getName(), unit);
  }

  public boolean isAdUnitAvailable(String psAdUnitName) {
    MaxAppOpenAd ad = getObjectForAdUnitName(psAdUnitName);
    if (ad != null) return ad.isReady();
    return false;
  }

  public boolean isAppOpenAdUnit(String psAdUnitId) {
    return _adUnitIdToName.containsKey(psAdUnitId);
  }

  public void load(int psAdType) {
    if (_loadInProgressCount > 0) return;
    for (Map.Entry<String, AdUnitAo> entry : _adUnitsMap.entrySet()) {
      AdUnitAo unit = entry.getValue();
      // A unit whose getPsAdType differs from a non-zero psAdType is left alone.
      if (psAdType == 0 || unit.getPsAdType() == psAdType) checkAndLoad(unit);
    }
  }

  public void onAdClicked(final MaxAd ad) {
    Log.d("DTC2", "mediation log: appOpen: AdClick: " + ad.getPlacement() + ": clicked");
  }

  public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
    Log.d("DTC2", "mediation log: appOpen: display failed for  " + ad.getPlacement() + ": onAdDisplayFailed with error : " + error);
  }

  public void onAdDisplayed(final MaxAd ad) {
    Log.d("DTC2", "mediation log: max: appOpen: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
    isAdPlaying = true;
  }

  public void onAdHidden(final MaxAd ad) {
    // The unit is looked up through MaxAds rather than this class's own maps.
    AdUnit unit = MaxAds.getInstance().getAdUnitForAdUnitId(ad.getAdUnitId());
    if (unit == null) return;
    isAdPlaying = false;
    unit.resetCurrentlyUsedAs();
    // Requesting bids for the unit's name right after hiding lets the next ad start loading.
    MaxAds.getInstance().getBids(unit.getName());
  }

  public void onAdLoadFailed(String psAdUnitIdStr, final MaxError errorCode) {
    final AdUnitAo adUnit = getAdUnitForAdUnitId(psAdUnitIdStr);
    // An id with no registered unit is counted for debugging and returns without touching the load
    // counter.
    if (null == adUnit) {
      Track.trackCounter("debug", "ad_tracking", "app_open", "fail", "ad_unit_null", "", "", "", "");
      return;
    }
    _loadInProgressCount--;
    Log.i("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": appOpen failed to load:" + _loadInProgressCount + " - " + errorCode);
    String extraStr = adUnit.getAdUnitId() + "@";

    if (errorCode.getWaterfall() != null) {
      extraStr = extraStr + errorCode.getWaterfall().getName();
    }

    String errorStr = errorCode.toString();
    // The error text is cut to at most 50 characters; a 120-character error keeps only its first
    // 50.
    MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_fail", adUnit.getAdTimeToLoad() + "", errorStr.substring(0, Math.min(50, errorStr.length())), extraStr);
    String trackStr = "ad_tracking_max" + "-" + adUnit.getTrackP() + "-" + "load_fail";
    Track.trackCounter("exception", "", errorCode.toString(), trackStr, "", "", "", "", "");

    // Retry with exponential backoff based on the retry attempt, capped at 64 seconds.
    long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));

    Log.d("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": load failure, retry after: " + retryDelay + " " + adUnit.getRetryAttempt());

    // The handler uses the looper of the thread that delivered the failure. The retry calls
    // checkAndLoad directly, which skips the counter guard in load.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        String extraStr = adUnit.getAdUnitId() + "@";
        if (errorCode.getWaterfall() != null) {
          extraStr = extraStr + errorCode.getWaterfall().getName();
        }
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "retry", adUnit.getRetryAttempt() + "", "", extraStr);
        checkAndLoad(adUnit);
      }
    }, retryDelay);
  }

  public void onAdLoaded(final MaxAd ad) {
    final AdUnitAo adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());
    if (null == adUnit) {
      Track.trackCounter("debug", "ad_tracking", "app_open", "loaded", "ad_unit_null", "", "", "", "");
      return;
    }
    adUnit.setCpm(ad.getRevenue());
    // The counter is lowered before the map lookup, so a load still counts as finished even when
    // no ad object is found.
    _loadInProgressCount--;
    MaxAppOpenAd maxAppOpenAd = _maxAppOpenAds.get(adUnit.getAdUnitId());
    if (maxAppOpenAd == null) return;
    Boolean isReady = maxAppOpenAd.isReady();
    String eventType = "load";
    // A load event whose ad is not ready is reported as load_s_fail instead of load.
    if (!isReady) {
      eventType = "load_s_fail";
      Log.d("DTC2", "mediation log: appOpen: " + adUnit.getName() + ": is loaded: fail" + ad.getNetworkName() + " - " + adUnit.getAdUnitId());
    }

    String extraStr = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
    if (ad.getWaterfall() != null) {
      extraStr = extraStr + ad.getWaterfall().getName();
    }

    // Packs load time, time since the last load and request count into one "@"-separated field.
    String waterFallStr = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

    // Show Network Name and price.
    String networkStr = ad.getNetworkName() + "@";

    try {
      // Locale.US keeps a dot as the decimal separator; revenue 0.0123 becomes "0.012300" whatever
      // the device locale.
      Formatter formatter = new Formatter(Locale.US);
      formatter.format("%.6f", ad.getRevenue());
      networkStr += formatter.toString();
      formatter.close();
    } catch (Exception e) {
      Analytics.logException(e);
    }
    MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, eventType, waterFallStr, networkStr, extraStr);
    MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), extraStr);
  }

  public void setUpdatedAdUnitId(String updatedAdUnitId) {
    MaxMediationAppOpen.updatedAdUnitId = updatedAdUnitId;
  }

  /**
   * Returns true once the show is posted to the UI thread, not when the ad actually appears;
   * onAdDisplayed sets the playing flag later.
   */
  public boolean showAd(String psAdUnitName) {
    AdUnitAo unit = _adUnitsMap.get(psAdUnitName);
    try {
      boolean isAvailable = isAdUnitAvailable(psAdUnitName);
      if (isAvailable) {
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
          if (unit != null) {
            try {
              MaxAppOpenAd ad = _maxAppOpenAds.get(unit.getAdUnitId());
              if (ad != null) {
                ad.showAd(unit.getName());
              }

              // The stored CPM is reset to zero once a show has been requested, and onAdLoaded
              // sets it again on the next load.
              unit.setCpm(0);
              MaxAds.getInstance().sendAdTrackingWithAdUnitId(unit, "view_request", "", PSUtil.isOnline() + "", unit.getAdUnitId());
            } catch (Exception e) {
              Analytics.logException(e);
            }
          }
        });
        return true;
      } else {
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(unit, "view_error", "", PSUtil.isOnline() + "", unit.getAdUnitId());
      }
    } catch (Exception e) {
      MaxAds.getInstance().sendAdTrackingWithAdUnitId(unit, "exception", "", "");
      Analytics.logException(e);
    }
    return false;
  }

  public void updateAdUnit(AdUnit updatedUnit) {
    // ignore updates until the ad units have been initialized
    if (!isInitDone) return;
    AdUnitAo unit = (AdUnitAo) updatedUnit;
    AdUnitAo oldUnit = _adUnitsMap.get(unit.getName());
    // The old ad is destroyed only when no ad is showing and no load is in flight, so neither is
    // cut off.
    if (oldUnit != null && !isAdPlaying && _loadInProgressCount <= 0) {
      MaxAppOpenAd oldAd = _maxAppOpenAds.remove(oldUnit.getAdUnitId());
      if (oldAd != null) oldAd.destroy();
      _adUnitIdToName.remove(oldUnit.getAdUnitId());
    }
    // A fresh ad object is always created for the new unit, and the name and id maps are pointed
    // at it.
    initAdUnitHelper(unit);
    _adUnitIdToName.put(unit.getAdUnitId(), unit.getName());
    _adUnitsMap.put(unit.getName(), unit);
  }
}
