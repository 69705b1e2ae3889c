/*
 * Holds back ad mediation SDK initialization on a first launch until the player nears the puzzle
 * where ads start, then releases it once that condition stops holding. initialize picks the
 * variant, loads nValue and pspnFlow into AdsSdkInitDelayRuntime and enables the feature. The game
 * then feeds the puzzle number, the ads start puzzle and rewarded-video attempts through the
 * setters. checkAdsSdkInitDelay reads shouldDelayAdsInit and, once it returns false, finishes any
 * pending config load and init on the Mediation singleton.
 */
package in.mellavo.admon.src.feature.adsSdkInitDelay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.admon.src.xpromo.XpromoVideos;
import in.mellavo.common.Track;

import java.util.concurrent.TimeUnit;

public class AdsSdkInitDelay {
    private final AdsSdkInitDelayRuntime adsSdkInitDelayRuntime;
    private int experimentVariant = 0;
    private boolean isFeatureEnabled = false;
    private int puzzleNumber = 1;
    /**
     * Stays -1 until setAdsStartPuzzle runs; any negative value makes the puzzle test in
     * shouldDelayAdsInit pass, so the delay then depends only on the other conditions.
     */
    private int minAdsStartPuzzle = -1;
    /**
     * Once this is true, shouldDelayAdsInit returns false whatever the puzzle number.
     */
    private boolean rewardedVideoAttempted = false;
    private boolean canShowPspnAd = false;

    public AdsSdkInitDelay(){
        adsSdkInitDelayRuntime = new AdsSdkInitDelayRuntime();
    }

    /**
     * The feature is enabled only for a nonzero variant on the first launch, and nothing here sets
     * it back to false.
     */
    private void updateEligibility(){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: updateEligibility");
        if (experimentVariant == 0){
            return;
        }
        boolean isFirstLaunch = Mediation.getInstance().gameSpecificAdmonCallback.getFirstLaunch();
        if (!isFirstLaunch){
            return;
        }
        isFeatureEnabled = true;
    }

    public void checkAdsSdkInitDelay(){
        Mediation mediation = Mediation.getInstance();
        boolean shouldDelay = mediation.getFeatureController().getAdsSdkInitDelay().shouldDelayAdsInit();
        // While the delay still applies nothing below runs, and a later call, for example from
        // updateAdsSdkInitDelayParameters, re-evaluates it.
        if (shouldDelay){
            return;
        }

        if (mediation.getDartConfigLoadedPending()) {
            mediation.mediationDartConfigLoaded();

            if (mediation.getConsentStatusFlag())
                Mediation.grantConsents();
            else
                Mediation.revokeConsents();

            // Ten seconds after the config step, the init-attempted and config-attempted flags are
            // cleared and default SDK init runs on the main thread.
            final long delay = TimeUnit.SECONDS.toMillis(10L); // 10 sec
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(()-> {
                mediation.setMediationInitAttempted(false);
                mediation.setDartConfigLoadedAttempted(false);
                Mediation.initMediationSdkDefault();
            },delay);

            String eventName = "init_callback";
            String key1 = "" + mediation.getFeatureController().getAdsSdkInitDelay().getPuzzleNumber();
            String key2 = "success";
            String key3 = "";
            // The difference between the current timestamp and the recorded init attempt timestamp
            // is tracked together with the current puzzle number.
            String key4 = "" + (MediationUtil.getCurrentTimestamp() - mediation.getMediationInitAttemptTimestamp());
            String key5 = "";
            String key6 = "";
            Track.trackCounter("ad_tracking_max", "ads_sdk_init", eventName, key1, key2, key3, key4, key5, key6);
        }
        // Checked separately from the config branch, so a pending init starts as soon as the delay
        // ends even when no config load was pending.
        if (mediation.getMediationInitPending()) {
            Mediation.initMediation();
        }
    }

    public boolean getCanShowPspnAd(){
        return canShowPspnAd;
    }

    public boolean getPspnFlowSwitch(){
        return adsSdkInitDelayRuntime.pspnFlow == 1;
    }

    public int getPuzzleNumber(){
        return puzzleNumber;
    }

