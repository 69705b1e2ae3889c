/*
 * Operations that the post-bid models call on each network model, keyed by ad type (1 or 3 in the
 * callers): load with a floor and request id, show, check or end a request, and report a loss.
 */
package `in`.mellavo.admon.adSources.postbid.networks

interface PbNetworkInterface {

    fun sendLossNotifAndDestroy(adType: Int, winnerNetwork: String, revenue: Double,
                                trackingData: MutableMap<String, String>)

    fun terminateRequest(adType: Int)

    fun isRequestActive(adType: Int): Boolean

    fun sendInterLoadRequest(requestFloor: Double, requestId: Int) : Boolean

    fun sendRewardedLoadRequest(requestFloor: Double, requestId: Int) : Boolean

    fun sendInterShowRequest() : Boolean

    fun sendRewardedShowRequest() : Boolean
}
