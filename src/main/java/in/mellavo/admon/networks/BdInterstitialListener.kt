/*
 * Relays BidMachine interstitial lifecycle events to a mediation callback interface, tagging each
 * event with the placement id given at construction. The owning BidmachineNet is shared state.
 * Load and impression events store the ad and its per-impression revenue in its fields, while show
 * failure, expiry and close reset that revenue to zero. setCallbacks must run before events
 * arrive: while no callback is set, every handler only logs and returns, forwarding nothing and
 * changing no state. Exceptions thrown inside any handler are caught and passed to the mediation
 * config's exception logger, so they do not propagate back into the SDK.
 */
package `in`.mellavo.admon.networks

import `in`.mellavo.admon.AdmonMediation

import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.utils.BMError

class BdInterstitialListener(private val bidmachineNet: BidmachineNet,
                         private val networkPlacementId: String) : InterstitialListener {
    /**
     * Null until setCallbacks is called, and it can be set back to null. While it is null, every
     * handler below stops after its log line.
     */
    private var networkCallbacks: NetworkCallbackInterface? = null
    fun setCallbacks(callback: NetworkCallbackInterface?){
        networkCallbacks = callback
    }

    /**
     * Stores the loaded ad on BidmachineNet, turns its auction price into revenue per impression
     * and reports that revenue with the creative id. For example, a price of 2.5 becomes 0.0025,
     * and with no auction result the revenue is 0.0.
     */
    override fun onAdLoaded(ad: InterstitialAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdLoaded, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdLoaded.")
            bidmachineNet.interstitialAd = ad
            bidmachineNet.itLoadedRevenue = if(bidmachineNet.interstitialAd?.auctionResult != null)
                (bidmachineNet.interstitialAd!!.auctionResult!!.price) else (0.0)
            // auction price is per thousand impressions
            bidmachineNet.itLoadedRevenue /= 1000
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdLoaded Revenue: ${bidmachineNet.itLoadedRevenue}")

            // Read back from the shared field after the division, so the reported value is the
            // per-impression figure.
            val price = bidmachineNet.itLoadedRevenue
            // Null when the ad has no auction result; it is passed on unchanged.
            val creativeId = ad.auctionResult?.creativeId
            networkCallbacks!!.onAdLoaded(networkPlacementId, price, "bd", creativeId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Forwards only the SDK error message. The stored ad and revenue are left as they were.
     */
    override fun onAdLoadFailed(ad: InterstitialAd, error: BMError) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdLoadFailed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdLoadFail. Error: $error")
            networkCallbacks!!.onAdLoadFailed(networkPlacementId, "bd", error.message)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Zeroes the stored revenue before reporting, so a failed show leaves no price behind for this
     * placement.
     */
    override fun onAdShowFailed(ad: InterstitialAd, error: BMError) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdDisplayFailed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdDisplayFailed.")
            bidmachineNet.itLoadedRevenue = 0.0
            networkCallbacks!!.onAdDisplayFailed(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception){
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Recomputes revenue from the ad passed to the impression event, the same way onAdLoaded does,
     * and stores that ad. The reported price therefore comes from the ad actually shown, tagged
     * "bidmachine" and sent with the request id from BidmachineNet.
     */
    override fun onAdImpression(ad: InterstitialAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdDisplayed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdDisplayed.")
            bidmachineNet.interstitialAd = ad
            bidmachineNet.itLoadedRevenue = if(bidmachineNet.interstitialAd?.auctionResult != null)
                (bidmachineNet.interstitialAd!!.auctionResult!!.price) else (0.0)
            // auction price is per thousand impressions
            bidmachineNet.itLoadedRevenue /= 1000
            val price = bidmachineNet.itLoadedRevenue

            networkCallbacks!!.onAdDisplayed(networkPlacementId, price, "bidmachine", bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdClicked(ad: InterstitialAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdClicked, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdClicked.")
            networkCallbacks!!.onAdClicked(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Only resets the stored revenue. No callback is made for expiry.
     */
    override fun onAdExpired(ad: InterstitialAd) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdExpired, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdExpired:")

            bidmachineNet.itLoadedRevenue = 0.0
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * The finished flag is ignored. Revenue is cleared before onAdHidden is reported.
     */
    override fun onAdClosed(ad: InterstitialAd, finished: Boolean) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdHidden, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: interstitial: onAdHidden.")

            bidmachineNet.itLoadedRevenue = 0.0
            networkCallbacks!!.onAdHidden(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }
}
