/*
 * Records a single impression in its day row of aggregated impression data, inserting the row on
 * the first impression of that day and incrementing it on later ones. The row is keyed by the
 * impression's midnight timestamp, ad type, placement, mediation source and adUnitName. Lifetime
 * rows are not touched here.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.util.MediationUtil

/**
 * DayLevel aggregation
 */
internal fun HistoricClientModel.upsertDayLevelRows(impressionData: ImpressionData) {
    val midNightTimeStamp = MediationUtil.getMidNightTimeStamp(impressionData.timeStamp)

    val aggregatedImpressionRow =
        database.getAggregatedImpressionDataQueries().getData(
            midNightTimeStamp = midNightTimeStamp,
            adType = impressionData.adType,
            gamePlacement = impressionData.gamePlacement,
            mediationSource = impressionData.mediationSource,
            adUnitName = impressionData.adUnitName
        ).executeAsOneOrNull()

    // Each call counts as exactly one impression, while revenue and clicks come from the event.
    // For example, impressions of 0.4 and 0.6 on the same day give an insert carrying 0.4 and 1,
    // then an incrementData call carrying 0.6 and 1.
    aggregatedImpressionRow?.let {
        database.getAggregatedImpressionDataQueries().incrementData(
            impressionData.revenue,
            1,
            impressionData.clicks,
            midNightTimeStamp,
            impressionData.adType,
            impressionData.gamePlacement,
            impressionData.mediationSource,
            impressionData.adUnitName
        )
    } ?: run {
        database.getAggregatedImpressionDataQueries().insert(
            revenue = impressionData.revenue,
            impressionsToBeAdded = 1,
            clicks = impressionData.clicks,
            midNightTimeStamp = midNightTimeStamp,
            adType = impressionData.adType,
            gamePlacement = impressionData.gamePlacement,
            mediationSource = impressionData.mediationSource,
            adUnitName = impressionData.adUnitName
        )
    }
}
