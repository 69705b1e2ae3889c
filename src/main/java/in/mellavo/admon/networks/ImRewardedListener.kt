/*
 * Forwards InMobi interstitial events for a rewarded placement to a NetworkCallbackInterface,
 * tagging each one with networkPlacementId. Show-time events also carry the request id held by
 * inmobiNet. Load success and display both turn the reported bid into inmobiNet.rvLoadedRevenue,
 * and dismissal and display failure reset it to 0.0. An unlocked reward only sets a flag, and the
 * reward is reported when the ad is dismissed. Every event is dropped with a log line until
 * setCallbacks supplies a non-null receiver.
 */
package `in`.mellavo.admon.networks

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import `in`.mellavo.admon.AdmonMediation

class ImRewardedListener(private val inmobiNet: InmobiNet, private val networkPlacementId: String) :
    InterstitialAdEventListener() {
    /**
     * Receiver for all forwarded events; while it is null, each handler logs and returns without
     * forwarding anything or changing any state.
     */
    private var networkCallbacks: NetworkCallbackInterface? = null
    /**
     * Set by onRewardsUnlocked, read on dismissal to decide whether to report a reward, then cleared.
     */
    private var shouldGrantReward: Boolean = false
    /**
     * Can be called again to swap receivers, or with null to stop forwarding; events that arrive
     * before the first call are not replayed.
     */
    fun setCallbacks(callback: NetworkCallbackInterface?) {
        networkCallbacks = callback
    }

    override fun onAdClicked(p0: InMobiInterstitial, p1: MutableMap<Any, Any>?) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdClicked, pbNetworkCallbacks is null, returning")
                return;
            }
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdClicked.")
            networkCallbacks?.onAdClicked(networkPlacementId, inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    override fun onAdDismissed(p0: InMobiInterstitial) {
        if (networkCallbacks == null) {
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdHidden, pbNetworkCallbacks is null, returning")
            return;
        }
        println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdHidden.")
        // Clears the revenue stored at load or display, so the field no longer holds this ad's
        // value once it has closed.
        inmobiNet.rvLoadedRevenue = 0.0
        // The reward is reported before onAdHidden, and the flag is cleared first so a repeated
        // dismissal cannot report it twice; without a prior unlock, only onAdHidden is sent.
        if (shouldGrantReward) {
            shouldGrantReward = false
            networkCallbacks?.onUserRewarded(networkPlacementId, inmobiNet.instanceRequestId)
        }
        networkCallbacks?.onAdHidden(networkPlacementId, inmobiNet.instanceRequestId)
    }

    override fun onAdDisplayFailed(p0: InMobiInterstitial) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdDisplayFailed, pbNetworkCallbacks is null, returning")
                return;
            }
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdDisplayFailed.")

            inmobiNet.rvLoadedRevenue = 0.0
            networkCallbacks?.onAdDisplayFailed(networkPlacementId, inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    override fun onAdDisplayed(p0: InMobiInterstitial, p1: AdMetaInfo) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdDisplayed, pbNetworkCallbacks is null, returning")
                return;
            }
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdDisplayed.")

            // Same bid-to-revenue conversion as on load, so a bid of 2.5 gives 0.0025; this event
            // passes the network as "inmobi", while the load events use "im".
            inmobiNet.rvLoadedRevenue = p1.bid / 1000
            networkCallbacks?.onAdDisplayed(
                networkPlacementId,
                inmobiNet.rvLoadedRevenue,
                "inmobi",
                inmobiNet.instanceRequestId
            )
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    override fun onAdLoadFailed(p0: InMobiInterstitial, p1: InMobiAdRequestStatus) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdLoadFail, pbNetworkCallbacks is null, returning")
                return;
            }
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdLoadFail. Error: ${p1.message}")
            // A null status message is replaced by "request_failed", so the callback always
            // receives a non-null string; load failures carry no request id.
            var errMessage: String = if (p1.message == null) {
                "request_failed"
            } else p1.message as String;
            networkCallbacks?.onAdLoadFailed(networkPlacementId, "im", errMessage)
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }


    override fun onAdLoadSucceeded(p0: InMobiInterstitial, p1: AdMetaInfo) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdLoaded, pbNetworkCallbacks is null, returning")
                return;
            }
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdLoaded.")

            // Divides the SDK bid by 1000, so 2.5 becomes 0.0025, and stores the result on
            // inmobiNet, where a later display or dismissal overwrites it.
            inmobiNet.rvLoadedRevenue = p1.bid / 1000
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onAdLoaded Revenue: ${inmobiNet.rvLoadedRevenue}")
            networkCallbacks?.onAdLoaded(
                networkPlacementId,
                inmobiNet.rvLoadedRevenue,
                "im",
                p1.creativeID
            )
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    override fun onRewardsUnlocked(p0: InMobiInterstitial, p1: MutableMap<Any, Any>?) {
        if (networkCallbacks == null) {
            println("mediation log: adsSdk: postBid: Inmobi: rewarded: onRewardsUnlocked, pbNetworkCallbacks is null, returning")
            return;
        }
        println("mediation log: adsSdk: postBid: Inmobi: rewarded: onRewardsUnlocked.")
        // Only records the unlock; if the callbacks were null at this point, the flag stays false
        // and no reward is reported at dismissal.
        shouldGrantReward = true
    }
}
