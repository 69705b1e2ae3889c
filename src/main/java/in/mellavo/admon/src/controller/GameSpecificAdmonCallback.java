/*
 * Callback contract through which the ad layer asks the host game for user and game data and
 * feature switches, and sends calls back to the game through makeGameCall. Its default methods
 * return false or the empty string, so an implementation must supply only the abstract ones: the
 * calendar day, game id, payer flag, runtime data, experiment variant, last purchase time and
 * environment.
 */
package in.mellavo.admon.src.controller;

public interface GameSpecificAdmonCallback {

    void makeGameCall(String apiName, String data, String serverType);

    default boolean getAdmonShowCallForBannersEnabled() {
        return false;
    }

    ;

    default boolean getIsLimitedAdTypesInitEnabled() {
        return false;
    }

    ;

    default boolean getIsOfferwallSurfacingOptsEnabled() {
        return false;
    }

    ;

    default boolean getIsAdsSoundFeatureEnabled() {
        return false;
    }

    ;

    default boolean getIsSelectiveInitFeatureEnabled() {
        return false;
    }

    ;

    /**
     * Every method below without a body must be implemented.
     */
    int getCalendarDayOfUser();

    default String getUserEmail() {
        return "";
    }

    int getGameId();

    default String getCountry() {
        return "";
    }

    String getIsPayer();

    String getRuntimeData(String trackingId);

    default String getTrackingId() {
        return "";
    }

    default boolean getIsCustomAdUnitEnabled() {
        return false;
    }

    default boolean getIsForceCloseAdsEnabled() {
        return false;
    }

    default boolean getIsAppOpenCachingEnabled() {
        return false;
    }

    default boolean getIsBannerLoadFailRetryEnabled() {
        return false;
    }

    int getExperimentVariant(String runningExperiments);

    int getLastPurchaseTime();

    String getEnvironment();

}
