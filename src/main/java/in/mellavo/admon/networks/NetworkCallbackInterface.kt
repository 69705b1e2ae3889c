/*
 * Events a network adapter reports back to the mediation layer. Load results are keyed by
 * placement, network key and creative, while every show-time event also carries an integer request
 * id.
 */
package `in`.mellavo.admon.networks

interface NetworkCallbackInterface {
    fun onSdkInitialized(network: String)
    fun onAdLoaded(
        networkPlacementId: String,
        revenue: Double,
        networkKey: String,
        creativeId: String?
    )

    fun onAdLoadFailed(networkPlacementId: String, networkKey: String, errorMessage: String)
    fun onAdDisplayed(networkPlacementId: String, revenue: Double, network: String, requestId: Int)
    fun onAdDisplayFailed(networkPlacementId: String, requestId: Int)
    fun onAdHidden(networkPlacementId: String, requestId: Int)
    fun onAdClicked(networkPlacementId: String, requestId: Int)
    fun onUserRewarded(networkPlacementId: String, requestId: Int)
}
