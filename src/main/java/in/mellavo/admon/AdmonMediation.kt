/*
 * Lazily created singleton that wires the SDK together. initialize stores the config, then
 * initializes the platform, then the FeatureController, and finally PostBidAds, which receives the
 * decision maker and the controller's historicClient; any later call returns early. A pause is
 * passed on to historicClient, iads and post-bid, while a resume goes only to post-bid.
 */
package `in`.mellavo.admon

import `in`.mellavo.admon.adSources.postbid.PostBidAds
import `in`.mellavo.admon.features.FeatureController

class AdmonMediation private constructor() {

    private val platform: Platform = getPlatform()
    private var isInitialized: Boolean = false
    /**
     * Because this is lateinit, reading it before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var admonConfig: AdmonConfig
    var featureController = FeatureController()
    private var postBidAds = PostBidAds()
    val posBidAds: PostBidAds
        get() = postBidAds




    fun initBridgeDependentFeatures() {
        if (!featureController.getIsInitialized()) {
            return
        }
        featureController.initBridgeDependentFeatures()
    }

    fun initialize(config: AdmonConfig, decisionMaker: DecisionMakerInterFace) {
        if (isInitialized) {
            println("mediation log: adsSdk: already Initialized, returning.")
            return
        }

        println("mediation log: adsSdk: Starting Initialization.")
        this.admonConfig = config

        platform.initialize()

        featureController.initialize()

        postBidAds.initialize(
            decisionMaker,
            featureController.historicClient,
        )

        // Set only after every step returns, so an exception partway leaves it false and a later
        // initialize runs all the steps again.
        isInitialized = true


        println("mediation log: adsSdk: Initialization complete.")
    }


    fun onAppPause() {
        featureController.historicClient.onAppPause()
        featureController.iads.onAppPause()
        posBidAds.onAppPause()
    }

    fun onAppResume() {
        posBidAds.onAppResume()
    }



    companion object {
        val instance: AdmonMediation by lazy { AdmonMediation() }
    }
}
