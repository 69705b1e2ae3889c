/*
 * Runs a post-bid ad loading cycle for one ad type. A runtime config is loaded and the user's
 * eligibility checked; then network models are created, and the first request goes out when every
 * network reports initialization or when a 5-second fallback fires. After that a timer resends
 * requests and only the highest-revenue loaded ad is kept. The public entry points, the timer
 * coroutine and the NetworkCallbacks inner class all read and write shared state: loadedNetwork,
 * loadedRevenue, liveRequestCount and the request timestamps. initialize must run first, because
 * most methods return early until isUserEligible is set.
 */
package `in`.mellavo.admon.adSources.postbid.adFormats

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.DecisionMakerInterFace
import `in`.mellavo.admon.adSources.postbid.CallbackInterface
import `in`.mellavo.admon.adSources.postbid.PostBidAds
import `in`.mellavo.admon.adSources.postbid.PostBidRuntimes
import `in`.mellavo.admon.adSources.postbid.networks.PbNetworkModel
import `in`.mellavo.admon.features.DataBaseHelper
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * mediationAdType keys the stored request id, the runtime load and every tracking event.
 * decisionMaker supplies the revenue already loaded by other sources, which the reload and floor
 * rules compare against.
 */
abstract class PbAdModel(internal val mediationAdType: Int, val historicClient: HistoricClient, val postBidAdsCallback: PostBidAds.PostBidAdsCallback, private val decisionMaker: DecisionMakerInterFace) {

    /**
     * Epoch milliseconds of the last sendRequestToNetworks. checkReloadRequired uses it to space
     * requests by requestInterval, and tracking reports the seconds since it.
     */
    private var lastRequestSentTime: Long = 0
    private var lastFreshRequestTime: Long = 0
    /**
     * Decremented once per load result, so reaching 0 means every outstanding network response has
     * arrived. terminateAllLiveRequests resets it to 0.
     */
    protected var liveRequestCount: Int = 0
    /**
     * Counts onSdkInitialized reports and is compared with the size of eligibleNetworks.
     */
    private var networkInitSuccessCount: Int = 0
    var sessionAdLoadOtherSources: Boolean = false
    /**
     * Stays true until the base sendRequestToNetworks runs. It gates the initial send from both
     * the fallback job and networkInitSuccess, and picks the session-start floor multiplier.
     */
    internal var isSessionFirstRequest: Boolean = true
    private var isAppPaused: Boolean = false
    /**
     * Requests go out only while this is true; display failure and hide set it back to true.
     */
    protected var isAdShowCompleted: Boolean = true
    /**
     * Key of the network holding the current best ad; an empty string means nothing is loaded.
     */
    var loadedNetwork: String = ""
    var loadedRevenue: Double = 0.0
    private var lastRetryRequestTime: Long = 0
    private var lastLoadTime: Long = 0
    /**
     * Time of the latest load in the current request. The next request moves it into lastLoadTime,
     * and maxRevenueLoadTime records when the current best ad loaded.
     */
    private var currRequestLoadTime:Long = 0
    private var maxRevenueLoadTime:Long = 0
    private var adDisplayTime: Long = 0
    /**
     * Incremented once per request and saved on pause. It is restored after initDelay, but reset
     * to 1 on the user's first session of the day.
     */
    var requestId: Int = 1
    /**
     * Serializes checkReloadRequired so concurrent callers cannot both pass the interval check and
     * send twice.
     */
    private val reloadCheckLock = Mutex()
    protected var networkInitCompleted = false
    var isUserEligible: Boolean = false
    /**
     * Revenue per historic impression. It keeps 1.0 until history has at least one impression.
     */
    private var userAverageRevenue: Double = 1.0
    protected var requestFloor: Double = 0.0
    /**
     * Marks the next request as fresh rather than a retry. Loads, hides, display failures and the
     * initial send set it, and sendRequestToNetworks clears it.
     */
    protected var sendingFreshRequest: Boolean = false
    private var initialRequestWaitJob: Job? = null
    protected var runtimes: PostBidRuntimes? = null
    private var checkTimerJob: Job? = null
    /**
     * Tracking strings: requestTrackG is built in calculateRequestFloor and requestTrackO in
     * sendRequestToNetworks.
     */
    protected var requestTrackG: String = ""
    protected var requestTrackO: String = ""
    protected var networkObj: MutableMap<String, PbNetworkModel> = mutableMapOf()

