/*
 * Decides whether the banner load-fail retry feature is active and owns the delay settings it
 * uses. initialize checks the game's switch, picks the control or variant runtime string by
 * experiment variant, and parses it into the runtime object. It enables the feature only when the
 * user's calendar day count reaches the runtime's minimum. Every step reads the callback from the
 * Mediation singleton, so that instance and its callback must exist before initialize runs.
 */
package in.mellavo.admon.src.admonNetwork.max.features.banner.loadFailRetry;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;

public class BannerLoadFailRetry
{
    private final BannerLoadFailRetryRuntime bannerLoadFailRetryRuntime;

    private boolean isFeatureEnabled = false;


    public BannerLoadFailRetry()
    {
        this.bannerLoadFailRetryRuntime = new BannerLoadFailRetryRuntime();
    }

    private boolean loadRuntime()
    {   String controlRuntimeData = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData("admon_banner_retry_var1");
        String varRuntimeData = Mediation.getMediationInstance().gameSpecificAdmonCallback.getRuntimeData("admon_banner_retry_var2");

        // Both strings must be valid even though only one is used.
        if( !MediationUtil.isStringValid(controlRuntimeData) ||
                !MediationUtil.isStringValid(varRuntimeData))
            return false;

        int banner_retry_variant = Mediation.getMediationInstance().gameSpecificAdmonCallback.getExperimentVariant("admon_banner_retry_new");
        String finalRuntimeData = "";

        // Variant 1 takes the first string and variant 2 the second. Any other variant leaves the
        // empty string, which splits into one field and fails the runtime's five-field check.
        switch (banner_retry_variant) {
            case 1:
                finalRuntimeData = controlRuntimeData;
                break;
            case 2:
                finalRuntimeData = varRuntimeData;
                break;

        }
        return bannerLoadFailRetryRuntime.loadRuntime(finalRuntimeData);
    }

    private void updateEligibility()
    {   int currentDiff = Mediation.getMediationInstance().gameSpecificAdmonCallback.getCalendarDayOfUser();
        // Example: with minDiff 3, a user on calendar day 2 stays disabled and a user on day 3 is
        // enabled.
        if( currentDiff < bannerLoadFailRetryRuntime.minDiff )
        {   Log.d("DTC2", "mediation log: max: feature: banner: retry: feature not enabled " + currentDiff);
            return;
        }

        this.isFeatureEnabled = true;
        Log.d("DTC2", "mediation log: max: feature: banner: retry: feature enabled" );
    }




    public boolean isFeatureEnabled()
    {
        return isFeatureEnabled;
    }

    public void initialize()
    {   if( !Mediation.getMediationInstance().gameSpecificAdmonCallback.getIsBannerLoadFailRetryEnabled() )
        {   Log.d("DTC2", "mediation log: max: feature: banner: retry: feature switch is off or callback is null");
            return;
        }

        // A failed parse skips the eligibility check, so the feature stays disabled.
        boolean loadRuntimeStatus = loadRuntime();
        if(!loadRuntimeStatus)
            return;

        updateEligibility();
    }

    public BannerLoadFailRetryRuntime getBannerLoadFailRetryRuntime() {
        return bannerLoadFailRetryRuntime;
    }
}
