/*
 * Requests ads, ad availability and device sessions from the ad API, then reports each outcome
 * through EvtavioPlugin, ErrorManager or debug logs. Each suspend getter builds a new service from
 * a fresh ApiConfig and runs the call inside safeApiCall, which yields ApiSuccess with the raw
 * Retrofit Response or ApiError. The launcher methods start work on Dispatchers.IO, branch on that
 * result and on the HTTP code, and return before any response arrives. The banner path notifies
 * start, fetches, validates, notifies completion, then plays the ad on the main thread; each of
 * its failure branches clears the shared AdEvents.isStarted flag.
 */
package evtavio.plugin

import android.content.Context
import app.ads.model.ADAvailability
import app.ads.model.AdsCheckResponse
import app.ads.model.AudioAd
import app.ads.model.EvtavioAd
import app.ads.model.EvtavioSession
import app.network.ApiCalls
import evtavio.ads.AdEvents
import evtavio.ads.Util as EvtavioUtil
import evtavio.ads.HttpStatus
import com.evtavio.sdk.init.EvtavioInstance
import api.ApiConfig
import api.ApiResult
import api.ApiResult.ApiError
import api.ApiResult.ApiSuccess
import models.AdRequest
import factory.ApiFactory
import types.AdPlacement
import types.BannerSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * The constructor is internal, so only code in the same module can create a controller; its
 * context is used to build requests, save the session id and play ads.
 */
class EvtavioPluginController internal constructor(private val context: Context) : ApiCalls {
    // Falls back to an empty string when the server sent no message
    fun messageOrEmpty(message: String?): String? {
        // Both null and an empty message yield "", and any other message is returned unchanged, so
        // the result is never null despite its nullable type.
        return if (message.isNullOrEmpty()) "" else message
    }

    /**
     * The raw Response is returned without checking its status, so callers must check the HTTP
     * code themselves.
     */
    suspend fun getAd(placement: AdPlacement, bannerSize: BannerSize): ApiResult<Response<EvtavioAd>> = safeApiCall {
        val service = ApiFactory.createAdApi(ApiConfig())
        val adRequest: AdRequest = EvtavioUtil.buildAdRequest(context, placement, bannerSize)
        return@safeApiCall service.requestAd(adRequest, EvtavioInstance.apiKey)
    }

    fun requestBannerAd(placement: AdPlacement, bannerSize: BannerSize) {
        // Returns at once; outcomes reach callers only through the EvtavioPlugin notifications
        // and error callback.
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                // A new EvtavioPlugin is created for each request, and every notification and
                // error for this request goes through it.
                val evtavioService = EvtavioPlugin()
                evtavioService.notifyAdRequestStarted()

                when (val adResponse: ApiResult<Response<EvtavioAd>> = getAd(placement, bannerSize)) {
                    is ApiSuccess -> {
                        val response = adResponse.data
                        val code = response.code()
                        // Only HttpStatus.created is treated as success; any other code goes to
                        // ErrorManager.handleAdErrors.
                        if (code == HttpStatus.created) {
                            val evtavioAdResponse = response.body()
                            // Revenue, cpm, expiry and duration must all be present; otherwise the
                            // request fails through the error callback.
                            val ad = evtavioAdResponse?.ad
                            val revenue = ad?.estimation?.estimatedRevenue
                            val cpm = ad?.estimation?.estimatedCpm
                            val expiry = ad?.expiry
                            val duration = ad?.duration
                            if (revenue == null || cpm == null || expiry == null || duration == null) {
                                // This failure branch and both others set AdEvents.isStarted back
                                // to false before reporting the failure.
                                AdEvents.isStarted = false
                                evtavioService.error("Incomplete ad response")
                                return@launch
                            }
                            val audioAd = AudioAd(
                                revenue,
                                cpm,
                                expiry,
                                duration
                            )
                            // The completion notice is sent from the IO thread; only playback is
                            // switched to the main thread.
                            evtavioService.notifyAdRequestCompleted(context, audioAd)

                            withContext(Dispatchers.Main) {
                                // The body cannot be null here, because a non-null revenue
                                // requires a non-null ad, and that requires a non-null body.
                                evtavioService.playAd(context, response.body()!!, audioAd)
                            }
                        } else {
                            AdEvents.isStarted = false
                            val errorManager = ErrorManager()
                            errorManager.handleAdErrors(response.code(), messageOrEmpty(response.message()))
                        }
                    }

                    is ApiError -> {
                        AdEvents.isStarted = false
                        evtavioService.error(adResponse.message.toString())
                    }
                }
            }
        }
    }

    /**
     * Availability is requested with the app's bundle id and API key rather than a built request.
     */
    suspend fun getGeos(): ApiResult<Response<AdsCheckResponse>> = safeApiCall {
        val service = ApiFactory.createAdApi(ApiConfig())
        return@safeApiCall service.fetchGeos(EvtavioInstance.bundleId, EvtavioInstance.apiKey)
    }

    fun fetchGeosResponse() {
        CoroutineScope(Dispatchers.IO).launch {
            val evtavioService = EvtavioPlugin()

            val result = getGeos()

            when (result) {
                is ApiSuccess -> {
                    val response = result.data
                    val code = response.code()
                    // Only HttpStatus.ok is accepted; any other code is logged and not reported to
                    // EvtavioPlugin.
                    if (code != HttpStatus.ok) {
                        val errorManager = ErrorManager()
                        errorManager.logError(response.code(), messageOrEmpty(response.message()))
                    } else {
                        val geos = response.body()
                        // A null body still sends a notification, with all four availability
                        // values null.
                        evtavioService.notifyAdAvailabilityCompleted(
                            ADAvailability(
                                geos?.fill,
                                geos?.estimation?.estimatedCpm,
                                geos?.ads,
                                geos?.estimation?.estimatedRevenue
                            )
                        )
                    }

                }

                is ApiError -> {
                    // A failed call is only written to the debug log, so callers get no callback
                    // for it.
                    EvtavioUtil.logDebug("Util.ERROR_LOG_Geos ${result.message}", result.throwable.toString())
                }
            }
        }
    }

    suspend fun getSession(): ApiResult<Response<EvtavioSession>> = safeApiCall {
        val service = ApiFactory.createAdApi(ApiConfig())
        val deviceInfo = EvtavioUtil.buildDeviceInfo(context)
        return@safeApiCall service.createSession(deviceInfo, EvtavioInstance.apiKey)
    }

    /**
     * coroutineScope waits for its launched child, so this function returns only after the session
     * id has been saved or the failure has been logged.
     */
    suspend fun getSessionResponse() {
        coroutineScope {
            launch {
                val result = getSession()

                when (result) {
                    is ApiSuccess -> {
                        val sessionResponse = result.data

                        // When the body or its id is missing, null is passed to saveSessionId.
                        EvtavioUtil.saveSessionId(sessionResponse.body()?.id, context)
                    }

                    is ApiError -> {
                        EvtavioUtil.logDebug("Util.ERROR_LOG_Session ${result.message}", result.throwable.toString())
                    }
                }

            }
        }
    }

    /**
     * Does the same work as getSessionResponse, but on a new IO scope, and returns at once without
     * waiting for the result.
     */
    fun fetchSessionResponse() {
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                val result = getSession()
                when (result) {
                    is ApiSuccess -> {
                        val sessionResponse = result.data
                        EvtavioUtil.saveSessionId(sessionResponse.body()?.id, context)
                    }

                    is ApiError -> {
                        EvtavioUtil.logDebug("Util.ERROR_LOG_Session ${result.message}", result.throwable.toString())
                    }
                }
            }
        }
    }
}
