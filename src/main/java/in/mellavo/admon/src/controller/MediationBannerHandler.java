/*
 * Handles banner requests for the controller layer by passing the single BANNER unit with type
 * code 2 to the shared DecisionMaker for availability, showing and hiding. It also relays Flutter
 * banner show and hide calls along with the mediation activity. Each show sets a pending flag and
 * sends a debug tracking event that describes MAX readiness and banner state. The flag stays set
 * until sendShowStatusTracking is called with hideTracking true, so later calls keep reporting.
 */
package in.mellavo.admon.src.controller;

import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.model.DecisionMaker;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterViewActivity;

public class MediationBannerHandler {

    private final Mediation mediation;
    private final DecisionMaker decisionMaker;
    /**
     * Set by each show and cleared only through sendShowStatusTracking(true); while it is set,
     * every sendShowStatusTracking call sends an event.
     */
    private boolean showTrackingPending = false;

    /**
     * Only stored and read through its getter and setter; nothing in this class acts on it.
     */
    private boolean showFlutterBanner = false;

    /* constructor to initialise the mediation variable */
    public MediationBannerHandler(Mediation mediation) {
        this.mediation = mediation;
        decisionMaker = DecisionMaker.getInstance();
    }

    /* get ad unit names based on feature switches */
    private String getEligibleAdUnitNames() {
        return "BANNER";
    }

    public void addBannerToFlutterView() {
        decisionMaker.addBannerToFlutterView(mediation.getMActivity(true));
    }

    public boolean getShouldShowFlutterBanner() {
        return showFlutterBanner;
    }

    protected boolean hideBanner() {
        if(mediation.getMediationInitPending())
            return false;

        boolean ret = decisionMaker.hideBanner();
        return ret;
    }

    protected boolean isAnyAdAvailable(boolean fromServer) {
        if(mediation.getMediationInitPending())
            return false;


        String adUnitNames = getEligibleAdUnitNames();
        boolean available = decisionMaker.isAnyAdUnitAvailable(adUnitNames, 2);
        return available;
    }

    /**
     * Builds extraInfo as four @-separated flags plus a trailing @, in this order: units computed,
     * MAX init complete, a banner available, a banner load in progress, for example
     * "True@True@False@True@". The availability flag is also sent as its own field. Errors are
     * logged rather than thrown.
     */
    public void sendShowStatusTracking(boolean hideTracking) {
        try {
            if (showTrackingPending) {
                MaxAds maxAds = MaxAds.getInstance();
                String availMax = "False";
                String availFlutter = "False";
                String extraInfo = "";
                if (maxAds.getAdUnitsComputed()) {
                    extraInfo += "True";
                } else {
                    extraInfo += "False";
                }
                if (maxAds.getMaxInitComplete()) {
                    extraInfo += "@True";
                } else {
                    extraInfo += "@False";
                }
                if (maxAds.getMaxMediationBannerHandler().isAnyBannerAvailable()) {
                    availMax = "True";
                } else {
                    availMax = "False";
                }
                extraInfo += "@" + availMax;

                if (maxAds.getMaxMediationBannerHandler().isAnyBannerLoadInProgress()) {
                    availFlutter = "True";
                } else {
                    availFlutter = "False";
                }
                extraInfo += "@" + availFlutter + "@";
                Track.trackCounter("ad_tracking_debug", "BANNER",  "show_status", "", availMax, extraInfo, "", "", "");
            }
            // Clearing happens after the event is sent, so a hide call still reports once if a
            // show left the flag pending.
            if (hideTracking) {
                showTrackingPending = false;
            }
        } catch (Exception e) {
           Analytics.logException(e);
        }
    }

    public void setShouldShowFlutterBanner(boolean shouldShowFlutterBanner) {
        this.showFlutterBanner = shouldShowFlutterBanner;
    }


    protected boolean showAnyAdAvailable() {
        String[] adUnitNames = {getEligibleAdUnitNames()};
        // The flag is set before the show call so the tracking below fires; the check after the
        // show is true unless sendShowStatusTracking(true) runs during that call.
        showTrackingPending = true;
        boolean isAnyAdUnitAvailable = decisionMaker.showAnyAdUnitAvailable(adUnitNames, 2);
        if (showTrackingPending) {
            sendShowStatusTracking(false);
        }
        return isAnyAdUnitAvailable;
    }

    protected boolean showOrHideFlutterBanner(String showBanner) {
        // Only the exact string "true" shows the banner, and any other value, including "TRUE",
        // hides it.
        FlutterViewActivity.showOrHideBanner(showBanner.equals("true"));
        return true;
    }

    public void showOrHideFlutterBanner(boolean shouldShowFlutterBanner) {
        decisionMaker.showOrHideFlutterBanner(mediation.getMActivity(true), shouldShowFlutterBanner);
    }
}
