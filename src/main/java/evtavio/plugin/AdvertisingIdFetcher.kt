package evtavio.plugin

import android.content.Context
import com.evtavio.sdk.init.EvtavioInstance
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException

/*
 Fetch the advertising id from google play services.
 */
class AdvertisingIdFetcher(private val context: Context): Thread()
{

    /**
     * This is a blocking Play services call, so keep it off the main thread, as run() does through
     * start().
     */
    fun fetchAdvertisingId(context: Context): String
    {
        try
        {
            val adInfo: AdvertisingIdClient.Info? = AdvertisingIdClient.getAdvertisingIdInfo(context)
            return adInfo?.id!!
        }
        catch (e: IOException)
        {

        }
        catch (e: GooglePlayServicesAvailabilityException)
        {

        }
        catch (e: GooglePlayServicesNotAvailableException)
        {

        }

        // Any of the caught failures yields NOT_FOUND instead of throwing.
        return EvtavioInstance.NOT_FOUND
    }

    override fun run()
    {
        // Writes the shared id from this worker thread, so readers see the previous value until it
        // finishes.
        EvtavioInstance.advertising_id = fetchAdvertisingId(this.context)
    }
}
