/*
 * Relays BidMachine rewarded-ad events to a mediation callback interface under a fixed placement
 * id, using rewardedAd and rvLoadedRevenue on the shared BidmachineNet. Load and impression events
 * store the ad and divide its auction price by 1000. Show failure, expiry and close set that
 * revenue back to zero. The reward is deferred: onAdRewarded only sets a flag, and onAdClosed
 * reports onUserRewarded before onAdHidden when the flag is set. setCallbacks must run first,
 * since every handler only logs while callbacks are null; exceptions go to the mediation config's
 * logger instead of back to the SDK.
 */
package `in`.mellavo.admon.networks

import `in`.mellavo.admon.AdmonMediation

import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.utils.BMError

class BdRewardedListener(private val bidmachineNet: BidmachineNet,
                         private val networkPlacementId: String) : RewardedListener {
    /**
     * Null until setCallbacks is called. While it is null, each handler logs and returns without
     * touching revenue or the reward flag.
     */
    private var networkCallbacks: NetworkCallbackInterface? = null
    // set in onAdRewarded, the reward itself is reported when the ad is closed
    private var shouldGrantReward: Boolean = false
    fun setCallbacks(callback: NetworkCallbackInterface?){
        networkCallbacks = callback
    }
    /**
     * Saves the ad on BidmachineNet and reports revenue per impression. For example, an auction
     * price of 4.0 is stored and reported as 0.004, and a missing auction result gives 0.0.
     */
    override fun onAdLoaded(ad: RewardedAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdLoaded, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdLoaded.")
            bidmachineNet.rewardedAd = ad
            bidmachineNet.rvLoadedRevenue = if (bidmachineNet.rewardedAd?.auctionResult != null)
                (bidmachineNet.rewardedAd!!.auctionResult!!.price) else 0.0
            // auction price is per thousand impressions
            bidmachineNet.rvLoadedRevenue /= 1000
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdLoaded Revenue: ${bidmachineNet.rvLoadedRevenue}")

            // Taken from the shared field after the division, so the callback gets the
            // per-impression value.
            val price = bidmachineNet.rvLoadedRevenue
            // May be null when the auction result is absent, and is forwarded as it is.
            val creativeId = ad.auctionResult?.creativeId
            networkCallbacks!!.onAdLoaded(networkPlacementId, price, "bd", creativeId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Passes on only the SDK error message. Stored ad and revenue are unchanged.
     */
    override fun onAdLoadFailed(ad: RewardedAd, error: BMError) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdLoadFailed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdLoadFail. Error: $error")
            networkCallbacks!!.onAdLoadFailed(networkPlacementId, "bd",  error.message)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Clears rvLoadedRevenue before reporting the failure along with BidmachineNet's request id.
     */
    override fun onAdShowFailed(ad: RewardedAd, error: BMError) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdDisplayFailed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdDisplayFailed.")
            bidmachineNet.rvLoadedRevenue = 0.0
            networkCallbacks!!.onAdDisplayFailed(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception){
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Replaces the stored ad with the one that made the impression and recomputes its revenue the
     * same way onAdLoaded does. The value is reported under the "bidmachine" tag, not the "bd" tag
     * used on load.
     */
    override fun onAdImpression(ad: RewardedAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdDisplayed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdDisplayed.")
            bidmachineNet.rewardedAd = ad
            bidmachineNet.rvLoadedRevenue = if(bidmachineNet.rewardedAd?.auctionResult != null)
                (bidmachineNet.rewardedAd!!.auctionResult!!.price) else (0.0)
            // auction price is per thousand impressions
            bidmachineNet.rvLoadedRevenue /= 1000
            val price = bidmachineNet.rvLoadedRevenue

            networkCallbacks!!.onAdDisplayed(networkPlacementId, price, "bidmachine", bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdClicked(ad: RewardedAd) {
        try {
            if(networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdClicked, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdClicked.")
            networkCallbacks!!.onAdClicked(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Only zeroes the stored revenue. Expiry is not forwarded to the callbacks.
     */
    override fun onAdExpired(ad: RewardedAd) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdExpired, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdExpired:")
            bidmachineNet.rvLoadedRevenue = 0.0
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * The SDK's finished flag is not consulted. Granting the reward depends only on whether
     * onAdRewarded ran earlier.
     */
    override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdHidden, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdHidden.")
            bidmachineNet.rvLoadedRevenue = 0.0
            // The reward is reported before onAdHidden, so the callback receives the grant ahead
            // of the close. If onAdRewarded never fired, or fired while callbacks were null, no
            // reward is reported.
            if (shouldGrantReward) {
                networkCallbacks!!.onUserRewarded(networkPlacementId, bidmachineNet.instanceRequestId)
            }
            networkCallbacks!!.onAdHidden(networkPlacementId, bidmachineNet.instanceRequestId)
        }catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * Defers the reward rather than granting it here. It records only that the SDK signalled a
     * reward for this listener.
     */
    override fun onAdRewarded(ad: RewardedAd) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdRewarded, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Bidmachine: rewarded: onAdRewarded.")

            // Nothing is sent to the callbacks at this point; onAdClosed reads this flag.
            shouldGrantReward = true
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }
}
