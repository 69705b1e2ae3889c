/*
 * Receives InMobi interstitial events and forwards each one to the mediation layer's
 * NetworkCallbackInterface, tagged with the placement id the listener was built with. Along the
 * way it writes revenue into the shared InmobiNet instance. Every handler returns early when no
 * callbacks are set, which is how a detached listener goes quiet, and logs any exception through
 * the config so it never reaches the SDK. Load success and display store the bid divided by 1000,
 * while display failure and dismissal reset that revenue to 0.0.
 */
package `in`.mellavo.admon.networks

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

import `in`.mellavo.admon.AdmonMediation

class ImInterstitialListener(private val inmobiNet: InmobiNet,
    private val networkPlacementId: String
) : InterstitialAdEventListener() {
    /**
     * Null until setCallbacks is called, and it can be set back to null, which reduces every
     * handler to a log line.
     */
    private var networkCallbacks: NetworkCallbackInterface? = null
    fun setCallbacks(callback: NetworkCallbackInterface?) {
        networkCallbacks = callback
    }

    override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdLoaded, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdLoaded.")
            // The bid is divided by 1000 before it is stored; a bid of 2.5 becomes 0.0025, and
            // that same value goes to onAdLoaded.
            inmobiNet.itLoadedRevenue = info.bid / 1000
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdLoaded Revenue: " + inmobiNet.itLoadedRevenue)
            networkCallbacks?.onAdLoaded(networkPlacementId, inmobiNet.itLoadedRevenue, "im", info.creativeID)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdLoadFail, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdLoadFail. Error: $status")
            // Falls back to a fixed reason when the status has no message, so onAdLoadFailed
            // always receives a non-null string.
            var reason = "request_failed"
            val message = status.message
            if (message != null) reason = message
            networkCallbacks?.onAdLoadFailed(networkPlacementId, "im", reason)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdDisplayed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdDisplayed.")
            // Revenue is read again from the display-time metadata, so the value reported follows
            // the ad actually shown.
            inmobiNet.itLoadedRevenue = info.bid / 1000
            networkCallbacks?.onAdDisplayed(networkPlacementId, inmobiNet.itLoadedRevenue, "inmobi", inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdDisplayFailed(ad: InMobiInterstitial) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdDisplayFailed, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdDisplayFailed.")
            // Clearing revenue here and on dismissal means later reads of itLoadedRevenue see 0.0
            // once a show has failed or ended.
            inmobiNet.itLoadedRevenue = 0.0
            networkCallbacks?.onAdDisplayFailed(networkPlacementId, inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    override fun onAdDismissed(ad: InMobiInterstitial) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdHidden, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdHidden.")
            inmobiNet.itLoadedRevenue = 0.0
            networkCallbacks?.onAdHidden(networkPlacementId, inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

    /**
     * The click parameters are ignored; only the placement id and the request id are forwarded.
     */
    override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) {
        try {
            if (networkCallbacks == null) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdClicked, pbNetworkCallbacks is null, returning")
                return
            }
            println("mediation log: adsSdk: postBid: Inmobi: interstitial: onAdClicked.")
            networkCallbacks?.onAdClicked(networkPlacementId, inmobiNet.instanceRequestId)
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }

}
