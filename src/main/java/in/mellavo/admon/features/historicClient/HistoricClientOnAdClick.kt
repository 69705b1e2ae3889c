package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.json.Json

class HistoricClientOnAdClick(
    val adType: Int,
    val gamePlacement: Int,
    val mediationSource: Int,
    val adUnitName: String,
    val client: HistoricClient
) {

    suspend fun run() {
        // Ad type 2 counts the click in the aggregated values; other types update the stored full-screen impression
        if (adType == 2) {
            // timeStamp is today's midnight rather than the current time, unlike the impression
            // path.
            val admonMediaImpressionData = ImpressionData(
                adType.toLong(),
                gamePlacement.toLong(),
                mediationSource.toLong(),
                0.0,
                MediationUtil.todayMidNightTimeStamp, clicks = 0, adUnitName = adUnitName
            )

            // Zero revenue and impressions, so the aggregates gain only one click.
            client.historicClientModel!!.updateAggregatedValuesForImpression(
                admonMediaImpressionData,
                revenue = 0.0,
                impressions = 0,
                clicks = 1
            )
        } else {
            val fullScreenImpressionData = client.fullScreenImpressionData
            // A click arriving before any full-screen impression is not recorded.
            if (fullScreenImpressionData != null) {
                // Bumps the click count on the held impression, then rewrites it under the key the
                // impression handler uses.
                fullScreenImpressionData.clicks++

                client.settings!!.putString(
                    "FULL_SCREEN_IMPRESSION_DATA_STORE",
                    Json.encodeToString(ImpressionData.serializer(), fullScreenImpressionData)
                )
            }

        }
    }

}
