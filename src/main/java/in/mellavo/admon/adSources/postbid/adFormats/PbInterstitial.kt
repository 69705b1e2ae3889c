/*
 * Runs post-bid interstitial ads as ad type 1 on top of PbAdModel. Construction starts
 * initialization at once. sendRequestToNetworks sends a load request to every model in networkObj,
 * and showRequest shows the ad held by the network named in loadedNetwork. Both do nothing unless
 * the user is eligible and network init has completed. liveRequestCount grows with each accepted
 * load and decides, at show time, whether other requests are terminated; after any show attempt
 * the decision maker's pb_it_adUnit is set unloaded with zero cpm.
 */
package `in`.mellavo.admon.adSources.postbid.adFormats

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.DecisionMakerInterFace
import `in`.mellavo.admon.adSources.postbid.PostBidAds
import `in`.mellavo.admon.features.historicClient.HistoricClient

class PbInterstitial(
    postBidAdsCallback: PostBidAds.PostBidAdsCallback,
    historicClient: HistoricClient,
    private val decisionMaker: DecisionMakerInterFace
) : PbAdModel(1, historicClient, postBidAdsCallback, decisionMaker) {
    init {
        println("mediation log: adsSdk: postBid: 1: starting IT initialization")
        // initialize() runs inside the init block, so it happens during construction, after
        // decisionMaker is already assigned.
        initialize()
    }

    /**
     * Chooses a runtime by the admon_postbid experiment variant: 0 is control and returns an empty
     * string, 1 reads admon_pb_it_var1, 2 reads admon_pb_it_var2. Any other variant, or a thrown
     * exception, falls through to an empty string.
     */
    override fun getRuntimeString(): String {
        try {
            val experimentVariant = AdmonMediation.instance.admonConfig.getExperimentVariant("admon_postbid")
            when (experimentVariant) {
                0 -> {
                    println("mediation log: adsSdk: postBid: 1: experiment in control, Returning..")
                    return ""
                }
                1 -> return AdmonMediation.instance.admonConfig.getRuntime("admon_pb_it_var1")
                2 -> return AdmonMediation.instance.admonConfig.getRuntime("admon_pb_it_var2")
            }
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return ""
    }

    override fun sendRequestToNetworks() {
        if (isUserEligible().not() || networkInitCompleted.not()) {
            return
        }
        println("mediation log: adsSdk: 1: sending request to networks")
        // The superclass call comes before the tracking map is built, so the request fields are
        // read only after it returns.
        super.sendRequestToNetworks()

        val trackingValues = getCommonTrackingValues()
        trackingValues["requestId"] = requestId.toString()
        trackingValues["requestTrackG"] = requestTrackG
        for (network in networkObj.keys) {
            println("mediation log: adsSdk: 1: sending request to $network")

            // tag the shared tracking values with the current network key
            trackingValues["requestTrackO"] = "$requestTrackO@$network"
            PostBidAds.sendPostBidTracking("request", 1, trackingValues)
            val model = networkObj[network]!!
            // Only loads that a network accepts count as live: with three networks where two
            // accept, liveRequestCount rises by 2.
            val reqSuccess = model.sendInterLoadRequest(requestFloor, requestId)
            if (reqSuccess) {
                liveRequestCount++
            }
        }
    }

    override fun showRequest(): Boolean {
        if (isUserEligible().not() || networkInitCompleted.not()) {
            return false
        }

        try {
            var showStatus = false
            if (loadedNetwork.isNotEmpty()) {
                println("mediation log: adsSdk: postBid:  1: sending show request to $loadedNetwork")

                // Terminate other live requests
                if (liveRequestCount > 0) {
                    // Other requests are terminated only when at least one load was counted as
                    // live.
                    terminateAllLiveRequests()
                }
                val model = networkObj[loadedNetwork]!!
                showStatus = model.sendInterShowRequest()
            }

            println("mediation log: adsSdk: postBid:  1: final inter show status returning to game $showStatus")
            if (showStatus) {
                // Only a successful show clears adShowCompleted; a failed show leaves it as it
                // was.
                adShowCompleted = false
            }

            // Reset the post bid ad unit in the decision maker
            val adUnit = decisionMaker.getAdUnitForAdUnitId("pb_it_adUnit")
            // The reset runs even when nothing was shown or loadedNetwork was empty; a null ad
            // unit skips it.
            adUnit?.loaded = false
            adUnit?.cpm = 0.0
            return showStatus
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
        }
        return false
    }
}
