/*
 * Writes historic per-day revenue and impression totals into the aggregated impression tables,
 * adding one day row per map entry and folding each entry into a single lifetime row. Map keys are
 * midnight timestamps in seconds, converted to milliseconds for the day row. Values pair revenue
 * with an impression count. Every write uses gamePlacement -1, mediationSource 1 and, for day
 * rows, an empty adUnitName, so the lifetime lookup and update reach the same row on every
 * iteration.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * Persists per-day aggregated impression rows and updates or inserts the lifetime rows.
 */
internal fun HistoricClientModel.migrateAggregatedImpressionRows(
    adMigrationData: Map<Long, Pair<Double, Int>>,
    adType: Long
) {
    adMigrationData.keys.forEach { midNightTimeStampSec ->
        val revenueData: Pair<Double, Int>? = adMigrationData[midNightTimeStampSec]
        val revenue: Double? = revenueData?.first
        val impressions: Long? = adMigrationData[midNightTimeStampSec]?.second?.toLong()
        // Revenue is divided by 1000 before each write, so 2500.0 is stored as 2.5 in both the day
        // row and the lifetime row.
        if (revenue != null && impressions != null) {
            database.getAggregatedImpressionDataQueries()
                .insert(
                    revenue = revenue / 1000,
                    impressionsToBeAdded = impressions,
                    clicks = 0,
                    midNightTimeStamp = MediationUtil.convertToMilliSeconds(midNightTimeStampSec),
                    adType = adType,
                    gamePlacement = -1,
                    mediationSource = 1,
                    adUnitName = ""
                )

            // The lookup repeats for every entry. Once the first entry has created the lifetime
            // row, later entries find it and go through updateLifetime.
            val oldLifetimeData = database.getAggregatedImpressionDataQueries().getLifetime(
                adType = adType,
                gamePlacement = -1,
                mediationSource = 1
            ).executeAsOneOrNull()

            // insertLifetime runs when no lifetime row exists or its countOfImpressions is null.
            oldLifetimeData?.countOfImpressions?.let {
                database.getAggregatedImpressionDataQueries().updateLifetime(
                    revenue / 1000,
                    impressions,
                    0,
                    adType,
                    -1,
                    1
                )
            } ?: run {
                database.getAggregatedImpressionDataQueries().insertLifetime(
                    revenue = revenue / 1000,
                    countOfImpressions = impressions,
                    clicks = 0,
                    adType = adType,
                    gamePlacement = -1,
                    mediationSource = 1
                )
            }
        }
    }
}
