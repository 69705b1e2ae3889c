/*
 * Coordinates the post-bid interstitial and rewarded formats for the mediation layer and relays
 * their ad events to a shared decision maker. initialize must run first. It checks the feature
 * flag, stores the decision maker and tracking handler in the companion, builds both formats
 * around one shared callback, and sets isInitialized only if the user is eligible for at least one
 * format. Until then, every public method and every callback returns early, either doing nothing
 * or returning false. Format events pass through the inner callback and reach the decision maker
 * tagged as ad type 3.
 */
package `in`.mellavo.admon.adSources.postbid

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.DecisionMakerInterFace
import `in`.mellavo.admon.adSources.postbid.adFormats.PbInterstitial
import `in`.mellavo.admon.adSources.postbid.adFormats.PbRewarded
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil

class PostBidAds {
    companion object {
        /**
         * This lives in the companion, so all instances share it. Callbacks read it only after
         * isInitialized is true, and that flag is set later in initialize.
         */
        private lateinit var decisionMaker: DecisionMakerInterFace
        /**
         * This stays null until initialize passes the feature-flag check. It is kept even when
         * initialize later returns early, so tracking can still be sent when the formats are never
         * built.
         */
        private var postBidTracking: PostBidTrackingHandler? = null

        /**
         * This is a static entry point. Because of the ?. call, it does nothing until initialize
         * has created the handler.
         */
        fun sendPostBidTracking(
            trackC: String,
            placementType: Int,
            trackingData: Map<String, String>
        ) {
            postBidTracking?.sendPostBidTracking(trackC, placementType, trackingData)
        }
    }

    /**
     * Every public method and callback checks this gate, which also protects the lateinit formats
     * below from being read before they are assigned.
     */
    private var isInitialized: Boolean = false
    private lateinit var pbInterstitial: PbInterstitial
    private lateinit var pbRewarded: PbRewarded

    // Post bid events are reported to the decision maker as ad type 3
    inner class PostBidAdsCallback : CallbackInterface {
        override fun onSdkInitialized(network: String) {}
        override fun onAdLoaded(
            adUnitId: String,
            revenue: Double,
            networkKey: String,
            networkPlacement: String,
            creativeId: String?
        ) {
            // This reads the outer instance's flag, since the callback is an inner class.
            if (!isInitialized) {
                return
            }

            // creativeId is passed for both the load id and the creative id
            decisionMaker.updateAdInfo(
                adUnitId, MediationUtil.getNetworkNameForKey(networkKey), networkPlacement,
                creativeId, creativeId, null
            )

            decisionMaker.onAdLoaded(3, adUnitId, revenue)
        }

        override fun onAdLoadFailed(
            adUnitId: String,
            networkKey: String,
            errorMessage: String
        ) {
            if (!isInitialized) {
                return
            }

            decisionMaker.onAdLoadFailed(3, adUnitId)
        }

        override fun onAdDisplayFailed(
            adUnitId: String,
            networkPlacement: String,
            requestId: Int
        ) {
            if (!isInitialized) {
                return
            }

            // After reporting the failure, the matching ad unit, if the decision maker returns
            // one, has its currently-used state reset, the same as after onAdHidden.
            decisionMaker.onAdDisplayFailed(3, adUnitId, "")
            val adUnit = decisionMaker.getAdUnitForAdUnitId(adUnitId)
            adUnit?.resetCurrentlyUsedAs()
        }

        override fun onAdDisplayed(
            adUnitId: String,
            revenue: Double,
            network: String,
            networkPlacement: String,
            requestId: Int
        ) {
            if (!isInitialized) {
                return
            }

            decisionMaker.onAdDisplayed(3, adUnitId, revenue)
            // The same revenue is sent both as a Double and as its string form, with the flag set
            // to true and the network name passed last.
            decisionMaker.onRevenuePaid(
                3, adUnitId, revenue, true,
                revenue.toString(), "", "", network
            )
        }

        override fun onAdHidden(adUnitId: String, networkPlacement: String, requestId: Int) {
            if (!isInitialized) {
                return
            }

            decisionMaker.onAdHidden(3, adUnitId)
            val adUnit = decisionMaker.getAdUnitForAdUnitId(adUnitId)
            adUnit?.resetCurrentlyUsedAs()
        }

        override fun onAdClicked(
            adUnitId: String,
            networkPlacement: String,
            requestId: Int
        ) {
            if (!isInitialized) {
                return
            }

            decisionMaker.onAdClicked(3, adUnitId)
        }

        override fun onUserRewarded(adUnitId: String, networkPlacement: String, requestId: Int) {
            if (!isInitialized) {
                return
            }

            // Unlike the other events, this call carries no ad type.
            decisionMaker.onUserRewarded(adUnitId)
        }
    }

