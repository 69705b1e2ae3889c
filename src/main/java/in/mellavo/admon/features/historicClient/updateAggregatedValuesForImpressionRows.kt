/*
 * Adds revenue, impression and click increments to an impression's existing day row and to its
 * lifetime row. The lifetime row is found by ad type, placement and mediation source alone.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * Increments the existing day row of the impression and its lifetime row.
 */
internal fun HistoricClientModel.updateAggregatedValuesForImpressionRows(
    impressionData: ImpressionData,
    revenue: Double,
    impressionCount: Long,
    clicks: Long
) {
    // The day row key adds the midnight of the impression time and the adUnitName to the fields
    // the lifetime key uses.
    val midNightTimeStamp = MediationUtil.getMidNightTimeStamp(impressionData.timeStamp)
    val aggregatedImpressionRow =
        database.getAggregatedImpressionDataQueries().getData(
            midNightTimeStamp = midNightTimeStamp,
            adType = impressionData.adType,
            gamePlacement = impressionData.gamePlacement,
            mediationSource = impressionData.mediationSource,
            adUnitName = impressionData.adUnitName
        ).executeAsOneOrNull()

    // Nothing is inserted on this path. If the day row is missing, neither the day row nor the
    // lifetime row changes, so the day row must already exist, as upsertDayLevelRows would create
    // it.
    aggregatedImpressionRow?.let {
        database.getAggregatedImpressionDataQueries().incrementData(
            revenue,
            impressionCount,
            clicks,
            it.midNightTimeStamp,
            it.adType,
            it.gamePlacement,
            it.mediationSource,
            it.adUnitName
        )

        database.getAggregatedImpressionDataQueries().updateLifetime(
            revenue,
            impressionCount,
            clicks,
            impressionData.adType,
            impressionData.gamePlacement,
            impressionData.mediationSource
        )
    }
}
