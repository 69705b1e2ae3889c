/*
 * Adapts the BidMachine SDK to the mediation layer's NetworkInterface for interstitial (type 1)
 * and rewarded (type 3) ads, keeping one ad object, one request and one listener per type. The
 * expected order is initialize, then a load that builds a request with a price floor and attaches
 * a fresh listener, then either a show that first reports a mediation win or sendLossNotif when
 * another network won, and finally destroy, which clears that type's state. Initialize and both
 * loads refresh consent from the shared config before calling the SDK. Every entry point catches
 * exceptions and logs them through the config instead of throwing.
 */
package `in`.mellavo.admon.networks

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.AndroidData

import io.bidmachine.BidMachine
import io.bidmachine.CustomParams
import io.bidmachine.InitializationCallback
import io.bidmachine.PriceFloorParams
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest

class BidmachineNet : NetworkInterface {
    /**
     * Placement id of the current load, returned by getRequestId; -1 means none. Interstitial and
     * rewarded loads share this single value, and destroy of either type resets it.
     */
    var instanceRequestId = -1
    private var interstitialRequest: InterstitialRequest? = null
    private var interstitialListener: BdInterstitialListener? = null
    var interstitialAd: InterstitialAd? = null
    /**
     * Revenue returned by getRevenue for type 1; this class only reads it, so it holds 0.0 unless
     * other code stores a value.
     */
    var itLoadedRevenue = 0.0
    private var rewardedRequest: RewardedRequest? = null
    private var rewardedListener: BdRewardedListener? = null
    var rewardedAd: RewardedAd? = null
    var rvLoadedRevenue = 0.0
    /**
     * Replaces the stored listener with a new one bound to this placement and callbacks, so each
     * load gets its own listener and destroy can detach the latest one.
     */
    private fun getInterstitialAdListener(placement: String, callbacks: NetworkCallbackInterface?): InterstitialListener {
        interstitialListener = BdInterstitialListener(this, placement)
        interstitialListener!!.setCallbacks(callbacks)
        return interstitialListener!!
    }

    private fun getRewardedAdListener(placement: String, callback: NetworkCallbackInterface?): RewardedListener {
        rewardedListener = BdRewardedListener(this, placement)
        rewardedListener!!.setCallbacks(callback)
        return rewardedListener!!
    }

    /**
     * Pushes the config's consent flag to BidMachine both as the consent setting and as a US
     * privacy string, choosing one of two fixed strings by that flag; running before init and each
     * load lets a consent change apply to the next request.
     */
    private fun updateConsentSettings() {
        val canCollectPersonalInfo = AdmonMediation.instance.admonConfig.userConsentStatus
        BidMachine.setConsentConfig(canCollectPersonalInfo, null)
        BidMachine.setUSPrivacyString(if (canCollectPersonalInfo) "1YN-" else "1YY-") // US_CCPA privacy string
    }

    override fun getRequestId(): Int {
        return instanceRequestId
    }

    /**
     * Returns true when the SDK is already initialized (reporting it at once) or when
     * initialization has started, in which case the callback fires later from onInitialized;
     * returns false with no callback on a missing context or an exception.
     */
    override fun initialize(callback: NetworkCallbackInterface): Boolean {
        try{
            if (BidMachine.isInitialized()) {
                callback.onSdkInitialized("bd")
                return true
            }
            // Without an Android context the SDK cannot start, so the caller gets false and never
            // receives onSdkInitialized.
            val activity = AndroidData.context ?: return false
            updateConsentSettings()
            println("mediation log: adsSdk: postBid: Bidmachine: initializing now.")
            BidMachine.initialize(activity, "YOUR_BIDMACHINE_SOURCE_ID", object : InitializationCallback {
                override fun onInitialized() {
                    // BidMachine SDK is initialized
                    println("mediation log: adsSdk: postBid: Bidmachine: Initializing success")
                    callback.onSdkInitialized("bd")
                }
            })
            return true
        }
        catch (e:Exception){
            AdmonMediation.instance.admonConfig.logException(e)
        }

        return false
    }

    /**
     * Only checks that an ad object exists for the type, whether or not it has finished loading;
     * isAdLoaded is the stricter check.
     */
    override fun isAdActive(type: Int): Boolean {
        return when (type) {
            1 -> {
                interstitialAd != null
            }
            3 -> {
                rewardedAd != null
            }
            else -> false
        }
    }

    override fun isAdLoaded(type: Int): Boolean {
        if(type == 1){
            try {
                // Loaded means the SDK says it can show and an auction result is present; an
                // exception is logged and the method falls through to false.
                return interstitialAd != null && interstitialAd!!.canShow() && interstitialAd!!.auctionResult != null
            } catch (e: Exception) {
                AdmonMediation.instance.admonConfig.logException(e)
            }
        }
        else if(type == 3){
            try {
                return rewardedAd != null && rewardedAd!!.canShow() && rewardedAd!!.auctionResult != null
            } catch (e: Exception) {
                AdmonMediation.instance.admonConfig.logException(e)
            }
        }

        return false
    }

    /**
     * Banners are not handled by this network: loading and showing both return false.
     */
    override fun loadBannerAd(placement: String): Boolean {
        return false
    }

