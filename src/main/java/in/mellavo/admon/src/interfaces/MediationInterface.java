package in.mellavo.admon.src.interfaces;

import in.mellavo.admon.model.AdUnit;

/**
 * Contract for a mediation backend covering ad unit lookup, tracking, consent and forwarding of
 * activity lifecycle events.
 */
public interface MediationInterface {
    /**
     * sendAdTrackingWithAdUnitId
     * @param adUnit
     * @param event
     */
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String event);

    /**
     * sendAdTrackingWithAdUnitId
     * @param adUnit
     * @param event
     * @param label
     * @param value
     */
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String event, String label, String value);

    /**
     * showAnyAdUnitAvailable
     * @param adUnitType
     * @param surfacingAdId
     * @return
     */
    boolean showAnyAdUnitAvailable(String adUnitType, int surfacingAdId);

    /**
     * init
     * @param noAds
     */
    void init(boolean noAds);

    /**
     * initMediationDefault
     */
    void initMediationDefault();

    /**
     * updateAdUnits
     * @param appVer
     */
    void updateAdUnits(String appVer);

    /**
     * checkAndInitAdUnits
     */
    void checkAndInitAdUnits();

    /**
     * getAdUnitForAdUnitName
     * @param adUnitName
     * @return
     */
    AdUnit getAdUnitForAdUnitName(String adUnitName);

    /**
     * getAdUnitForAdUnitId
     * @param adUnitName
     * @return
     */
    AdUnit getAdUnitForAdUnitId(String adUnitName);

    /**
     * sendDebugAdTrackingWithAdUnitId
     * @param adUnitName
     * @param eventName
     */
    void sendDebugAdTrackingWithAdUnitId(AdUnit adUnitName, String eventName);

    /**
     * getAdUnitsLoadedForAllAdTypes
     * @return
     */
    int[] getAdUnitsLoadedForAllAdTypes();

    void onCreate();

    void onDestroy();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onRestart();

    void onBackPressed();

    void handleOnLowMemoryWarning();

    void grantConsent(boolean isUserAge);

    void revokeConsent(boolean isUserAge);

    /**
     * setMediationUid
     * @param uid
     */
    void setMediationUid(String uid);

    /**
     * Implementations that don't count loads report 0 for every ad unit.
     */
    default int getLoadCountForAdUnit(String adUnit) {
        return 0;
    }

    /**
     * By default nothing is filtered and the input string is returned unchanged.
     */
    default String filterInvalidAdUnitNames(String adUnits) {
        return adUnits;
    }
}
