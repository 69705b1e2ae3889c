/*
 * Closes interstitial (format 1) and rewarded video (format 3) ads early by starting the app's
 * launcher activity once an ad has run for a configured number of seconds. initialize has
 * ForceCloseAdsRuntime parse two runtime strings, decides for each format whether the user
 * qualifies, and picks a close time from the cohort buckets. It then downloads and loads a JSON of
 * allowed network names through the download callbacks. Each displayed ad that qualifies arms two
 * delayed tasks, one approving the grant and one marking the timer, and the ad closes only when
 * both have run while it is unclicked and the app is paused.
 */
package in.mellavo.admon.src.feature.forceCloseAds;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.DownloadManagerCallbacks;
import in.mellavo.admon.src.supplemental.DownloadManagerUtil;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class ForceCloseAds implements DownloadManagerCallbacks {

    /**
     * Handler() binds to the looper of the thread that builds this object, so both runnables run
     * on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * The fields below are per-ad flags that closeCurrentAd reads; onAppResume clears them between
     * ads.
     */
    private boolean isAdClicked = false;
    /**
     * itSwitch and rvSwitch become true only after the matching update*Eligibility check passes.
     */
    private boolean itSwitch = false;
    private boolean rvSwitch = false;
    private int itForceCloseTime = 0;
    private int rvForceCloseTime = 0;
    public boolean forceCloseRvInIt = false;
    private boolean grantApproved = false;
    private boolean didForceCloseAd = false;
    private boolean onForceCloseTimerReached = false;
    private List<String> itEnabledNetworks = new ArrayList<>();
    private List<String> rvEnabledNetworks = new ArrayList<>();
    /**
     * didForceCloseAd is set by a successful close and is cleared only through
     * resetDidForceCloseAd, not by onAppResume.
     */
    public boolean getDidForceCloseAd(){ return didForceCloseAd; }
    public void resetDidForceCloseAd(){ didForceCloseAd = false; }
    private final ForceCloseAdsRuntime forceCloseAdsRuntime = new ForceCloseAdsRuntime();

    public void initialize(){
        // Both runtime values must be valid strings, or the feature stays off with both switches
        // false.
        String isContRuntime = Mediation.mediation.gameSpecificAdmonCallback.getRuntimeData("admon_force_close_ads_cont");
        String isVarRuntime = Mediation.mediation.gameSpecificAdmonCallback.getRuntimeData("admon_force_close_ads_var");

        if(!MediationUtil.isStringValid(isContRuntime) || !MediationUtil.isStringValid(isVarRuntime)) return;

        // Joining with "##" puts the first string at section index 0 and the second at index 1;
        // updateNetworkNames later maps those indices to the "cont" and "var" JSON keys.
        forceCloseAdsRuntime.loadRuntimes(isContRuntime + "##" + isVarRuntime);

        String isPayer = Mediation.mediation.gameSpecificAdmonCallback.getIsPayer();
        int calendarDay = Mediation.mediation.gameSpecificAdmonCallback.getCalendarDayOfUser();

        updateItEligibility(isPayer, calendarDay);
        updateRvEligibility(isPayer, calendarDay);
        // The download is asynchronous; network lists stay empty until onFileDownloadSuccess and
        // then onFileLoadSuccess run.
        DownloadManagerUtil.downloadJsonFile(Mediation.mediation.getMActivity(), getForceCloseConfigURL(), "force_close_network_names.json", this);
    }

    public void onAdDisplayed(int adformat, String adNetwork, boolean onFullScreenContentOpen, boolean isRvInIt){
         // An ad flagged as a rewarded video shown inside an interstitial is skipped unless the
         // matched interstitial runtime section enabled that case.
         if(isRvInIt && !forceCloseRvInIt) return;
        // ad format 1 is interstitial, 3 is rewarded video
        boolean isAdEligibleForForceClose =(adformat == 1) && itSwitch &&
                            (forceCloseAdsRuntime.getItEnabledNetworks().equalsIgnoreCase("all") ||
                                    itEnabledNetworks.contains(adNetwork));
        isAdEligibleForForceClose = isAdEligibleForForceClose ||
                (adformat == 3) && rvSwitch &&
                            (forceCloseAdsRuntime.getRvEnabledNetworks().equalsIgnoreCase("all") ||
                                    rvEnabledNetworks.contains(adNetwork));

        if(isAdEligibleForForceClose){
            Log.d("DTC2", "mediation log: ForceClose: ad eligible for force close");

            // For full-screen content the grant waits 15000 ms; otherwise it is approved at once,
            // so only the close timer still has to run.
            if(onFullScreenContentOpen){
                handler.postDelayed(onGrantApprovedRunnable, 15000);
            }else{
                grantApproved = true;
            }

            long time;
            if(adformat == 1){
                time = itForceCloseTime;
            }else{
                time = rvForceCloseTime;
            }
            Log.d("DTC2", "mediation log: ForceClose: closing ad in " + time + " seconds");
            // time is a long, so the product is computed in long; for example, a close time of 20
            // gives a delay of 20000 ms.
            handler.postDelayed(closeCurrentAdRunnable, time * 1000);
        }
    }

    /**
     * Returning to the app cancels both pending tasks and clears the per-ad flags, so an ad left
     * before its timer is never closed afterwards.
     */
    public void onAppResume(){
        handler.removeCallbacks(onGrantApprovedRunnable);
        handler.removeCallbacks(closeCurrentAdRunnable);
        isAdClicked = false;
        onForceCloseTimerReached = false;
        grantApproved = false;
    }

    /**
     * A click blocks the close in closeCurrentAd until onAppResume clears the flag.
     */
    public void onAdClicked(){
        if(!isFeatureStarted()) return;
        isAdClicked = true;
    }

    public void onGrantApproved(){
        // Returns early only when the app is not paused by an ad and neither switch is on.
        if (!Mediation.mediation.getIsAdAppPause() && !isFeatureStarted()) {
            return;
        }
        grantApproved = true;
        closeCurrentAd();
    }

    public boolean isFeatureStarted(){
        return itSwitch || rvSwitch;
    }

    public ForceCloseAds(){}

    /**
     * Leaves itSwitch false when the runtime switch is off, the payer flag does not match, or the
     * bucket and time lists differ in length. The length check keeps every index i valid in both
     * lists inside updateForceCloseTime.
     */
    private void updateItEligibility(String isPayer, int calendarDay){
        if(!forceCloseAdsRuntime.getItSwitch()){
            Log.d("DTC2", "mediation log: ForceClose: user not eligible for IT force close ads");
            return;
        }
        if(!MediationUtil.getPayerFlagEligibility(forceCloseAdsRuntime.getItPayerFlag(), isPayer)){
            Log.d("DTC2", "mediation log: ForceClose: user payer flag is not eligible for force close IT ads");
            return;
        }
        List<Integer> itCohortBucket = forceCloseAdsRuntime.getItCohortBucket();
        List<Integer> itForceCloseTime = forceCloseAdsRuntime.getItForceCloseTime();

        if(itCohortBucket.size() != itForceCloseTime.size()) {
            Log.d("DTC2", "mediation log: ForceClose: wrong values in runtime");
            return;
        }

        Log.d("DTC2", "mediation log: ForceClose: Enabled for IT");

        itSwitch = true;
        // The rewarded-video-inside-interstitial flag is copied only when the user qualifies for
        // interstitial force close.
        forceCloseRvInIt = forceCloseAdsRuntime.getForceCloseRvInIt();
        this.itForceCloseTime = updateForceCloseTime(itCohortBucket, itForceCloseTime, calendarDay);
    }

    /**
     * Mirrors updateItEligibility for rewarded video, using the video half of the runtime.
     */
    private void updateRvEligibility(String isPayer, int calendarDay){
        if(!forceCloseAdsRuntime.getRvSwitch()){
            Log.d("DTC2", "mediation log: ForceClose: user not eligible for RV force close ads");
            return;
        }
        if(!MediationUtil.getPayerFlagEligibility(forceCloseAdsRuntime.getRvPayerFlag(), isPayer)){
            Log.d("DTC2", "mediation log: ForceClose: user payer flag is not eligible for force close RV ads");
            return;
        }
        List<Integer> rvCohortBucket = forceCloseAdsRuntime.getRvCohortBucket();
        List<Integer> rvForceCloseTime = forceCloseAdsRuntime.getRvForceCloseTime();

        if(rvCohortBucket.size() != rvForceCloseTime.size()) {
            Log.d("DTC2", "mediation log: ForceClose: wrong values in runtime");
            return;
        }

        Log.d("DTC2", "mediation log: ForceClose: Enabled for RV");

        rvSwitch = true;
        this.rvForceCloseTime = updateForceCloseTime(rvCohortBucket, rvForceCloseTime, calendarDay);
    }

    // Falls back to the first bucket's time when no cohort bucket matches
    private int updateForceCloseTime(List<Integer> cohortBucket, List<Integer> forceCloseTime, int calendarDay){
        int adForceCloseTime = forceCloseTime.get(0);
        for(int i = cohortBucket.size()-1; i >= 0; i--){
            if(MediationUtil.isUserCohortEligible(cohortBucket.get(i), calendarDay)){
                adForceCloseTime = forceCloseTime.get(i);
                break;
            }
        }
        return adForceCloseTime;
    }

    /**
     * The URL is built from the game id and environment, and its file name matches the one
     * downloaded in initialize and loaded in onFileDownloadSuccess.
     */
    private String getForceCloseConfigURL(){
        return "https://runtime-config.example/core_web/runtime/"+ Mediation.mediation.gameSpecificAdmonCallback.getGameId()
                +"/" + Mediation.mediation.gameSpecificAdmonCallback.getEnvironment()
                +"/force_close_network_names.json";
    }

    /**
     * Called by both runnables and onGrantApproved; it acts only on the call where all four
     * conditions first hold. For example, if the timer runs at 10 s and the grant at 15 s, the 10
     * s call does nothing and the 15 s call closes the ad.
     */
    private void closeCurrentAd(){
        Log.d("DTC2", "mediation log: ForceClose: closing current ad " +
                "isAdClicked: " + isAdClicked + " isAppPause: " + Mediation.mediation.getIsAdAppPause() +
                " grantApproved: " + grantApproved + " onForceCloseTimeReached: " + onForceCloseTimerReached);

        if (!isAdClicked && Mediation.mediation.getIsAdAppPause() && grantApproved && onForceCloseTimerReached) {
            try{
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK; the MAIN action and LAUNCHER category target the app's
                // entry activity, AppActivity.
                Intent intent = new Intent(Mediation.mediation.getMActivity().getApplicationContext(), AppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                Mediation.mediation.getMActivity().getApplicationContext().startActivity(intent);

                Log.d("DTC2", "mediation log: ForceClose: Ad is closed");
                didForceCloseAd = true;
                // Clearing both flags stops a later runnable from closing again before onAppResume
                // resets state.
                grantApproved = false;
                onForceCloseTimerReached = false;
            }catch(Exception e){
                Log.d("DTC2", "mediation log: ForceClose: Error while force closing ad");
                Analytics.logException(e);
            }
        }
    }

    /**
     * Sets the grant half of the close condition when the 15000 ms delay from onAdDisplayed ends.
     */
    private final Runnable onGrantApprovedRunnable = new Runnable() {
        @Override
        public void run() {
            grantApproved = true;
            closeCurrentAd();
        }
    };

    /**
     * Sets the timer half of the close condition when the configured close time ends.
     */
    private final Runnable closeCurrentAdRunnable = new Runnable() {
        @Override
        public void run() {
            onForceCloseTimerReached = true;
            closeCurrentAd();
        }
    };

    /**
     * The matched section index selects the JSON key: 0 reads "cont", 1 reads "var", and -1 skips
     * that format. Only keys whose value equals the Integer 1 are added, so a string "1" would not
     * match. Entries are appended to the existing lists, and an exception keeps whatever was added
     * before it.
     */
    private void updateNetworkNames(JSONObject forceCloseJson){
        try
        {
            if(forceCloseAdsRuntime.getInterstitialRuntimeVariant() != -1 &&
                    forceCloseAdsRuntime.getItSwitch() && forceCloseJson.has("interstitials")){
                JSONObject interstitials = forceCloseJson.getJSONObject("interstitials");
                String var = "";
                if(forceCloseAdsRuntime.getInterstitialRuntimeVariant() == 0) var = "cont";
                else if(forceCloseAdsRuntime.getInterstitialRuntimeVariant() == 1) var = "var";

                if(interstitials.has(var)){
                    JSONObject network_names = interstitials.getJSONObject(var);

                    Iterator<String> keys = network_names.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        if(network_names.get(key).equals(1)){
                            itEnabledNetworks.add(key);
                        }
                    }
                }
            }
            if(forceCloseAdsRuntime.getVideoRuntimeVariant() != -1 &&
                    forceCloseAdsRuntime.getRvSwitch() && forceCloseJson.has("videos")){
                JSONObject videos = forceCloseJson.getJSONObject("videos");
                String var = "";
                if(forceCloseAdsRuntime.getVideoRuntimeVariant() == 0) var = "cont";
                else if(forceCloseAdsRuntime.getVideoRuntimeVariant() == 1) var = "var";

                if(videos.has(var)){
                    JSONObject network_names = videos.getJSONObject(var);

                    Iterator<String> keys = network_names.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        if(network_names.get(key).equals(1)){
                            rvEnabledNetworks.add(key);
                        }
                    }
                }
            }
            Log.d("DTC2", "mediation log: ForceClose: Network names for IT " + itEnabledNetworks);
            Log.d("DTC2", "mediation log: ForceClose: Network names for RV " + rvEnabledNetworks);
        }
        catch(Exception e)
        {
            Log.d("DTC2", "mediation log: ForceClose: Error while getting the values for IT and RV network names");
        }
    }

    @Override
    public void onFileDownloadSuccess() {
        Track.trackCounter("ad_tracking_debug", "json_download_status", "true",
                "", "", "force_close",
                "", "", "");

        // The saved file is loaded only if at least one format qualified, since the network lists
        // matter only then.
        if(itSwitch || rvSwitch)
            DownloadManagerUtil.loadJsonFile(Mediation.mediation.getMActivity(), "force_close_network_names.json", this);
    }

    @Override
    public void onFileDownloadFailure() {
        Track.trackCounter("ad_tracking_debug", "json_download_status", "false",
                "", "", "force_close",
                "", "", "");
    }

    @Override
    public void onFileLoadSuccess(JSONObject callbackData) {
        updateNetworkNames(callbackData);
    }

    @Override
    public void onFileLoadFailure() {

    }
}
