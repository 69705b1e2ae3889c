package in.mellavo.common;

import android.app.Activity;

import in.mellavo.Util;

/**
 * The older owner of the Tapjoy offerwall, through TapjoyContent's "offerwall" placement. Tapjoy
 * itself is connected by the ad layer (admon's TapjoyAds); until then the placement's requests
 * fail and the offerwall is not ready.
 */
public class Ads {
    private static final String OFFERWALL_PLACEMENT = "offerwall";
    private static Activity activity;

    public static void setActivity(Activity activity) {
        Ads.activity = activity;
    }

    /**
     * Makes the offerwall placement and requests its content.
     */
    public static void initializeTapjoy() {
        try {
            TapjoyContent.get(activity, OFFERWALL_PLACEMENT);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * balance is the whole Tapjoy balance, handed to the scripts as it is.
     */
    public static void updateTapjoyCash(int balance) {
        Util.sendJSCallBack("adsObj.updateTapjoyCash", "" + balance);
    }

    public static boolean hasTapjoyOfferWall() {
        try {
            return TapjoyContent.get(activity, OFFERWALL_PLACEMENT).isContentReady();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    public static void showTapjoyOfferWall() {
        try {
            TapjoyContent.get(activity, OFFERWALL_PLACEMENT).showContent();
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
