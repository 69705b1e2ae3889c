/*
 * Wraps one Tapjoy offerwall behind a lazily created singleton and relays settings pushed from
 * Dart to it. Dart calls reach handleOfferwallDartCall, which stores the user flow, purchase-day
 * gap and view threshold in static fields that TapjoyAds later reads for tracking strings and view
 * timeouts. getSessionData adds surfacing-experiment and Tapjoy details to session start
 * parameters. initOfferwall starts the Tapjoy connection, and nothing loads or shows until that
 * connection succeeds. updateOfferwallConfig forwards tag strings from a JSON config to the
 * wrapper.
 */
package in.mellavo.admon.src.offerwall;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.offerwall.offerwallNetworks.tapjoy.TapjoyAds;
import in.mellavo.common.Analytics;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class Offerwall {

    public static final String OFFERWALL_AD_TYPE_TAPJOY = "tapjoy";

    /**
     * Created on the first getInstance call; the static helpers below all go through this
     * instance's TapjoyAds.
     */
    private static Offerwall offerwall;
    private TapjoyAds tapjoy;


    /**
     * Seconds to wait for the offerwall to appear; -1 means no timeout is scheduled when showing.
     */
    private static int thresholdForView = -1;
    /**
     * Both stay 0 until Dart sends them, and are appended to every tracking string.
     */
    private static int purchaseDiffDay;
    private static int userFlowForOfferwall;

    private Offerwall () {
        if (tapjoy == null) tapjoy = new TapjoyAds();
    }

    public static Offerwall getInstance () {
        if (offerwall == null) {
            offerwall = new Offerwall();
        }
        return offerwall;
    }

    public static int getOfferwallThresholdForView() {
        return thresholdForView;
    }

    public static int getPurchaseDiffDay() {
        return purchaseDiffDay;
    }

    public static int getUserFlowForOfferwall() {
        return userFlowForOfferwall;
    }

    /**
     * True only when Tapjoy has connected, a placement exists and its content is ready.
     */
    public static boolean hasAnyOfferwall () {
        return getInstance().tapjoy.hasTapjoyOfferWall();
    }

    /**
     * Variant 0, 1 or 2 picks the matching runtime string, e.g. variant 1 with offerwall_opts_var1
     * null falls through to "". Any other variant or an exception also gives "", so callers never
     * get null.
     */
    private String loadSurfacingOptsRuntime () {
        try {
            String tagsControl = Mediation.mediation.gameSpecificAdmonCallback.getRuntimeData("offerwall_opts_control");
            String tagsVar1 = Mediation.mediation.gameSpecificAdmonCallback.getRuntimeData("offerwall_opts_var1");
            String tagsVar2 = Mediation.mediation.gameSpecificAdmonCallback.getRuntimeData("offerwall_opts_var2");

            int variant = Mediation.mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_offerwall_surfacing");

            if(variant == 0 && tagsControl != null){
                return tagsControl;
            }
            else if(variant == 1 && tagsVar1 != null){
                return tagsVar1;
            }
            else if(variant == 2 && tagsVar2 != null){
                return tagsVar2;
            }
        } catch (Exception e){
            Analytics.logException(e);
        }
        return "";
    }

    public static void showAnyOfferwallAvailable () {
        getInstance().tapjoy.showTapjoyOfferWall();
    }

    public JSONObject getSessionData (JSONObject startParams) {
        try {
            String tags = loadSurfacingOptsRuntime();

            JSONObject surfacingOpts = new JSONObject();
            surfacingOpts.put("surfacingOptsInit", Mediation.mediation.gameSpecificAdmonCallback.getIsOfferwallSurfacingOptsEnabled());
            surfacingOpts.put("surfacingOptsRuntime", tags);

            int variant = Mediation.mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_offerwall_surfacing");
            if(variant == 0) {
                // True only when the control user's tags are exactly "1".
                surfacingOpts.put("sendTagsForControlUser", tags.length() == 1 && tags.equals("1"));
            }
            // Both nested objects are stored as JSON strings, so readers must parse them again.
            startParams.put("surfacingOptsInfo", surfacingOpts.toString());

            JSONObject tapjoyAds = new JSONObject();
            tapjoyAds.put("tapjoyAdsInit", true);
            // If getSessionFeatureInfo returns null, org.json's put removes the key instead of
            // storing a value.
            tapjoyAds.put("tapjoySessionInfo", tapjoy.getSessionFeatureInfo());
            startParams.put("tapjoyAdsInfo", tapjoyAds.toString());
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: offerwall: exception occurs while adding feature config data " + e.getMessage());
            Analytics.logException(e);
        }
        return startParams;
    }

    /**
     * Returns false only when the "method" argument is missing; any other name, even an unknown
     * one, returns true. Only "offerwallSurfacingOpts" changes state, and its values arrive as
     * strings parsed to int.
     */
    public boolean handleOfferwallDartCall (MethodCall holder) {
        String method = (String) holder.argument ( "method");
        if (method == null) return false;

        Log.i("DTC2", "mediation log: offerwall: handleDartCall " + method);

        if (method.equals("offerwallSurfacingOpts")) {
            if (holder.hasArgument ( "userFlowForOfferwall") ) {
                String userFlowS = (String) holder.argument ( "userFlowForOfferwall");
                if (userFlowS != null) {
                    userFlowForOfferwall = Integer.parseInt(userFlowS);

                    JSONObject params = new JSONObject();
                    try {
                        params.put("userFlow", userFlowForOfferwall);
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }

                    // The game side is told the new flow as {"userFlow": n} right after it is
                    // stored.
                    Mediation.mediation.gameSpecificAdmonCallback.makeGameCall("admonOfferwallObj", "updateOfferwallSurfacingOptsFlow", params.toString());
                }
            }

            if (holder.hasArgument ( "purchaseDiffDay") ) {
                String purchaseDiffDay = (String) holder.argument ( "purchaseDiffDay");
                if (purchaseDiffDay != null)
                    Offerwall.purchaseDiffDay = Integer.parseInt(purchaseDiffDay);
            }

            if (holder.hasArgument ( "thresholdForView") ) {
                String threshold = (String) holder.argument ( "thresholdForView");
                if (threshold != null) thresholdForView = Integer.parseInt(threshold);
            }
        }

        return true;
    }

    public void initOfferwall () {
        tapjoy.init();
    }

    /**
     * Expects JSON such as {"tapjoyTags":"a:b"}; null and "{}" are ignored, and a missing key
     * throws inside the try and is logged.
     */
    public void updateOfferwallConfig (String preOptsConfig) {
        if (preOptsConfig == null || preOptsConfig.equals("{}")) return;
        try {
            JSONObject preOpts = new JSONObject(preOptsConfig);
            tapjoy.updateTags(preOpts.getString("tapjoyTags"));
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: offerwall: updateOfferwallUnits - Unable to parse as json - " + preOptsConfig);
            Analytics.logException(e);
        }
    }
}
