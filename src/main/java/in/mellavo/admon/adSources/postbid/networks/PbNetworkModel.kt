/*
 * Wraps one post-bid ad network, chosen by its key, behind PbNetworkInterface, and keeps up to two
 * network instances so a new interstitial or rewarded load can run while an earlier ad is still
 * loaded. Load requests go to the primary instance unless it already holds a loaded ad of that
 * type; in that case they go to a second instance created on demand. Show requests prefer the
 * primary instance. Loss notices and destroys act on the one instance picked by
 * getInstanceToDestroy. Placement ids come from constant maps keyed by the configured gid, and the
 * private constructor makes create the way to build a model.
 */
package `in`.mellavo.admon.adSources.postbid.networks

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.adSources.postbid.PostBidAds
import `in`.mellavo.admon.adSources.postbid.PostBidConstants
import `in`.mellavo.admon.adSources.postbid.adFormats.PbAdModel
import `in`.mellavo.admon.networks.BidmachineNet
import `in`.mellavo.admon.networks.InmobiNet
import `in`.mellavo.admon.networks.NetworkInterface
import `in`.mellavo.admon.util.MediationUtil

class PbNetworkModel private constructor(
    private val pbNetworkCallbacks: PbNetworkCallbacks,
    private val networkKey: String
) : PbNetworkInterface {

    /**
     * Built in init from the network key, and stays null for an unknown key or a failed
     * constructor, which makes every public request method return early.
     */
    private var primaryNetworkInstance: NetworkInterface? = null
    /**
     * Created lazily by a load request only when the primary already has a loaded ad of the
     * requested type.
     */
    private var secondNetworkInstance: NetworkInterface? = null
    /**
     * Set to true here only when the network accepts an interstitial load; nothing in this class
     * sets it back to false.
     */
    var isItReqActive: Boolean = false
    var sdkInitCallbackSent: Boolean = false
    var isRvReqActive: Boolean = false

    /**
     * Runs inside the private constructor, before create calls initialize, so the instance already
     * exists when initialize reaches it.
     */
    init {
        primaryNetworkInstance = getNetworkObjectForKey()
    }

    companion object {
        lateinit var callbacks: PbNetworkCallbacks

        /**
         * The order matters: the callbacks are built first so the constructor can take them, then
         * linked to the model, and only then is the SDK initialized, so any callback fired during
         * initialization already has a model to report to.
         */
        fun create(callbackInterface: PbAdModel.NetworkCallbacks, networkKey: String): PbNetworkModel {
            // Each create replaces the shared callbacks with the set bound to the newest model.
            callbacks = PbNetworkCallbacks(callbackInterface)
            val model = PbNetworkModel(callbacks, networkKey)
            callbacks.setNetworkInstance(model, networkKey)
            model.initialize()
            return model
        }
    }

    fun initialize() {
        primaryNetworkInstance?.initialize(pbNetworkCallbacks)
    }

    // Ad type 1 is interstitial, 3 is rewarded.
    override fun isRequestActive(adType: Int): Boolean {
        return when (adType) {
            1 -> isItReqActive
            3 -> isRvReqActive
            else -> false
        }
    }

    /**
     * Returns a fresh network object on each call, which lets the same method build both the
     * primary and the second instance; a constructor exception is logged and turned into null.
     */
    private fun getNetworkObjectForKey(): NetworkInterface? {
        return try {
            when (networkKey) {
                "im" -> InmobiNet()
                "bd" -> BidmachineNet()
                else -> null
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            null
        }
    }

    /**
     * Picks which instance to notify and destroy. With no second instance it is always the
     * primary, even with no active ad. With both active, the lower-revenue one is chosen: a
     * primary at 0.002 and a second at 0.001 returns the second, keeping the better ad. With one
     * active, that one is chosen; with neither, null.
     */
    private fun getInstanceToDestroy(adType: Int): NetworkInterface? {
        /**
         * This method will return the instance that needs to be destroyed.
         * */
        if (primaryNetworkInstance == null) return null
        println("mediation log: adsSdk: postBid: $adType: $networkKey: Getting instance to destroy.")

        if (secondNetworkInstance == null) {
            return primaryNetworkInstance
        }
        val isAdOnPrimaryInstanceActive = primaryNetworkInstance!!.isAdActive(adType)
        val isAdOnSecondaryInstanceActive = secondNetworkInstance!!.isAdActive(adType)

        return if (isAdOnPrimaryInstanceActive && isAdOnSecondaryInstanceActive) {
            if (primaryNetworkInstance!!.getRevenue(adType) > secondNetworkInstance!!.getRevenue(adType)) {
                secondNetworkInstance
            } else {
                primaryNetworkInstance
            }
        } else if (isAdOnPrimaryInstanceActive) {
            primaryNetworkInstance
        } else if (isAdOnSecondaryInstanceActive) {
            secondNetworkInstance
        } else null
    }

    /**
     * The outer map is keyed by the configured gid and the inner map by ad type, so an unknown gid
     * or network key yields null.
     */
    fun getPlacementIdMapForNetwork(): Map<Int, String>? {
        val gid = AdmonMediation.instance.admonConfig.gid
        return when (networkKey) {
            "im" -> PostBidConstants.PB_INMOBI_PLACEMENT_ID[gid]
            "bd" -> PostBidConstants.PB_BIDMACHINE_PLACEMENT_ID[gid]
            else -> null
        }
    }

    /**
     * Errors from tracking or destroy are logged and not rethrown. The caller's trackingData map
     * is changed in place.
     */
    fun destroyRequest(adType: Int, sendTracking: Boolean, trackingData: MutableMap<String, String>) {
        try {
            if (primaryNetworkInstance == null) return
            val network = getInstanceToDestroy(adType) ?: return

            if (sendTracking) {
                trackingData["network"] = networkKey
                // Revenue is multiplied by 1000 to give a CPM, so 0.0025 becomes "2.5" in plain
                // rather than scientific notation.
                trackingData["current_used_cpm"] =  MediationUtil.toNonScientificString(network.getRevenue(adType) * 1000)
                trackingData["requestId"] = network.getRequestId().toString()
                PostBidAds.sendPostBidTracking("destroy", adType, trackingData)
            }

            network.destroy(adType)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * For example, if the primary already holds a loaded interstitial, a second instance is
     * created if needed and this request is sent to it, leaving the loaded ad ready to show. A
     * null second instance makes the forced unwrap throw, and the catch turns that into false.
     */
    override fun sendInterLoadRequest(requestFloor: Double, requestId: Int): Boolean {
        return try {
            if (primaryNetworkInstance == null) {
                println("mediation log: adsSdk: postBid: 1: $networkKey: load: primary ad object is null, returning..")
                return false
            }

            val placementId =
                getNetworkPlacementIdForAdType(1)
            if (placementId.isNullOrBlank()) {
                println("mediation log: adsSdk: postBid: 1: $networkKey: load: invalid network placement id, returning..")
                return false
            }
            val isRequestQueued = if (primaryNetworkInstance!!.isAdLoaded(1)) {
                if (secondNetworkInstance == null) {
                    println("mediation log: adsSdk: postBid: 1: $networkKey: Creating second instance.")
                    secondNetworkInstance = getNetworkObjectForKey()
                }
                println("mediation log: adsSdk: postBid: 1: $networkKey: Sending load request to second instance.")
                secondNetworkInstance!!.loadInterstitialAd(placementId, requestFloor, requestId, pbNetworkCallbacks)
            } else {
                println("mediation log: adsSdk: postBid: 1: $networkKey: sending load request on primary instance")
                primaryNetworkInstance!!.loadInterstitialAd(placementId, requestFloor, requestId, pbNetworkCallbacks)
            }
            // The flag records only accepted loads; a rejected load leaves any earlier true value
            // in place.
            if (isRequestQueued) isItReqActive = true
            isRequestQueued
        } catch (e: Exception) {
            println("mediation log: adsSdk: postBid: 1: $networkKey: Exception in sending load request: $e")
            AdmonMediation.instance.admonConfig.logException(e)
            false
        }
    }

    /**
     * The primary is tried first, then the second instance. If neither has a loaded ad, the method
     * returns false and sends no tracking.
     */
    override fun sendInterShowRequest(): Boolean {
        return try {
            var result = false
            if (primaryNetworkInstance == null) {
                println("mediation log: adsSdk: postBid: 1: $networkKey: show: primary ad object is null, returning..")
                return false
            }
            val placementId =
                getNetworkPlacementIdForAdType(1)
            if (placementId.isNullOrBlank()) {
                println("mediation log: adsSdk: postBid: 1: $networkKey: show: invalid network placement id, returning..")
                return false
            }

            if (primaryNetworkInstance!!.isAdLoaded(1)) {
                println("mediation log: adsSdk: postBid: 1: $networkKey: show: sending request to primary instance.")
                result = primaryNetworkInstance!!.showInterstitialAd(placementId)
                // View tracking is sent whatever showInterstitialAd returned, using the request id
                // of the instance that was asked to show.
                pbNetworkCallbacks.sendViewRequestTracking(primaryNetworkInstance!!.getRequestId(), 1, placementId)
            } else {
                if (secondNetworkInstance != null && secondNetworkInstance!!.isAdLoaded(1)) {
                    println("mediation log: adsSdk: postBid: 1: $networkKey: show: sending request to second instance.")
                    result = secondNetworkInstance!!.showInterstitialAd(placementId)
                    pbNetworkCallbacks.sendViewRequestTracking(secondNetworkInstance!!.getRequestId(), 1, placementId)
                }
            }
            result
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            false
        }
    }

    /**
     * Does nothing when the primary is null or no instance is picked.
     */
    override fun sendLossNotifAndDestroy(
        adType: Int,
        winnerNetwork: String,
        revenue: Double,
        trackingData: MutableMap<String, String>
    ) {
        if (primaryNetworkInstance == null) return
        println("mediation log: adsSdk: postBid: $adType: $networkKey: sending loss notification to network.")
        val networkToSend = getInstanceToDestroy(adType) ?: return
        val applovinNetworkName = MediationUtil.getNetworkNameForKey(winnerNetwork)
        // If the winner key equals this network's own key, "applovin" is reported as the winner;
        // otherwise the name mapped from the winner key is used.
        networkToSend.sendLossNotif(adType, if (winnerNetwork == networkKey) "applovin" else applovinNetworkName, revenue)
        println("mediation log: adsSdk: postBid: $adType: $networkKey: destroying request.")
        // destroyRequest calls getInstanceToDestroy again, so the instance destroyed is the one
        // picked after the loss notice was sent.
        destroyRequest(adType, true, trackingData)
    }

    /**
     * Does the same as the interstitial load, using ad type 3 and setting isRvReqActive.
     */
    override fun sendRewardedLoadRequest(requestFloor: Double, requestId: Int): Boolean {
        return try {
            if (primaryNetworkInstance == null) {
                println("mediation log: adsSdk: postBid: 3: $networkKey: show: primary ad object is null, returning..")
                return false
            }
            val placementId =
                getNetworkPlacementIdForAdType(3)
            if (placementId.isNullOrBlank()) {
                println("mediation log: adsSdk: postBid: 3: $networkKey: show: invalid network placement id, returning..")
                return false
            }
            val isRequestQueued = if (primaryNetworkInstance!!.isAdLoaded(3)) {
                if (secondNetworkInstance == null) {
                    println("mediation log: adsSdk: postBid: 3: $networkKey: Creating second instance.")
                    secondNetworkInstance = getNetworkObjectForKey()
                }
                println("mediation log: adsSdk: postBid: 3: $networkKey: Sending load request to second instance.")
                secondNetworkInstance!!.loadRewardedAd(placementId, requestFloor, requestId, pbNetworkCallbacks)
            } else {
                println("mediation log: adsSdk: postBid: 3: $networkKey: sending load request on primary instance")
                primaryNetworkInstance!!.loadRewardedAd(placementId, requestFloor, requestId, pbNetworkCallbacks)
            }
            if (isRequestQueued) isRvReqActive = true
            isRequestQueued
        } catch (e: Exception) {
            println("mediation log: adsSdk: postBid: 3: $networkKey: Exception in sending load request: $e")
            AdmonMediation.instance.admonConfig.logException(e)
            false
        }
    }

    /**
     * Does the same as the interstitial show with ad type 3, preferring the primary instance and
     * tracking the instance that was asked to show.
     */
    override fun sendRewardedShowRequest(): Boolean {
        return try {
            var result = false
            if (primaryNetworkInstance == null) {
                println("mediation log: adsSdk: postBid: 3: $networkKey: show: primary ad object is null, returning..")
                return false
            }
            val placementId =
                getNetworkPlacementIdForAdType(3)
            if (placementId.isNullOrBlank()) {
                println("mediation log: adsSdk: postBid: 3: $networkKey: show: invalid network placement id, returning..")
                return false
            }

            if (primaryNetworkInstance!!.isAdLoaded(3)) {
                println("mediation log: adsSdk: postBid: 3: $networkKey: show: sending request to primary instance.")
                result = primaryNetworkInstance!!.showRewardedAd(placementId)
                pbNetworkCallbacks.sendViewRequestTracking(primaryNetworkInstance!!.getRequestId(), 3, placementId)
            } else {
                if (secondNetworkInstance != null && secondNetworkInstance!!.isAdLoaded(3)) {
                    println("mediation log: adsSdk: postBid: 3: $networkKey: show: sending request to second instance.")
                    result = secondNetworkInstance!!.showRewardedAd(placementId)
                    pbNetworkCallbacks.sendViewRequestTracking(secondNetworkInstance!!.getRequestId(), 3, placementId)
                }
            }
            result
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            false
        }
    }

    /**
     * Returns null when the network has no map for this gid or the map has no entry for the ad
     * type; callers treat this the same as a blank id.
     */
    private fun getNetworkPlacementIdForAdType(adType: Int): String? {
        /**
         * placement ids
         * */
        val placementIdsMap = getPlacementIdMapForNetwork()
        return placementIdsMap?.get(adType)
    }

    override fun terminateRequest(adType: Int) {
        if (primaryNetworkInstance == null) return
        println("mediation log: adsSdk: postBid: $adType: $networkKey: Terminating live request.")
        val placementId = getNetworkPlacementIdForAdType(adType)
        if (!placementId.isNullOrBlank()) {
            // This only reports the failure, through this model's own callbacks. No instance
            // is destroyed, and nothing is reported when there is no placement id.
            pbNetworkCallbacks.onAdLoadFailed(placementId, networkKey, "request_timeout")
        }
    }
}
