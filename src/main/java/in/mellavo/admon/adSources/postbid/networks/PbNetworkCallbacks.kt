/*
 * Turns one network's raw ad events into post-bid events. Each callback maps the network placement
 * id back to an ad type and ad unit name, updates request state on the bound PbNetworkModel, then
 * forwards to PbAdModel.NetworkCallbacks using the logical ad unit name. setNetworkInstance binds
 * the model and network key and must come first: the load, load-failed and SDK-init callbacks
 * return early until it has run. Events whose placement maps to neither type 1 nor type 3 are
 * dropped without forwarding.
 */
package `in`.mellavo.admon.adSources.postbid.networks

import `in`.mellavo.admon.adSources.postbid.adFormats.PbAdModel
import `in`.mellavo.admon.networks.NetworkCallbackInterface

class PbNetworkCallbacks (private val networkCallbacks: PbAdModel.NetworkCallbacks) : NetworkCallbackInterface {

    private lateinit var networkKey: String
    private lateinit var pBNetworkModel: PbNetworkModel

    fun setNetworkInstance(instance: PbNetworkModel, network: String) {
        this.pBNetworkModel = instance
        this.networkKey = network
    }

    /**
     * Looks up the placement map in reverse, from network placement id to ad type; if several
     * types share the id, the last one iterated wins. A null map or no match leaves -1 and returns
     * null. For example, with the map {1 to "a", 3 to "b"}, the id "b" gives Pair(3,
     * "pb_rv_adUnit").
     */
    private fun getAdUnitIdForNetworkPlacement(networkPlacementId: String) : Pair<Int, String>? {
        var mappedNetworkPlacementId = -1
        pBNetworkModel.placementIdMapForNetwork?.let {
            for (entry in it.entries) {
                if (entry.value == networkPlacementId) {
                    mappedNetworkPlacementId = entry.key
                }
            }
        }
        when(mappedNetworkPlacementId) {
            1 -> {
                return Pair(1, "pb_it_adUnit")
            }
            3 -> {
                return Pair(3, "pb_rv_adUnit")
            }
        }
        return null
    }

    override fun onAdLoaded(networkPlacementId: String, revenue: Double, networkKey: String, creativeId: String?) {
        if (!this::pBNetworkModel.isInitialized) {
            return
        }

        // Here networkKey is the parameter, which shadows the field set by setNetworkInstance.
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdLoaded: $networkPlacementId $networkKey")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            when(it.first) {
                // The active flag for the type is cleared before forwarding, so it is already
                // false when the listener runs; the request itself is not destroyed here.
                1 -> pBNetworkModel.itReqActive = false
                3 -> pBNetworkModel.rvReqActive = false
            }
           networkCallbacks.onAdLoaded(it.second, revenue, networkKey, networkPlacementId, creativeId)
        }
    }

    override fun onAdDisplayed(networkPlacementId: String, revenue: Double, network: String, requestId: Int) {
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdDisplayed: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            networkCallbacks.onAdDisplayed(it.second, revenue, network, networkPlacementId, requestId)
        }
    }

    override fun onAdDisplayFailed(networkPlacementId: String, requestId: Int) {
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdDisplayFailed: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
           // A failed display destroys that type's request, with an empty tracking map, before the
           // listener is told.
           pBNetworkModel.destroyRequest(it.first, false, mutableMapOf())
           networkCallbacks.onAdDisplayFailed(it.second, networkPlacementId, requestId)
        }
    }

    override fun onAdHidden(networkPlacementId: String, requestId: Int) {
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdHidden: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            // Closing the ad also destroys that type's request before forwarding.
            pBNetworkModel.destroyRequest(it.first, false, mutableMapOf())
            networkCallbacks.onAdHidden(it.second, networkPlacementId, requestId)
        }
    }

    override fun onAdClicked(networkPlacementId: String, requestId: Int) {
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdClicked: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            networkCallbacks.onAdClicked(it.second, networkPlacementId, requestId)
        }
    }

    override fun onAdLoadFailed(networkPlacementId: String, networkKey: String, errorMessage: String) {
        if (!this::pBNetworkModel.isInitialized) {
            return
        }
        println("mediation log: adsSdk: postBid: ${networkKey}: onAdLoadFailed: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            // A failed load both clears the active flag and destroys the request, while a
            // successful load only clears the flag.
            when(it.first) {
                1 -> pBNetworkModel.itReqActive = false
                3 -> pBNetworkModel.rvReqActive = false
            }
            pBNetworkModel.destroyRequest(it.first, false, mutableMapOf())
            networkCallbacks.onAdLoadFailed(it.second, networkKey, errorMessage)
        }
    }

    override fun onUserRewarded(networkPlacementId: String, requestId: Int) {
        println("mediation log: adsSdk: postBid: ${networkKey}: onUserRewarded: $networkPlacementId")
        val logicalPlacementId = getAdUnitIdForNetworkPlacement(networkPlacementId)
        logicalPlacementId?.let {
            networkCallbacks.onUserRewarded(it.second, networkPlacementId, requestId)
        }
    }

    override fun onSdkInitialized(network: String) {
        if (!this::pBNetworkModel.isInitialized) {
            return
        }
        pBNetworkModel.let {
            // sdkInitCallbackSent makes forwarding happen only once per bound model, and later
            // init events are ignored.
            if (it.sdkInitCallbackSent.not()) {
                it.sdkInitCallbackSent = true
                networkCallbacks.onSdkInitialized(network)
            }
        }

    }

    fun sendViewRequestTracking(
        requestId: Int,
        adType: Int,
        networkPlacementId: String
    ) {
        // Passes straight through to the owning ad model without touching the placement map.
        networkCallbacks.sendViewRequestTracking(requestId, adType, networkPlacementId)
    }
}
