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
            adInfo?.id?.let { return it }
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
        // Without an advertising id, the generated device id is sent in its place.
        EvtavioInstance.advertising_id = fetchAdvertisingId(this.context).takeUnless { it == EvtavioInstance.NOT_FOUND || it.isEmpty() }
            ?: EvtavioInstance.deviceID
    }
}
