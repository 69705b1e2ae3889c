/*
 * Records one ad impression stamped with the current time and bumps the session count for its
 * placement. It then routes by ad type: type 2 goes to the per-impression update, type 6 goes to
 * impression-level data, and any other type becomes the stored full-screen impression. That
 * full-screen impression is saved as JSON under the same key that the click handler rewrites after
 * it increments clicks.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

class HistoricClientOnImpressionReceived(
    val adType: Int,
    val gamePlacement: Int,
    val mediationSource: Int,
    val revenue: Double,
    val adUnitName: String,
    val client: HistoricClient,
) {

    suspend fun run() {

        // timeStamp is the current time in ms, not a midnight bucket.
        val admonMediaImpressionData = ImpressionData(
            adType = adType.toLong(),
            gamePlacement = gamePlacement.toLong(),
            mediationSource = mediationSource.toLong(),
            revenue = revenue,
            timeStamp = MediationUtil.currentTimestampMs,
            clicks = 0,
            adUnitName = adUnitName
        )

        // A placement not yet in the map starts at 0, so its first impression stores 1.
        client.placementImpsCurrSession[gamePlacement] =
            client.placementImpsCurrSession.getOrElse(gamePlacement) { 0 } + 1


        if (adType == 2) {
            client.historicClientModel!!.updateForAdImpression(admonMediaImpressionData)
        } else if (adType == 6) {
            client.historicClientModel!!.updateImpressionLevelData(admonMediaImpressionData)
        } else {
            client.fullScreenImpressionData = admonMediaImpressionData
            if (gamePlacement == 1) {
                client.historicClientModel!!.updateInterstitialSeenOnPuzzleClear()
            }

            client.settings!!.putString(
                "FULL_SCREEN_IMPRESSION_DATA_STORE", Json.encodeToString(
                    ImpressionData.serializer().nullable,
                    client.fullScreenImpressionData
                )
            )
        }

    }


}
