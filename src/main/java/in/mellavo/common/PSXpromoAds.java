/*
 * Coordinates cross-promotion ads run by a Flutter module with the JavaScript game layer and ad
 * mediation. Static flags hold eligibility, set from JSON by setEligibleForPSXpromoAdsVariables,
 * and creative availability, set when Flutter reports initComplete. Ads can be shown only when
 * both are true. Messages to Flutter (init, app resume, show placement) are JSON objects keyed by
 * route and action. Incoming Dart calls are dispatched by "method" to JavaScript callbacks for
 * closing, rewarding and store redirection.
 */
package in.mellavo.common;

import android.net.Uri;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class PSXpromoAds {
    public static boolean arePSXpromoAdsCreativesAvailable = false;
    public static String phylumForTracking = "";

    public static String PS_XPROMO_ADS_FLUTTER_CONTROLLER = "PSXpromoAds";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_INIT = "init";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_ON_APP_RESUME = "onAppResume";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_SHOW_PLACEMENT = "showPlacement";


    public static boolean eligibleForPSXpromoAds = false;

    public static boolean canShowPSXpromoAds() {
        return PSXpromoAds.eligibleForPSXpromoAds &&
                PSXpromoAds.arePSXpromoAdsCreativesAvailable;
    }

    /**
     * True only when every placement maps to an ad unit of type 3. An unknown placement gives
     * false, and an empty array gives true. A new Mediation object is created for each placement.
     */
    public static boolean checkIfOnlyRewardedVideosReq(String[] placements) {
        for(int i = 0; i<placements.length; i++) {
            String placementName = placements[i];
            Mediation mediationObj = new Mediation();
            AdUnit adUnitObj = mediationObj.getAdUnitForPlacementName(placementName);
            if (adUnitObj == null) {
                return false;
            }
            // ad type 3 = rewarded video
            if (adUnitObj.getPsAdType() != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * The mediation callback is sent before the cross-promotion object's reward callback.
     */
    public static void grantVideoReward() {
        Util.sendJSCallBack("mediationObj.afterSuccessfulViewOfPSXpromoAds", "");
        Util.sendJSCallBack("psXpromoAdsObj.grantVideoReward", "");
    }

    /**
     * A missing "method" leaves it empty, so no case matches. Args are URL-decoded before parsing.
     * Unparsable args leave argsJSONObj null, so initComplete keeps the previous flag and
     * redirectToStore sends an empty game id.
     */
    public static void handleDartCall(MethodCall adsHolder) {
        String method = "";
        if (adsHolder.hasArgument("method")) {
            method = (String) adsHolder.argument("method");
        }

        String args = "";
        JSONObject argsJSONObj = null;
        if (adsHolder.hasArgument("args")) {
            args = (String) adsHolder.argument("args");
            args = Uri.decode(args);
            try {
                argsJSONObj = new JSONObject(args);
            } catch (Exception e) {
            }
        }

        String gameId = "";
        switch (method) {
            case "initComplete":
                if (argsJSONObj != null && argsJSONObj.has("creativesAvailable")) {
                    try {
                        // A present but non-boolean value sets the flag to false instead of
                        // keeping the old value.
                        PSXpromoAds.arePSXpromoAdsCreativesAvailable = argsJSONObj.getBoolean("creativesAvailable");
                    } catch (Exception e) {
                        PSXpromoAds.arePSXpromoAdsCreativesAvailable = false;
                    }
                }
                break;

            case "closeRewardedVideo":
                rewardedVideoClosed();
                break;

            case "grantVideoReward":
                grantVideoReward();
                break;

            case "redirectToStore":
                gameId = "";
                if (argsJSONObj != null && argsJSONObj.has("gameIdToRedirectTo")) {
                    try {
                        gameId = argsJSONObj.getString("gameIdToRedirectTo");
                    } catch (Exception e) {
                    }
                }
                GameSpecific.sendCallBack("psXpromoAdsObj.redirectToStoreUsingGameId", gameId);
                break;
        }
    }

    /**
     * isStaging, isLAT and adId are all required, and all three are read before any put. A missing
     * key or non-JSON argsString is swallowed, and an empty object is sent.
     */
    public static void initialisePSXpromoAds(String argsString) {
        JSONObject data = new JSONObject();
        try {
            JSONObject argsJSONObj = new JSONObject(argsString);
            boolean isStaging = argsJSONObj.getBoolean("isStaging");
            boolean isLAT = argsJSONObj.getBoolean("isLAT");
            String adId = argsJSONObj.getString("adId");

            data.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            data.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_INIT);
            data.put("platform", 0);
            data.put("isTablet", Util.isTablet());
            data.put("hostGameId", String.valueOf(17));
            data.put("isStaging", isStaging);
            data.put("isLAT", isLAT);
            data.put("adId", adId);
        }
        catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(), false);
    }

    public static void onAppResume() {
        JSONObject data = new JSONObject();
        try {
            data.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            data.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_ON_APP_RESUME);
        }
        catch (Exception e) {
        }
        // Uses the three-argument form of sendDataToFlutterModule, unlike init.
        FlutterBridge.sendDataToFlutterModule(data.toString(), false, false);
    }

    public static void rewardedVideoClosed() {
        Util.sendJSCallBack("psXpromoAdsObj.rewardedVideoClosed", "");
    }

    /**
     * Fields are read in order. If the eligibility key is missing, neither field changes; if only
     * phylumForTracking is missing, eligibility has already been updated.
     */
    public static void setEligibleForPSXpromoAdsVariables(String argsString) {
        try {
            JSONObject argsJSONObj = new JSONObject(argsString);
            PSXpromoAds.eligibleForPSXpromoAds = argsJSONObj.getBoolean("eligibleForPSXpromoAds");
            PSXpromoAds.phylumForTracking = argsJSONObj.getString("phylumForTracking");
        }
        catch (Exception e) {
        }
    }

    public static void showPlacement() {
        JSONObject placementDataObj = new JSONObject();
        try {
            placementDataObj.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            placementDataObj.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_SHOW_PLACEMENT);
            // Holds the phylum stored by the last setEligibleForPSXpromoAdsVariables call, or an
            // empty string before any.
            placementDataObj.put("phylumString", PSXpromoAds.phylumForTracking);
        }
        catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(placementDataObj.toString(), false, false);
    }

}