    // Post bid only covers interstitial (1) and rewarded (3) ad types
    fun adLoadedOtherSourcesCallback(adType: Int) {
        if (!isInitialized) {
            return
        }

        // Any other value is ignored. For example, adType 2 changes nothing.
        when (adType) {
            1 -> pbInterstitial.sessionAdLoadOtherSources = true

            3 -> pbRewarded.sessionAdLoadOtherSources = true
        }
    }

    fun checkReloadRequired() {
        if (!isInitialized) {
            return
        }

        // Both formats are checked without regard to eligibility, unlike onAppPause and
        // onAppResume.
        pbInterstitial.checkReloadRequired()
        pbRewarded.checkReloadRequired()
    }


    fun initialize(decisionMakerNative: DecisionMakerInterFace, historicClient: HistoricClient) {
        try {
            // Return if it's not enabled
            val isEnabled = AdmonMediation.instance.admonConfig.featureFlags["postBid"] as Boolean?
            if (isEnabled == null || isEnabled == false) {
                println("mediation log: adsSdk: postBid:  Feature not enabled in game, returning")
                return
            }
            println("mediation log: adsSdk: postBid:  starting initialization.")
            decisionMaker = decisionMakerNative

            postBidTracking = PostBidTrackingHandler(decisionMakerNative)

            // if limited ddm phase greater than 0 return
            if (decisionMakerNative.getUserPhaseLimitedAdTypes() > 0) {
                println("mediation log: adsSdk: postBid:  limited adTypes phase greater than 0, returning..")
                return
            }
            val pbCallback = PostBidAdsCallback()

            pbInterstitial = PbInterstitial(pbCallback, historicClient, decisionMakerNative)
            pbRewarded = PbRewarded(pbCallback, historicClient, decisionMakerNative)

            // Mark initialized only if at least one type is enabled
            if (pbInterstitial.isUserEligible() || pbRewarded.isUserEligible()) {
                isInitialized = true
                println("mediation log: adsSdk: postBid:  marking initialization complete")
                // This records the current day's session count together with the init event.
                AdmonMediation.instance.admonConfig.trackCounter(
                    "ad_tracking_pb",
                    "",
                    "code_init_callback",
                    "",
                    historicClient.getUserCurrDaySessionCount().toString(),
                    "",
                    ""
                )

                decisionMakerNative.postBidInitComplete()
            } else {
                println("mediation log: adsSdk: postBid:  user not eligible for any adType, returning..")
            }
        } catch (exception: Exception) {
            // Any exception disables the instance, including one thrown after the flag was set to
            // true, in which case postBidInitComplete is skipped.
            isInitialized = false
            AdmonMediation.instance.admonConfig.logException(exception)
        }

    }

    fun isAnyAdUnitAvailable(adUnitName: String): Boolean {
        if (!isInitialized) {
            return false
        }

        // An unknown unit name returns false.
        return when (adUnitName) {
            PostBidConstants.PB_INTERSTITIAL_AD_UNIT_NAME -> pbInterstitial.isAdAvailable()

            PostBidConstants.PB_REWARDED_AD_UNIT_NAME -> pbRewarded.isAdAvailable()

            else -> false
        }
    }

    fun isItEnabledForUser(): Boolean {
        if (!isInitialized) {
            return false
        }

        // Despite its name, this reports only interstitial eligibility.
        return pbInterstitial.isUserEligible()
    }

    fun isRvEnabledForUser(): Boolean {
        if (!isInitialized) {
            return false
        }

        return pbRewarded.isUserEligible()
    }

    fun onAppPause() {
        if (!isInitialized) {
            return
        }

        // Only eligible formats receive lifecycle events.
        if (pbInterstitial.isUserEligible()) {
            pbInterstitial.onAppPaused()
        }
        if (pbRewarded.isUserEligible()) {
            pbRewarded.onAppPaused()
        }
    }

    fun onAppResume() {
        if (!isInitialized) {
            return
        }

        if (pbInterstitial.isUserEligible()) {
            pbInterstitial.onAppResume()
        }
        if (pbRewarded.isUserEligible()) {
            pbRewarded.onAppResume()
        }
    }

    fun showAnyAdUnitAvailable(adUnitName: String): Boolean {
        if (!isInitialized) {
            return false
        }

        println("mediation log: adsSdk: postBid: sending show request to $adUnitName")

        // This returns the format's showRequest result, or false for an unknown unit name.
        return when (adUnitName) {
            PostBidConstants.PB_INTERSTITIAL_AD_UNIT_NAME -> pbInterstitial.showRequest()

            PostBidConstants.PB_REWARDED_AD_UNIT_NAME -> pbRewarded.showRequest()

            else -> false
        }
    }

}