    /**
     * Starts an asynchronous load and returns true once the request is sent; the outcome arrives
     * through the listener. A new ad, request and listener replace the previous ones, and only
     * destroy(1) calls destroy on the old ad.
     */
    override fun loadInterstitialAd(placement: String, floor: Double, pbPlacementId: Int, callbacks: NetworkCallbackInterface): Boolean {
        try {
            if (!BidMachine.isInitialized()) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: load: SDK not initialized, returning.")
                return false
            }
            val activity = AndroidData.context ?: return false
            updateConsentSettings()
            // The floor is multiplied by 1000 and then raised by 0.01, so the floor sent sits just
            // above the scaled value; a floor of 0.002 becomes 2.01.
            val priceFloorParams = PriceFloorParams()
                .addPriceFloor(floor * 1000 + 0.01)
            val customParams = CustomParams().addParam("mediation_mode", "pdb_psg")
            println("mediation log: adsSdk: postBid: Bidmachine: Interstitial: load: sending load call.")
            // Recorded before the load call, so getRequestId reflects this load while it is still
            // in flight.
            instanceRequestId = pbPlacementId
            val interstitialRequestBuilder = InterstitialRequest.Builder()
            interstitialRequestBuilder.setPriceFloorParams(priceFloorParams)
            interstitialRequestBuilder.setCustomParams(customParams)
            // The listener is attached before load is called, so the load's events have somewhere
            // to go.
            interstitialAd = InterstitialAd(activity)
                .setListener(getInterstitialAdListener(placement, callbacks))
            // The built request is kept so that sendLossNotif and showInterstitialAd can report
            // the auction outcome on it.
            interstitialRequest = interstitialRequestBuilder.build()
            interstitialAd!!.load(interstitialRequest!!)
            return true
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            return false
        }
    }

    /**
     * Same flow as loadInterstitialAd for the rewarded slot; because it writes the shared
     * instanceRequestId, it overwrites the id an earlier interstitial load set.
     */
    override fun loadRewardedAd(placement: String, floor: Double, pbPlacementId: Int, callbacks: NetworkCallbackInterface): Boolean {
        try {
            if (!BidMachine.isInitialized()) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: load: SDK not initialized, returning")
                return false
            }
            val activity = AndroidData.context ?: return false
            updateConsentSettings()
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: load: sending load call.")
            instanceRequestId = pbPlacementId
            val priceFloorParams = PriceFloorParams()
                .addPriceFloor(floor * 1000 + 0.01)
            val customParams = CustomParams().addParam("mediation_mode", "pdb_psg")
            val rewardedRequestBuilder = RewardedRequest.Builder()
            rewardedRequestBuilder.setPriceFloorParams(priceFloorParams)
            rewardedRequestBuilder.setCustomParams(customParams)
            rewardedAd = RewardedAd(activity)
                .setListener(getRewardedAdListener(placement, callbacks))
            rewardedRequest = rewardedRequestBuilder.build()
            rewardedAd!!.load(rewardedRequest!!)
            return true
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return false
    }

    /**
     * Tells BidMachine which network won and at what revenue, using the request kept from the last
     * load of that type; after destroy that request is null, so nothing is sent.
     */
    override fun sendLossNotif(type: Int, network: String, revenue: Double) {
        try {
            println("mediation log: adsSdk: postBid: Bidmachine: sending loss notification for adType: $type winnerNetwork: $network")
            if(type == 1){
                    interstitialRequest?.notifyMediationLoss(network, revenue)

            }
            else if(type == 3){
                rewardedRequest?.notifyMediationLoss(network, revenue)
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun showBannerAd(placement: String): Boolean {
        return false
    }

    /**
     * The win is reported before readiness is checked, so it is sent even when the ad then proves
     * unshowable or expired and false is returned.
     */
    override fun showInterstitialAd(placement: String): Boolean {
        try {
            if (!BidMachine.isInitialized()) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: show: SDK not initialized, returning")
                return false
            }
            if (interstitialAd == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: show: interstitialAdInstance is null, returning")
                return false
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: show: sending show call.")
            interstitialRequest?.notifyMediationWin()
            // Unlike isAdLoaded, this check also rejects an expired ad.
            if (interstitialAd != null && interstitialAd!!.canShow() &&
                interstitialAd!!.auctionResult != null && !interstitialAd!!.isExpired
            ) {
                interstitialAd!!.show()
                return true
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return false
    }

    /**
     * Mirrors showInterstitialAd for the rewarded slot, including sending the win before the
     * readiness check.
     */
    override fun showRewardedAd(placement: String): Boolean {
        try {
            if (!BidMachine.isInitialized()) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: show: SDK not initialized, returning")
                return false
            }
            if (rewardedAd == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: show: rewardedAd is null, returning")
                return false
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: show: sending show call.")
            rewardedRequest?.notifyMediationWin()
            if (rewardedAd != null && rewardedAd!!.canShow() && rewardedAd!!.auctionResult != null && !rewardedAd!!.isExpired) {
                rewardedAd!!.show()
                return true
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return false
    }

    /**
     * Destroys the SDK ad, clears the listener's callbacks and then drops all three references, so
     * the next load starts from empty state.
     */
    override fun destroy(type: Int) {
        try {
            if(type == 1){
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: Destroying Ad.")

                interstitialAd?.destroy()
                interstitialListener?.setCallbacks(null)

                interstitialAd = null
                interstitialRequest = null
                interstitialListener = null
            }
            else if(type == 3){
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: Destroying Ad.")

                rewardedAd?.destroy()
                rewardedListener?.setCallbacks(null)

                rewardedAd = null
                rewardedRequest = null
                rewardedListener = null
            }
            // Reset for any type value, including ones other than 1 and 3, because both slots
            // share this id.
            instanceRequestId = -1
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Returns the stored revenue for type 1 or 3 and 0.0 for any other type, including banners,
     * which this class never loads.
     */
    override fun getRevenue(type: Int): Double {
        return when (type) {
            1 -> {
                itLoadedRevenue
            }
            3 -> {
                rvLoadedRevenue
            }
            else -> 0.0
        }
    }
}
