/*
 * Keeps one row per ad unit per day holding request, load and load-fail counts. The day is always
 * today's midnight at the time of the call, not the time of any event.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * updates/persists aggregated ad unit level Database with proper aggregations
 */
internal fun HistoricClientModel.upsertAdUnitRows(
    adUnitName: String,
    requestCount: Long,
    loadCount: Long,
    loadFailCount: Long
) {
    val midNightTimeStamp = MediationUtil.getTodayMidNightTimeStamp()
    val aggregatedImpressionRow =
        database.getAggregatedAdUnitDataQueries().getData(
            adUnitName = adUnitName,
            date = midNightTimeStamp
        ).executeAsOneOrNull()

    // When a row for this unit and date exists, the three counts go to incrementData. Otherwise a
    // new row is inserted with them as its starting values. Lookup and write share one midnight
    // reading, so both target the same date.
    aggregatedImpressionRow?.let {
        database.getAggregatedAdUnitDataQueries().incrementData(
            requestCount,
            loadCount,
            loadFailCount,
            adUnitName,
            midNightTimeStamp
        )
    } ?: run {
        database.getAggregatedAdUnitDataQueries().insert(
            adUnitName,
            midNightTimeStamp,
            requestCount,
            loadCount,
            loadFailCount
        )
    }
}