    public void initialize(int variant){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: init");
        // Variant 0 leaves the feature disabled and the runtime at its defaults.
        if (variant == 0){
            return;
        }
        experimentVariant = variant;

        loadRuntime();
        updateEligibility();
    }

    public boolean isFeatureEnabled(){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: isFeatureEnabled");
        return isFeatureEnabled;
    }

    public void loadRuntime(){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: loadRuntime: variant - "+experimentVariant);
        String runtimeVar1 = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_ads_sdk_init_var1");
        String runtimeVar2 = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_ads_sdk_init_var2");
        // Both runtime keys must be valid even though only one is used; otherwise the defaults
        // nValue 2 and pspnFlow 1 stay.
        if (!MediationUtil.isStringValid(runtimeVar1) || !MediationUtil.isStringValid(runtimeVar2)) {
            return;
        }
        String runtimes = "";
        // Any variant other than 1 or 2 passes an empty string, which the runtime parser ignores.
        switch (experimentVariant){
            case 1:
                runtimes = runtimeVar1;
                break;
            case 2:
                runtimes = runtimeVar2;
                break;
            default:
                break;
        }
        adsSdkInitDelayRuntime.loadRuntime(runtimes);
    }

    public void setAdsStartPuzzle(int adsStartPuzzle){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: setAdsStartPuzzle - "+adsStartPuzzle);
        minAdsStartPuzzle = adsStartPuzzle;
    }

    public void setCanShowPspnAd(boolean canShowPspnAd){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: setCanShowPspnAd - "+canShowPspnAd);
        this.canShowPspnAd = canShowPspnAd;
    }

    public void setPspnFlowSwitch(int pspnFlowVal){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: setPspnFlowSwitch - "+pspnFlowVal);
        adsSdkInitDelayRuntime.pspnFlow = pspnFlowVal;
    }

    public void setPuzzleNumber(int puzzle){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: setPuzzleNumber - "+puzzle);
        puzzleNumber = puzzle;
    }

    public void setRewardedVideoAttempted(boolean attempted){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: setRewardedVideoAttempted - "+attempted);
        rewardedVideoAttempted = attempted;
    }

    /**
     * Delays while the feature is on, the puzzle is more than nValue below the ads start puzzle,
     * no rewarded video was attempted and init isn't done. For example, with minAdsStartPuzzle 10
     * and nValue 2, puzzle 7 delays (7 < 8) but puzzle 8 does not.
     */
    public boolean shouldDelayAdsInit(){
        Log.d("DTC2", "mediation log: max: feature: Ads Sdk Init Delay: shouldDelayAdsInit - "+isFeatureEnabled() + " - " + (minAdsStartPuzzle < 0 || puzzleNumber < minAdsStartPuzzle - adsSdkInitDelayRuntime.nValue) + " - " + !rewardedVideoAttempted);
        return isFeatureEnabled()  && (minAdsStartPuzzle < 0 || puzzleNumber < minAdsStartPuzzle - adsSdkInitDelayRuntime.nValue) && !rewardedVideoAttempted && !Mediation.getInstance().getMediationInitDone();
    }

    /**
     * Does nothing unless the feature is enabled. Otherwise it stores the ads start puzzle, starts
     * cross-promo videos once when the pspn flow switch is 1, and re-runs the delay check.
     */
    public void updateAdsSdkInitDelayParameters(int minAdsStartPuzzle, String regionlessXpromoCacheUrl, String neonpopXpromoCacheUrl, boolean autoCache){
        Mediation mediation = Mediation.getInstance();
        boolean adsSdkInitDelayEligible = mediation.getFeatureController().getAdsSdkInitDelay().isFeatureEnabled();
        if (!adsSdkInitDelayEligible){
            return;
        }

        mediation.getFeatureController().getAdsSdkInitDelay().setAdsStartPuzzle(minAdsStartPuzzle);
        if (mediation.getFeatureController().getAdsSdkInitDelay().getPspnFlowSwitch() && !XpromoVideos.getInstance().isInitialized()) {
            XpromoVideos.getInstance().init(regionlessXpromoCacheUrl, neonpopXpromoCacheUrl, autoCache);
        }
        checkAdsSdkInitDelay();
    }
}
