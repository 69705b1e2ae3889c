/*
 * Drives the Tapjoy SDK for one placement named "offerwall": connecting, loading, showing,
 * re-requesting after dismissal and timeouts, and reporting each step as an
 * "ad_tracking_offerwall" counter. init starts the connection; on success initTapjoy is set, the
 * placement is created and requested, and the currency balance is fetched. Loading, showing and
 * re-requesting on tag changes are all skipped until initTapjoy is true. tagNames holds the latest
 * tags and, with Offerwall's static settings, forms the tracking strings. Balance responses
 * forward the amount to the game and, when positive, notify Flutter.
 */
package in.mellavo.admon.src.offerwall.offerwallNetworks.tapjoy;

import android.os.Handler;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.offerwall.Offerwall;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TapjoyAds {

    /**
     * Set only by a successful connect and never cleared.
     */
    private boolean initTapjoy = false;
    /**
     * Cleared before each show and set by onContentShow, so onViewFail can tell whether the view
     * happened within the threshold.
     */
    private boolean contentShown = false;

    /**
     * Null until the first load after connecting.
     */
    private TJPlacement placement;
    /**
     * Tags from the last updateTags call, kept in order for tracking.
     */
    private final ArrayList<String> tagNames = new ArrayList<>();

    /**
     * The result arrives later through CustomCurrencyBalanceListener.
     */
    private void checkTapjoyCash() {
        Tapjoy.getCurrencyBalance(new CustomCurrencyBalanceListener());
    }

    private void initializeTapjoy () {
        try {
            Hashtable<String, Object> connectFlags = new Hashtable<>();
            connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");
            Tapjoy.setDebugEnabled(false);
            Tapjoy.activateInstallReferrerClient(Mediation.mediation.getMActivity().getApplicationContext());

        // Uses the application context, and the listener below is the only place initTapjoy
        // becomes true.
        Tapjoy.connect(Mediation.mediation.getMActivity().getApplicationContext(),
                "YOUR_TAPJOY_SDK_KEY",
                connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Log.d("DTC2", "mediation log: offerwall: tapjoy connected successfully");
                        initTapjoy = true;

                        Track.trackCounter("ad_tracking_offerwall", "offerwall", "init_success", "", "", "", "", "", "");
                        // Loading starts here because loadTapjoyContent returns early until
                        // initTapjoy is set.
                        loadTapjoyContent("offerwall");
                        checkTapjoyCash();
                    }

                    @Override
                    public void onConnectFailure() {
                        Log.d("DTC2", "mediation log: offerwall: tapjoy connection failure");

                        Track.trackCounter("ad_tracking_offerwall", "offerwall", "init_fail", "", "", "", "", "", "");
                    }
                });

        } catch (Exception exception) {
            Analytics.logException(exception);
        }
    }

    private void loadTapjoyContent (String placementName) {
        if(!initTapjoy) return;

        TJPlacementListener listener = new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                Log.d("DTC2", "mediation log: offerwall: tapjoy: connection with server successful");
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.d("DTC2", "mediation log: offerwall: tapjoy: no content available - server connection failure");
                // The SDK error message goes into the ad type field, giving "tapjoy@" plus the
                // message.
                sendTapjoyOfferwallTracking("load_fail", tjError.message);
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                Log.d("DTC2", "mediation log: offerwall: tapjoy: content ready");
                sendTapjoyOfferwallTracking("load", "");
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                contentShown = true;
                Log.d("DTC2", "mediation log: offerwall: tapjoy: onContentShow " + tjPlacement  + " " + tjPlacement.getName());
                sendTapjoyOfferwallTracking("view", "");
                // Keeps the app-open ad from showing when the app resumes from the offerwall.
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("other_screens");

                Analytics.offerwallEventFor("view", "Tapjoy");
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                try {
                    Log.d("DTC2", "mediation log: offerwall: tapjoy: content dismiss");
                    sendTapjoyOfferwallTracking("close", "");
                    // A fresh request after dismissal gives the next show ready content, and the
                    // balance check picks up anything earned meanwhile.
                    requestTapjoyContent();
                    checkTapjoyCash();
                } catch (Exception exception) {
                    Analytics.logException(exception);
                }
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                // Rewards are read back by fetching the balance rather than from this callback's
                // arguments.
                checkTapjoyCash();
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
                Log.d("DTC2", "mediation log: offerwall: tapjoy: element clicked");
                sendTapjoyOfferwallTracking("click", "");
            }
        };
        Tapjoy.clearUserTags();
        // The one listener above handles every later request on this placement.
        placement = Tapjoy.getPlacement(placementName, listener);

        requestTapjoyContent();
    }

    /**
     * Runs on the main thread after the view threshold; only if content never appeared does it log
     * view_fail and request again.
     */
    private void onViewFail () {
        if (!contentShown) {
            sendTapjoyOfferwallTracking("view_fail", "");
            requestTapjoyContent();
        }
    }

    /**
     * Expects placement to be set; the call paths reach it only after a connect has created the
     * placement.
     */
    private void requestTapjoyContent () {
        placement.requestContent();
        sendTapjoyOfferwallTracking("request", "");
    }

    private void sendTapjoyOfferwallTracking(String type, String adType) {
        try {
            // E.g. a payer with purchaseDiffDay 3 on screen "home" and flow 2 gives
            // "true@3@home@2".
            String offerwallTrackingO = Mediation.mediation.gameSpecificAdmonCallback.getIsPayer() + "@" + Offerwall.getPurchaseDiffDay() + "@" + Mediation.mediation.getScreen() + "@" + Offerwall.getUserFlowForOfferwall();
            String offerwallTrackingF = String.join("@", tagNames);

            ArrayList<String> levelTags = new ArrayList<>();
            for (String tag : tagNames) {
                String[] tagSplit = tag.split("_");
                // The last "_" segment is the level, e.g. "lvl_5" gives "5";
                // MediationUtil.tryParseInt gets -1 as its fallback.
                String levelTag = tagSplit[tagSplit.length - 1];
                levelTags.add("" + MediationUtil.tryParseInt(levelTag, -1));
            }

            // An empty adType becomes "tapjoy", otherwise "tapjoy@" plus the given text.
            adType = adType.isEmpty() ? "tapjoy" : "tapjoy@" + adType;
            // The level list is sent only with load and view events.
            String trackingE = (type.equals("load") || type.equals("view")) ? String.join("@", levelTags) : "";

            Track.trackCounter("ad_tracking_offerwall", "offerwall", type, offerwallTrackingO, offerwallTrackingF, adType, trackingE, "", "");
        } catch (Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * Returns null if building the object throws.
     */
    public JSONObject getSessionFeatureInfo () {
        try {
            JSONObject tapjoySessionInfo = new JSONObject();
            tapjoySessionInfo.put("tapjoyOfferwallVariant", Mediation.mediation.gameSpecificAdmonCallback.getExperimentVariant( "admon_offerwall_tapjoy" ));
            return tapjoySessionInfo;
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return null;
    }

    public boolean hasTapjoyOfferWall () {
        return initTapjoy && placement != null && placement.isContentReady();
    }

    public void init () {
        initializeTapjoy();
    }

    public void showTapjoyOfferWall() {
        // Does nothing before connecting, so no tracking or pause flag is set either.
        if(!initTapjoy) return;

        Log.d("DTC2", "mediation log: offerwall: tapjoy show attempt");
        checkTapjoyCash();
        sendTapjoyOfferwallTracking("view_request", "");

        // Marks the app as paused for an ad before the offerwall takes the screen.
        Mediation.getMediationInstance().setIsAdAppPause(true, "-1");
        contentShown = false;
        placement.showContent();

        if(Offerwall.getOfferwallThresholdForView() != -1) {
            // Seconds become milliseconds, e.g. a threshold of 10 waits 10000 ms.
            long threshold = TimeUnit.SECONDS.toMillis(Offerwall.getOfferwallThresholdForView());
            // Count the view as failed if the content has not shown once the threshold passes
            Mediation.mediation.getMActivity().runOnUiThread(() -> new Handler().postDelayed(this::onViewFail, threshold));
        }
    }

    public void updateTags(String tags) {
        if(tags == null || tags.isEmpty()) return;

        Tapjoy.clearUserTags();
        tagNames.clear();
        // Tags are colon-separated, so "a:b" adds two tags. Both tagNames and the SDK tags are
        // replaced on every call.
        for (String tag : tags.split(":")) {
            Tapjoy.addUserTag(tag);
            tagNames.add(tag);
        }
        Log.d("DTC2", "mediation log: offerwall: Tapjoy - all tags - " + Tapjoy.getUserTags());

        // Before connecting the tags are only stored; after, any open content is dismissed and new
        // content requested with the new tags.
        if(initTapjoy) {
            TJPlacement.dismissContent();
            requestTapjoyContent();
        }
    }

    /**
     * Reads the outer tagNames and Offerwall's static settings to attach the same tracking fields
     * to balance updates.
     */
    private class CustomCurrencyBalanceListener implements TJGetCurrencyBalanceListener {

        @Override
        public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
            try {
                String offerwallTrackingO = Mediation.mediation.gameSpecificAdmonCallback.getIsPayer() + "@" + Offerwall.getPurchaseDiffDay() + "@" + Mediation.mediation.getScreen() + "@" + Offerwall.getUserFlowForOfferwall();
                String offerwallTrackingF = String.join("@", tagNames);

                JSONObject params = new JSONObject();
                // The balance is sent as a string, e.g. 25 becomes "25".
                params.put("amount", "" + balance);
                params.put("trackO", offerwallTrackingO);
                params.put("trackF", offerwallTrackingF);

                Mediation.mediation.gameSpecificAdmonCallback.makeGameCall("admonOfferwallObj", "updateTapjoyCash", params.toString());

                // Only a positive balance sends updateOfferwallUserData to Flutter; zero still
                // updates the game.
                if(balance > 0) {
                    JSONObject updateOfferwallUserDataCall = Mediation.mediation.getBaseParamsForDartCall("updateOfferwallUserData", null);
                    FlutterBridge.sendDataToFlutterModule(updateOfferwallUserDataCall.toString(), false);
                }
            } catch (Exception e) {
                Log.d("DTC2", "Mediation log: offerwall: exception while sending tapjoy cash grant tracking " + e.getMessage());
                Analytics.logException(e);
            }
        }

        @Override
        public void onGetCurrencyBalanceResponseFailure(String error) {
            Log.d("DTC2", "mediation log: offerwall: Tapjoy error " + error);
            // The error text lands in the ad type field as "tapjoy@" plus the error.
            sendTapjoyOfferwallTracking("tapjoy_cash_grant_fail", error);
        }
    }
}
