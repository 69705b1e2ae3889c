/*
 * Writes historic puzzle-clear totals as one aggregated game row per day, keyed by midnight
 * seconds converted to milliseconds, with empty tags and minTimeToClear fixed at 0.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * Persists per-day puzzle clear aggregates.
 */
internal fun HistoricClientModel.migrateAggregatedPuzzleRows(migrationData: HistoricClientMigration) {
    migrationData.timeToPuzzleClearNCount.keys.forEach { key ->
        val count: Long? = migrationData.timeToPuzzleClearNCount[key]?.second?.toLong()
        val timeToClearSum: Long? = migrationData.timeToPuzzleClearNCount[key]?.first?.toLong()
        if (count != null && timeToClearSum != null) {
            database.getAggregatedGameDataQueries().insert(
                midNightTimeStamp = MediationUtil.convertToMilliSeconds(key),
                tags = "",
                noOfClear = count,
                timeToClearSum = timeToClearSum,
                minTimeToClear = 0
            )
        }
    }
}
