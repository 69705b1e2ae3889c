/*
 * Stores each historic impression revenue, divided by 1000, as its own impression-level row with
 * gamePlacement -1 and mediationSource 1.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * Persists impression-level revenue rows, spacing their timestamps one millisecond apart.
 */
internal fun HistoricClientModel.migrateImpsRows(impsData: List<Double>, adType: Long) {
    // Timestamps step back from a single clock reading, so the rows stay distinct. For example,
    // three items read at 5000 ms get 5000, 4999 and 4998.
    val currentTime = MediationUtil.getCurrentTimestampMs()
    var timeStampDiff = 0L
    impsData.forEach { item ->
        database.getImpressionLevelDataQueries().insert(
            ad_type = adType,
            game_placement = -1,
            mediation_source = 1,
            revenue = item / 1000,
            timestamp = currentTime - timeStampDiff
        )
        timeStampDiff++
    }
}