    protected abstract fun getRuntimeString(): String?

    protected abstract fun showRequest(): Boolean

    fun initialize() {
        try {
            val runtimeString = getRuntimeString()
            // With no runtime string, runtimes stays null and isUserEligible stays false, so every
            // gated method does nothing.
            if(runtimeString.isNullOrEmpty()) {
                return
            }
            println("mediation log: adsSdk: postBid: ${mediationAdType}: RuntimeString: $runtimeString")
            // runtimes is assigned before loading because checkEligibility reads it through
            // runtimes!!.
            val newRuntime = PostBidRuntimes()
            runtimes = newRuntime
            val loadSuccess = newRuntime.loadRuntimes(runtimeString, historicClient.userPayerStatus, mediationAdType)
            if(!loadSuccess) {
                println("mediation log: adsSdk: postBid: ${mediationAdType}: load runtime failure, returning..")
                return
            }

            val userEligible = checkEligibility()
            if(!userEligible) {
                println("mediation log: adsSdk: postBid: ${mediationAdType}: eligibility checking failure, returning..")
                return
            }
            isUserEligible = true
            println("mediation log: adsSdk: postBid: ${mediationAdType}: user is eligible.")

            // Network setup waits initDelay seconds on the Default dispatcher. Because of
            // SupervisorJob, a failing child does not cancel the other children of this scope.
            val currentScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
            currentScope.launch {
                delay(runtimes!!.initDelay * 1000L)
                val prevRequestIdStr = DataBaseHelper.getFromSettings("PB_RID_${mediationAdType}")
                if(prevRequestIdStr != null) {
                    requestId = prevRequestIdStr.toInt()
                }
                // The first session of the day overrides any stored request id.
                if(historicClient.userCurrDaySessionCount == 1) {
                    requestId = 1
                }
                initializeNetworks()
                // Set here already, so the fallback send can proceed even if no network ever
                // reports initialization.
                networkInitCompleted = true
                println("mediation log: adsSdk: postBid: ${mediationAdType}: Network Initialization complete.")
                // fallback in case not all networks report initialization in time
                initialRequestWaitJob = launch {
                    delay(5 * 1000L)
                    // networkInitSuccess cancels this job once all networks report. If the earlier
                    // send was skipped (for example while paused), isSessionFirstRequest is still
                    // true and this send still runs.
                    if(isSessionFirstRequest) {
                        sendingFreshRequest = true
                        checkAndSendPostBidRequest()
                        println("mediation log: adsSdk: postBid: ${mediationAdType}: Initial request sending to network complete.")
                    }
                }
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Runs four checks in order, and any exception counts as ineligible. A userMinDiff of -1
     * disables the feature. For example, userMinDiff 3 with calenderDayForUser 2 fails.
     */
    private fun checkEligibility() : Boolean {
        try {
            println("mediation log: adsSdk: postBid: ${mediationAdType}: Starting Eligibility checks")
            if(runtimes!!.userMinDiff == -1 || runtimes!!.userMinDiff > AdmonMediation.instance.admonConfig.calenderDayForUser) {
                return false
            }

            if(runtimes!!.countries.isEmpty()) {
                return false
            }
            val countryList = runtimes!!.countries
            // a single "-1" entry allows every country
            if(countryList.size != 1 || countryList[0] != "-1") {
                // The user's country is lowercased before the lookup, so list entries match only
                // in lowercase.
                if(AdmonMediation.instance.admonConfig.userCountry.lowercase(Locale.ROOT) !in countryList) {
                    return false
                }
            }

            // At least 5 impressions are needed among the last historicImps; the pair's first
            // value is the impression count.
            if(historicClient.getImpsRevenueSumForAdType(mediationAdType, runtimes!!.historicImps).first < 5) {
                println("mediation log: adsSdk: postBid: ${mediationAdType}: min imps count not satisfied, returning..")
                return false
            }
            println("mediation log: adsSdk: postBid: ${mediationAdType}: all checks complete, user eligible..")
            return true
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return false
    }

    /**
     * Creates one model per eligible key, all sharing one NetworkCallbacks. Keys other than "bd"
     * and "im" get no model but still count toward the eligibleNetworks size used in
     * networkInitSuccess. A repeated key replaces the earlier map entry.
     */
    private fun initializeNetworks() {
        if(!isUserEligible)
            return
        val callBackObj = NetworkCallbacks()
        for(network in runtimes!!.eligibleNetworks!!) {
            when (network) {
                "bd" -> {
                    val networkModel = PbNetworkModel.create(callBackObj, "bd")
                    networkObj["bd"] = networkModel
                }

                "im" -> {
                    val networkModel = PbNetworkModel.create(callBackObj, "im")
                    networkObj["im"] = networkModel
                }
            }
        }
    }

    /**
     * Reports are not deduplicated by network, so the same network reporting twice counts twice.
     * Once the count reaches the eligible size, only the first pending request is sent; later
     * reports find isSessionFirstRequest false.
     */
    fun networkInitSuccess(network: String) {
        if(!isUserEligible)
            return
        networkInitSuccessCount += 1
        if(networkInitSuccessCount >= runtimes!!.eligibleNetworks!!.size) {
            if(isSessionFirstRequest) {
                networkInitCompleted = true
                initialRequestWaitJob?.cancel()
                sendingFreshRequest = true
                checkAndSendPostBidRequest()
                println("mediation log: adsSdk: postBid: ${mediationAdType}: Initial request sending to network complete.")
            }
        }
    }

    /**
     * Sends when nothing is loaded. Otherwise it sends only if the loaded ad is below both
     * thresholds. Example: loadedRevenue 0.002, max loaded 0.005, average 0.003, multipliers 1.0
     * and 0.8: 0.002 < 0.003 and 0.002 < 0.004, so it reloads.
     */
    internal fun checkAndSendPostBidRequest() {
        if(!isUserEligible)
            return
        if(!networkInitCompleted)
            return
        try {
            if(isAdShowCompleted && !isAppPaused) {
                if (loadedNetwork.isEmpty()) {
                    sendRequestToNetworks()
                } else {
                    val maxRevenueToBeLoaded = decisionMaker.getMaxLoadedRevenueForGamePlacement(mediationAdType)
                    if (loadedRevenue < maxRevenueToBeLoaded) {
                        updateHistoricAverageRevenue()
                        if (loadedRevenue < userAverageRevenue * runtimes!!.reloadCpmMultiplier1 && loadedRevenue < maxRevenueToBeLoaded * runtimes!!.reloadCpmMultiplier2) {
                            sendRequestToNetworks()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }

        // Runs on every path, including skipped sends and caught exceptions, so the periodic loop
        // keeps going.
        scheduleCheckTimer()
    }

    /**
     * Cancels any pending timer so only one is waiting. After requestInterval seconds it ends
     * still-live requests and calls checkAndSendPostBidRequest, which schedules the next timer.
     */
    private fun scheduleCheckTimer() {
        if(!isUserEligible)
            return
        try {
            this.checkTimerJob?.cancel()
            this.checkTimerJob = CoroutineScope(Dispatchers.Default).launch {
                delay(runtimes!!.requestInterval * 1000L)
                println("mediation log: adsSdk: postBid: ${mediationAdType}: Request completed, LoadedNetwork: $loadedNetwork, LoadedRevenue: $loadedRevenue")
                if (liveRequestCount > 0) {
                    terminateAllLiveRequests()
                }
                checkAndSendPostBidRequest()
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Example for the after-load case: average 0.002 × multiplier1 1.2 = 0.0024, and max loaded
     * 0.004 × multiplier2 0.8 = 0.0032. The floor is 0.0032, tagged fm2, and tracked as 3.2 after
     * the ×1000 scaling. When both products are equal, the tag is fm1.
     */
    private fun calculateRequestFloor() {
        if(!isUserEligible)
            return
        try {
            requestTrackG = if (loadedNetwork.isEmpty()) {
                "ad_not_loaded"
            } else {
                "ad_not_highest"
            }
            updateHistoricAverageRevenue()
            if(sessionAdLoadOtherSources && !isSessionFirstRequest) {
                val maxLoadedRevenue = decisionMaker.getMaxLoadedRevenueForGamePlacement(mediationAdType)
                println("mediation log: adsSdk: postBid: ${mediationAdType} maxLoadedRevenue: $maxLoadedRevenue multiplier1:${runtimes!!.requestCpmMultiplier1} userAverage:$userAverageRevenue multiplier2:${runtimes!!.requestCpmMultiplier2}")
                requestFloor = max(userAverageRevenue * runtimes!!.requestCpmMultiplier1, maxLoadedRevenue * runtimes!!.requestCpmMultiplier2)
                requestTrackG += if(requestFloor == userAverageRevenue * runtimes!!.requestCpmMultiplier1) {
                    "@after_load_multiplier@fm1@${runtimes!!.requestCpmMultiplier1}@${MediationUtil.toNonScientificString(requestFloor * 1000)}"
                } else {
                    "@after_load_multiplier@fm2@${runtimes!!.requestCpmMultiplier2}@${MediationUtil.toNonScientificString(requestFloor * 1000)}"
                }
            } else {
                // Used for the first request of a session, or when no other source has loaded an
                // ad this session.
                requestFloor = userAverageRevenue * runtimes!!.sessionStartRequestCpmMultiplier
                requestTrackG += "@session_start_multiplier@fm1@${runtimes!!.sessionStartRequestCpmMultiplier}@${MediationUtil.toNonScientificString(requestFloor * 1000)}"
            }
            println("mediation log: adsSdk: postBid: ${mediationAdType} calculated Request floor is $requestFloor")
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    private fun updateHistoricAverageRevenue() {
        val userDataForLastXImps = historicClient.getImpsRevenueSumForAdType(mediationAdType, runtimes!!.historicImps)
        // With zero impressions the previous average is kept, which avoids a division by zero.
        if(userDataForLastXImps.first == 0)
            return
        userAverageRevenue = userDataForLastXImps.second / userDataForLastXImps.first
    }

    /**
     * Paused state blocks sends in checkAndSendPostBidRequest, while the timer keeps rescheduling.
     * Saving requestId here is what initialize restores later.
     */
    fun onAppPaused() {
        isAppPaused = true
        DataBaseHelper.saveToSettings("PB_RID_${mediationAdType}", requestId.toString())
    }

    /**
     * Acts only after a recorded pause, so a repeated resume does not trigger extra checks.
     */
    fun onAppResume() {
        if(!isAppPaused)
            return
        isAppPaused = false
        checkAndSendPostBidRequest()
    }

    /**
     * runBlocking blocks the calling thread until the lock is free. The check is skipped while
     * requests are live or before requestInterval seconds have passed since the last send. For
     * example, an interval of 30 requires 30000 ms.
     */
    fun checkReloadRequired() {
        if(!isUserEligible)
            return
        runBlocking {
            reloadCheckLock.withLock {
                if (liveRequestCount > 0) {
                    return@runBlocking
                }
                val timeDiff = MediationUtil.getCurrentTimestampMs() - lastRequestSentTime
                val requiredDiff = runtimes!!.requestInterval * 1000
                if (timeDiff < requiredDiff) {
                    return@runBlocking
                }
                checkAndSendPostBidRequest()
            }
        }
    }

    fun sendNetworkLoadFailTracking(networkKey:String, errorMessage: String) {
        val dataToBeSent = getCommonTrackingValues()
        dataToBeSent["requestId"] = requestId.toString()
        dataToBeSent["network"] = networkKey
        dataToBeSent["error"] = errorMessage
        PostBidAds.sendPostBidTracking("load_fail", mediationAdType, dataToBeSent)
    }

    /**
     * Open base step that prepares state for a new request. The floor is calculated before
     * isSessionFirstRequest is cleared at the end, so the first request uses the session-start
     * multiplier.
     */
    protected open fun sendRequestToNetworks() {
        terminateAllLiveRequests()
        // The previous request's load time becomes lastLoadTime only if that request loaded
        // something.
        if(currRequestLoadTime != 0L) {
            lastLoadTime = currRequestLoadTime
            currRequestLoadTime = 0L
        }
        requestId++
        lastRequestSentTime = MediationUtil.getCurrentTimestampMs()
        if(sendingFreshRequest) {
            lastFreshRequestTime = MediationUtil.getCurrentTimestampMs()
        } else {
            lastRetryRequestTime = MediationUtil.getCurrentTimestampMs()
        }
        sendingFreshRequest = false
        calculateRequestFloor()
        decisionMaker.sendDataBeforeAdLoad()
        requestTrackO = "${decisionMaker.getTotalLoadedAdUnits(mediationAdType)}@${decisionMaker.getAdUnitRankForPlacement(mediationAdType, false)}@${decisionMaker.getAdUnitRankForPlacement(mediationAdType, true)}"
        isSessionFirstRequest = false
    }

    /**
     * Terminates only requests still active for this ad type, then zeroes the live count whatever
     * was active.
     */
    protected fun terminateAllLiveRequests() {
        if(!isUserEligible)
            return
        for(i in networkObj.keys) {
            val networkRequestObj = networkObj[i]!!
            if(networkRequestObj.isRequestActive(mediationAdType)) {
                networkRequestObj.terminateRequest(mediationAdType)
            }
        }
        liveRequestCount = 0
    }

    fun sendLossNotifAndDestroy(network: String?, winnerNetwork: String, revenue: Double) {
        if(!isUserEligible)
            return
        try {
            // A blank key means no earlier ad existed, as on the first load, when onAdLoaded
            // passes an empty loadedNetwork. An unknown key is ignored through the safe call.
            if (network.isNullOrBlank())
                return
            val networkObj = networkObj[network]
            val dataToSend = getCommonTrackingValues()
            networkObj?.sendLossNotifAndDestroy(mediationAdType, winnerNetwork, revenue, dataToSend)

        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    fun isAdAvailable() : Boolean {
        return loadedNetwork.isNotEmpty()
    }

    /**
     * Elapsed times are whole seconds, and unset timestamps give an empty string. freshRequestTime
     * counts from the last request of either kind. Example: 45,500 ms since the last request gives
     * "45".
     */
    fun getCommonTrackingValues(): MutableMap<String, String> {
        return mutableMapOf(
            "sessionCount" to historicClient.userCurrDaySessionCount.toString(),
            "freshRequestTime" to ((MediationUtil.getCurrentTimestampMs() - lastRequestSentTime) / 1000).toInt().toString(),
            "retryRequestTime" to if(lastRetryRequestTime == 0L) "" else "${((MediationUtil.getCurrentTimestampMs() - lastRetryRequestTime) / 1000).toInt()}",
            "lastLoadTime" to if(lastLoadTime == 0L) "" else "${((MediationUtil.getCurrentTimestampMs() - lastLoadTime) / 1000).toInt()}",
            "average_cpm" to MediationUtil.toNonScientificString(userAverageRevenue * 1000),
            "toBeShownLoadTime" to (if(maxRevenueLoadTime == 0L) "" else "${((MediationUtil.getCurrentTimestampMs() - maxRevenueLoadTime) / 1000).toInt()}")
        )
    }

    fun sendNetworkLoadedTracking(networkKey: String, revenue: Double) {
        val dataToBeSent = getCommonTrackingValues()
        dataToBeSent["requestId"] = requestId.toString()
        dataToBeSent["network"] = networkKey
        dataToBeSent["current_used_cpm"] = MediationUtil.toNonScientificString(revenue * 1000)
        PostBidAds.sendPostBidTracking("load", mediationAdType, dataToBeSent)
    }

    /**
     * A single instance serves every network model and changes the outer class's state directly.
     */
    inner class NetworkCallbacks : CallbackInterface {

        override fun onAdLoaded(adUnitId: String, revenue:Double, networkKey: String, networkPlacement: String, creativeId: String?) {
            liveRequestCount -= 1
            currRequestLoadTime = MediationUtil.getCurrentTimestampMs()
            // Ties go to the newer ad. The loser, either the previous best or the new ad, gets a
            // loss notification that names the winner.
            if(revenue >= loadedRevenue) {
                sendLossNotifAndDestroy(loadedNetwork, networkKey, revenue)
                loadedNetwork = networkKey
                loadedRevenue = revenue
                maxRevenueLoadTime = MediationUtil.getCurrentTimestampMs()
                val adUnit = decisionMaker.getAdUnitForAdUnitId(adUnitId)
                if(adUnit != null) {
                    adUnit.loaded = true
                    adUnit.cpm = revenue
                }
                postBidAdsCallback.onAdLoaded(adUnitId, revenue, networkKey, networkPlacement, creativeId)
            } else {
                sendLossNotifAndDestroy(networkKey, loadedNetwork, loadedRevenue)
            }
            // The history client is told only once the last outstanding response arrives, and only
            // for the two known ad unit ids.
            if(liveRequestCount == 0) {
                if(adUnitId == "pb_it_adUnit") {
                    historicClient.onAdLoaded("INTERSTITIAL_PB")
                } else if(adUnitId == "pb_rv_adUnit") {
                    historicClient.onAdLoaded("REWARDED_PB")
                }
            }
            sendNetworkLoadedTracking(networkKey, revenue)
            // Whatever the outcome, the next request after a load counts as fresh.
            sendingFreshRequest = true
        }

        override fun onAdLoadFailed(adUnitId: String, networkKey: String, errorMessage: String) {
            liveRequestCount -= 1
            sendNetworkLoadFailTracking(networkKey, errorMessage)
            // A failure is reported upward only when the last response fails and nothing is
            // loaded. If an earlier ad is still held, history records a load instead.
            if(liveRequestCount == 0) {
                if(loadedNetwork.isEmpty()) {
                    postBidAdsCallback.onAdLoadFailed(adUnitId, networkKey, errorMessage)
                    if(adUnitId == "pb_it_adUnit") {
                        historicClient.onAdLoadFailed("INTERSTITIAL_PB")
                    } else if(adUnitId == "pb_rv_adUnit") {
                        historicClient.onAdLoadFailed("REWARDED_PB")
                    }
                } else {
                    if(adUnitId == "pb_it_adUnit") {
                        historicClient. onAdLoaded("INTERSTITIAL_PB")
                    } else if(adUnitId == "pb_rv_adUnit") {
                        historicClient. onAdLoaded("REWARDED_PB")
                    }
                }
            }
        }

        /**
         * Clears the loaded ad so the next check sends a request, subject to the interval and
         * live-request rules in checkReloadRequired.
         */
        override fun onAdDisplayFailed(adUnitId: String, networkPlacement: String, requestId: Int) {
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["network"] = loadedNetwork
            dataToBeSent["current_used_cpm"] = MediationUtil.toNonScientificString(loadedRevenue * 1000)
            dataToBeSent["networkPlacementID"] = networkPlacement
            PostBidAds.sendPostBidTracking("view_fail", mediationAdType, dataToBeSent)
            postBidAdsCallback.onAdDisplayFailed(adUnitId, networkPlacement, requestId)
            loadedNetwork = ""
            loadedRevenue = 0.0
            isAdShowCompleted = true
            sendingFreshRequest = true
            checkReloadRequired()
        }

        override fun onAdDisplayed(adUnitId : String, revenue: Double, network: String, networkPlacement: String, requestId: Int) {
            // Stored so the grant events can report the seconds between display and reward.
            adDisplayTime = MediationUtil.getCurrentTimestampMs()
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["network"] = loadedNetwork
            dataToBeSent["current_used_cpm"] = MediationUtil.toNonScientificString(revenue * 1000)
            dataToBeSent["networkPlacementID"] = networkPlacement
            PostBidAds.sendPostBidTracking("view", mediationAdType, dataToBeSent)
            postBidAdsCallback.onAdDisplayed(adUnitId, revenue, network, networkPlacement, requestId)
        }

        /**
         * Sends two events with the same data: view_request under the given adType, and
         * view_caching_cpm under this model's own type.
         */
        fun sendViewRequestTracking(requestId: Int, adType : Int, networkPlacement: String) {
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["networkPlacementID"] = networkPlacement
            dataToBeSent["current_used_cpm"] = MediationUtil.toNonScientificString(loadedRevenue * 1000)
            PostBidAds.sendPostBidTracking("view_request", adType, dataToBeSent)
            PostBidAds.sendPostBidTracking("view_caching_cpm", mediationAdType, dataToBeSent)
        }

        override fun onAdClicked(adUnitId : String, networkPlacement: String, requestId: Int) {
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["networkPlacementID"] = networkPlacement
            dataToBeSent["network"] = loadedNetwork
            PostBidAds.sendPostBidTracking("click", mediationAdType, dataToBeSent)
            postBidAdsCallback.onAdClicked(adUnitId, networkPlacement, requestId)
        }

        override fun onUserRewarded(adUnitId: String, networkPlacement: String, requestId: Int) {
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["network"] = loadedNetwork
            dataToBeSent["networkPlacementID"] = networkPlacement
            dataToBeSent["adDisplayTime"] = if(adDisplayTime == 0L) "" else "${((MediationUtil.getCurrentTimestampMs() - adDisplayTime) / 1000).toInt()}"
            PostBidAds.sendPostBidTracking("grant", mediationAdType, dataToBeSent)
            postBidAdsCallback.onUserRewarded(adUnitId, networkPlacement, requestId)
        }

        /**
         * When an interstitial is shown as a rewarded video, closing it also sends a grant event.
         * adDisplayTime is added only after the close event is sent.
         */
        override fun onAdHidden(adUnitId: String, networkPlacement: String, requestId: Int) {
            val dataToBeSent = getCommonTrackingValues()
            dataToBeSent["requestId"] = requestId.toString()
            dataToBeSent["network"] = loadedNetwork
            dataToBeSent["networkPlacementID"] = networkPlacement
            PostBidAds.sendPostBidTracking("close", mediationAdType, dataToBeSent)
            val adUnit = decisionMaker.getAdUnitForAdUnitId(adUnitId)
            if(adUnit != null && adUnit.isInterstitialShownAsRewardedVideo()) {
                dataToBeSent["adDisplayTime"] = if(adDisplayTime == 0L) "" else "${((MediationUtil.getCurrentTimestampMs() - adDisplayTime) / 1000).toInt()}"
                PostBidAds.sendPostBidTracking("grant", mediationAdType, dataToBeSent)
            }
            postBidAdsCallback.onAdHidden(adUnitId, networkPlacement, requestId)
            // Resets the loaded state and display time, then asks for a reload through
            // checkReloadRequired.
            loadedNetwork = ""
            loadedRevenue = 0.0
            isAdShowCompleted = true
            sendingFreshRequest = true
            adDisplayTime = 0L
            checkReloadRequired()
        }

        override fun onSdkInitialized(network: String) {
            networkInitSuccess(network)
        }
    }
}
