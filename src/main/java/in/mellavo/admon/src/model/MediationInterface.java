/*
 * Contract that a mediation implementation fulfils for the ad layer: activity lifecycle hooks,
 * consent handling, loading and showing ads by placement name or ad type, a banner in the Flutter
 * view, the MethodCall bridge from Dart, and tracking events keyed by AdUnit. Only the two init
 * overloads and trackDeviceVolumePercentage have defaults, all with empty bodies, so every other
 * method must be supplied.
 */
package in.mellavo.admon.src.model;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public interface MediationInterface {
    /**
     * Both init overloads default to doing nothing, so an implementation overrides whichever form
     * its callers invoke.
     */
    default void init() {};
    void addBannerToFlutterView(Activity currActivity);
    String appendItCachingPlacements(String currCachingPlacements);
    String appendRvCachingPlacements(String currCachingPlacements);
    void checkAndInitAdUnits();
    void checkAndInitAppOpenAds();
    boolean checkIfConsentChecked();
    String filterInvalidPlacementNames(String placementNames);
    /**
     * Lookups hand back the AdUnit model, the same type the tracking methods below receive.
     */
    AdUnit getAdUnitForAdUnitId(String adUnitId);
    AdUnit getAdUnitForPlacementName(String placementName);
    int[] getAdUnitsLoadedForAllAdTypes();
    int getBannerVariant();
    boolean getConsentStatus();
    String getFirstInterstitialPlacementName();
    int getInterstitialVariant();
    JSONObject getSessionData(JSONObject payloadData);
    boolean getShouldAdjustTrackRevenue();
    boolean getShouldShowFlutterBanner();
    int getVideoVariant();
    void grantConsent(boolean useAdTimeCappingFromDart);
    /**
     * Both this and updateSessionDataReceivedFromDart take the raw Flutter MethodCall, leaving
     * argument parsing to the implementation.
     */
    boolean handleDartCall(MethodCall adsDetailsFromDart);
    void handleOnLowMemoryWarning();
    boolean hidePlacement(String placementName, String currBannerPosition, String placementCommingFrom);
    default void init(boolean canRequestAds) {};
    void initMediationDefault();
    /**
     * Placement names arrive as one String here, in loadAdForPlacements and in
     * filterInvalidPlacementNames, but as a String array in showAnyPlacementAvailable.
     */
    boolean isAnyPlacementAvailable(String placementNames, int adTypeToCheck);
    boolean isPlacementAvailable(String placementName);
    boolean isPlacementPlaying(int adType);
    void loadAdForPlacement(String placementName);
    void loadAdForPlacements(String placementNames);
    boolean loadMediationAdType(int adTypeToCheck, int priority);
    void onBackPressed();
    void onCreate();
    void onDestroy();
    void onPause();
    void onRestart();
    void onResume();
    void onStart();
    void onStop();
    void revokeConsent(boolean useAdTimeCappingFromDart);
    /**
     * Two overloads: one reports a single event, the other a status with an error domain and
     * message.
     */
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String event);
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String status, String errorDoman, String errorMessage);
    void sendDebugAdTrackingWithAdUnitId(AdUnit adUnit, String source);
    void sendGameViewRequestTracking(String source, String status, String message);
    void sendITAvailableTracking(String placementName, String puzzleType, boolean userInCooldown, String puzzleClearTime);
    void setMediationUid(String mediationUid);
    void setShouldAdjustTrackRevenue(boolean shouldTrackRevenue);
    void setShouldShowFlutterBanner(boolean shouldShow);
    void setTimeForNextInterstitial(String timeForInterstitial);
    boolean shouldShowHighestCpmPlacement();
    boolean showAnyPlacementAvailable(String[] placementNames, String place, String trigger, int adTypeToCheck);
    void showMediationDebugger();
    void showOrHideFlutterBanner(Activity currActivity, boolean shouldShowBanner);
    boolean showPlacement(String placementName, String place, String trigger, int adTypeToCheck);
    void updateAdUnits(String updateAdUnits);
    void updateSessionDataReceivedFromDart(MethodCall adsDetailsFromDart);
    void updateUserCoolDownTime(int userCoolDownTime);
    default void trackDeviceVolumePercentage(String triggerType, String state) {};
}
