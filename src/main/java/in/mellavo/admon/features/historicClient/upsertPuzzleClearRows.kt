/*
 * Counts one puzzle clear per call into a daily game row, keyed by the given midnight timestamp
 * and by the clear type, which is stored as tags.
 */
package `in`.mellavo.admon.features.historicClient

/**
 * Aggregates puzzle clear stats into daily rows.
 */
internal fun HistoricClientModel.upsertPuzzleClearRows(
    midNightTimeStamp: Long,
    clearData: PuzzleClearData
) {

    val oldAggregates = database.getAggregatedGameDataQueries().getData(
        midNightTimeStamp,
        clearData.puzzleClearType
    ).executeAsOneOrNull()
    // An existing row gets incrementData with one clear and this clear time. A missing row is
    // inserted with a count of 1 and the clear time as its sum. Both paths pass minTimeToClear as
    // 0.
    oldAggregates?.let {
        database.getAggregatedGameDataQueries().incrementData(
            noOfClear = 1,
            timeToClearSum = clearData.puzzleClearTime,
            minTimeToClear = 0,
            midNightTimeStamp = midNightTimeStamp,
            tags = clearData.puzzleClearType
        )
    } ?: run {
        database.getAggregatedGameDataQueries().insert(
            midNightTimeStamp = midNightTimeStamp,
            tags = clearData.puzzleClearType,
            noOfClear = 1,
            timeToClearSum = clearData.puzzleClearTime,
            minTimeToClear = 0
        )
    }
}
