/*
 * Holds the banner retry timing values and replaces them from one colon-separated string of five
 * integers: minimum day count, start delay, retry delay, not-shown retry delay and show-fail retry
 * delay. The defaults apply until loadRuntime succeeds.
 */
package in.mellavo.admon.src.admonNetwork.max.features.banner.loadFailRetry;

import android.util.Log;

import in.mellavo.common.Analytics;

public class BannerLoadFailRetryRuntime
{
    /**
     * BannerLoadFailRetry compares minDiff with the user's calendar day count; the default of 0
     * admits any non-negative count.
     */
    public int minDiff = 0;
    public int bannerStartDelay = 15;
    public int bannerRetryDelay = 5;
    public int bannerNotShownRetryDelay = 30;
    public int bannerShowFailRetryDelay = 30;


    public BannerLoadFailRetryRuntime()
    {

    }

    /**
     * At least five fields are needed and extra fields are ignored; for example, "2:15:5:30:30"
     * sets all five. A null string or a non-integer field throws inside the try and returns false,
     * and fields parsed before the failure stay overwritten.
     */
    public boolean loadRuntime(String runtimeData)
    {   // load runtime, if valid
        try
        {   String[] splitRuntime = runtimeData.split(":");
            if( splitRuntime.length < 5 )
                return false;


            this.minDiff = Integer.parseInt(splitRuntime[0]);
            this.bannerStartDelay = Integer.parseInt(splitRuntime[1]);
            this.bannerRetryDelay = Integer.parseInt(splitRuntime[2]);
            this.bannerNotShownRetryDelay = Integer.parseInt(splitRuntime[3]);
            this.bannerShowFailRetryDelay = Integer.parseInt(splitRuntime[4]);

            Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: minDiff " + this.minDiff );
            Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: bannerStartDelay " + this.bannerStartDelay );
            Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: bannerRetryDelay " + this.bannerRetryDelay );
            Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: bannerNotShownRetryDelay " + this.bannerNotShownRetryDelay );
            Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: bannerShowFailRetryDelay " + this.bannerShowFailRetryDelay );

            return true;
        }
        catch (Exception e)
        {   Log.d("DTC2","mediation log: max: feature: banner: retry: runtime: exception while parsing caching runtime " + e.getMessage() );
            Analytics.logException(e);

            return false;
        }
    }
}
