/*
 * Gates the app-open ad unit caching feature. init checks the game's switch, then has the owned
 * runtime object parse its tuning values. The feature is marked eligible only if that parse
 * succeeds. Callers read the flag and the runtime through getters, and can override the flag with
 * the setter.
 */
package in.mellavo.admon.src.admonNetwork.max.features.appOpen.caching;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;

public class AppOpenAdUnitCaching
{   private final AppOpenAdUnitCachingRuntime appOpenAdUnitCachingRuntime;
    private final Mediation mediation;
    private boolean featureEligibility = false;

    public AppOpenAdUnitCaching(Mediation mediation)
    {   this.mediation = mediation;

        this.appOpenAdUnitCachingRuntime = new AppOpenAdUnitCachingRuntime();

    }


    private void updateUserEligibility()
    {   // load runtime
        // A failed load returns before the flag is set, so eligibility stays false.
        boolean runtimeLoadSuccess = appOpenAdUnitCachingRuntime.loadRuntime(mediation);
        if(!runtimeLoadSuccess) 
            return;

        this.featureEligibility = true;
        Log.d("DTC2", "mediation log: max: feature: multiple appOpen: feature enable");
    }


    // GETTERS AND SETTERS
    public boolean getFeatureEligibility()
    {
        return this.featureEligibility;
    }

    public void setFeatureEligibility(boolean featureEligibility)
    {
        this.featureEligibility = featureEligibility;
    }

    public AppOpenAdUnitCachingRuntime getAppOpenCachingRuntime() {
        return appOpenAdUnitCachingRuntime;
    }


    public void init()
    {   if( mediation.gameSpecificAdmonCallback != null &&
                mediation.gameSpecificAdmonCallback.getIsAppOpenCachingEnabled())
            updateUserEligibility();
    }
}
