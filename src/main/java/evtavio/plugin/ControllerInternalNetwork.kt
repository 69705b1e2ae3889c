/*
 * Fetches a redirect token for an ad and opens the ad's clickthrough URL in a browser, and posts
 * tracking events; both network calls go through safeApiCall and return an ApiResult.
 * getRedirectTokenResponse first sends a "clickthrough" event through AdPlayer, then calls
 * getRedirectToken, builds the URL from the token and starts a view intent. Each call builds a
 * fresh ad API from a new ApiConfig and passes EvtavioInstance.apiKey.
 */
package evtavio.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ads.model.RedirectTokenResponse
import app.network.ApiCalls
import evtavio.ads.Util as EvtavioUtil
import com.evtavio.sdk.init.EvtavioInstance
import api.ApiConfig
import api.ApiResult
import api.ApiResult.ApiError
import api.ApiResult.ApiSuccess
import tracking.DeviceInfo
import tracking.EventRequest
import tracking.SessionData
import factory.ApiFactory
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

class ControllerInternalNetwork: ApiCalls {


    /**
     * Network call to get the token before click through
     * */
    suspend fun getRedirectToken(adId: String): ApiResult<Response<RedirectTokenResponse>> {
        return safeApiCall {
            val api = ApiFactory.createAdApi(ApiConfig())
            api.fetchRedirectToken(adId, EvtavioInstance.apiKey)
        }
    }

    /**
     * Network call to perform the click through
     * */
    suspend fun getRedirectTokenResponse(context: Context, adId: String) {
        // send click through event
        AdPlayer.sendEvent("clickthrough")
        // coroutineScope suspends until the launched child ends, so the caller resumes only after
        // the browser is started or the error is reported.
        coroutineScope {
            launch {
                val sdk = EvtavioPlugin()
                val redirectTokenResponse = getRedirectToken(adId)
                when (redirectTokenResponse) {
                    is ApiSuccess -> {
                        // A success with a null body or a null token ends here quietly: no browser
                        // opens and no error is reported.
                        val token = redirectTokenResponse.data.body()?.redirectToken
                        token?.let {
                            // No slash is added, so baseUrl must end with one; for adId 42 and
                            // token abc the appended part is
                            // v2/ads/42/clickthrough?redirect_token=abc.
                            val clickThroughUrl = EvtavioUtil.baseUrl+"v2/ads/$adId/clickthrough?redirect_token=$it"
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl))
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a non-Activity context, such as an application context.
                            if (context !is Activity){
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            // A failure to start the activity, for example when no app handles the
                            // URL, is caught and printed so the click does not crash the host app.
                            try {
                                // open browser
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    is ApiError -> {
                        // The error reaches a new EvtavioPlugin made for this click, and a null
                        // message is passed as the text "null".
                        sdk.error(redirectTokenResponse.message.toString())
                    }
                }
            }

        }
    }

    /**
     * Posts one tracking event for the given ad id, wrapping the session, event type and device
     * into an EventRequest.
     */
    suspend fun sendEvents(
        device: DeviceInfo,
        eventType: String,
        id: String,
        session: SessionData
    ): ApiResult<Response<Any>> {
        return safeApiCall {
            val api = ApiFactory.createAdApi(ApiConfig())
            api.trackEvent(
                id,
                EventRequest(
                    session,
                    eventType,
                    device
                ),
                EvtavioInstance.apiKey
            )
        }
    }

}
