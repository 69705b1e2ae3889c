/*
 * Keeps a running history of ad impressions, puzzle clears, crashes per active day and in-app
 * purchases, and answers range queries over it. Ad and game records live in the SQL database as
 * per-impression rows and as daily and lifetime aggregates. Crash, puzzle-clear and user purchase
 * records are kept in memory and stored as JSON strings in the settings store. Each ad impression
 * passes through updateForAdImpression into three separate writes. Most readers sum rows between
 * two midnight timestamps and, on error, log and return a sentinel such as -1, 0, an empty map or
 * null instead of throwing. In-memory state is loaded in the constructor and reaches storage only
 * when saveData runs.
 */
package `in`.mellavo.admon.features.historicClient

import storage.SettingsStore
import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.MainAppDatabase
import `in`.mellavo.admon.features.DataBaseHelper
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Shares one database and one settings store between its query methods and the top-level *Work
 * helpers, which receive this instance. Construction reads the settings store and advances the
 * session counter as a side effect.
 */
internal class HistoricClientModel(val database: MainAppDatabase, private val settings: SettingsStore) {
    /**
     * Readable from outside but replaced only in init. Its fields are changed in place by
     * setUserData, updateUserPurchase and the init session logic, and are persisted by saveData.
     */
    var userData: UserData
        private set
    /**
     * Newest clear at index 0, because upsertPuzzleClearData inserts at the front. The size is
     * capped so that it holds at most 99 entries. saveDataLock guards it in the locked methods.
     */
    private var puzzleClearDetails: MutableList<PuzzleClearData> = mutableListOf()
    /**
     * One entry per active day, newest first when added by createNewDauData. It holds at most 99
     * entries because of the removal at size 100. It has no lock of its own.
     */
    private var crashesData: MutableList<CrashesData> = mutableListOf()

    /**
     * Allows only one upsertAdUnitDataWork to run at a time from this instance.
     */
    private val adUnitDataLock = Mutex()
    /**
     * Allows only one upsertDayLevelDataWork to run at a time from this instance.
     */
    private val dayLevelDataLock = Mutex()
    /**
     * Guards puzzleClearDetails changes and the three writes in saveData. Mutex is not reentrant,
     * so saveData or updateInterstitialSeenOnPuzzleClear must not run while this lock is already
     * held by the same caller, or it waits forever.
     */
    private val saveDataLock = Mutex()

    /**
     * Row limit that triggers the checkImpressionLimit query in updateImpressionLevelData. For
     * example, ad type 2 gives 500 and ad type 7 gives 100.
     */
    private fun getImpressionLimitForAdType(adType: Int): Int {
        return when (adType) {
            2 -> 500
            else -> 100
        }
    }

    /**
     * The lock is taken before switching to the IO dispatcher and held until the work finishes.
     * Concurrent impressions therefore reach upsertDayLevelDataWork one after another.
     */
    private suspend fun upsertDayLevelData(impressionData: ImpressionData) {
        dayLevelDataLock.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Errors are logged with the impression in the message and the original
                    // exception as the cause, and are not rethrown.
                    upsertDayLevelDataWork(data = impressionData, historicClientModel = this@HistoricClientModel)
                }
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(
                    Exception(
                        "mediation log: adsSdk: historic client: upsertDayLevelData: $impressionData ::Exception: $e",
                        e
                    )
                )
            }
        }
    }

    /**
     * Unlike the day-level write, this runs without a lock.
     */
    private suspend fun upsertLifetimeData(impressionData: ImpressionData) {
        try {
            withContext(Dispatchers.IO) {
                val lifetimeData = database.aggregatedImpressionDataQueries.getLifetime(
                    adType = impressionData.adType,
                    gamePlacement = impressionData.gamePlacement,
                    mediationSource = impressionData.mediationSource
                ).executeAsOneOrNull()
                // A missing row and a row whose revenueSum is null both lead to an insert with an
                // impression count of 1. Any other row gets the same values passed to
                // updateLifetime.
                if (lifetimeData?.revenueSum == null) {
                    database.aggregatedImpressionDataQueries.insertLifetime(
                        impressionData.revenue,
                        1,
                        impressionData.clicks,
                        impressionData.adType,
                        impressionData.gamePlacement,
                        impressionData.mediationSource
                    )
                } else {
                    database.aggregatedImpressionDataQueries.updateLifetime(
                        impressionData.revenue,
                        1,
                        impressionData.clicks,
                        impressionData.adType,
                        impressionData.gamePlacement,
                        impressionData.mediationSource
                    )
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(
                e
            )
        }
    }

    /**
     * Exceptions are not caught here, so a failed delete reaches the caller.
     */
    suspend fun clearPreviousData() {
        withContext(Dispatchers.IO) {
            // The cutoff is the midnight 28 days back, from
            // MediationUtil.getDMinusNthDayMidnightTimestamp(28), and is passed to each of the
            // three aggregated tables. Impression-level rows are not touched.
            val leastMidNightTimeStampToDelete =
                MediationUtil.getDMinusNthDayMidnightTimestamp(28)
            database.aggregatedImpressionDataQueries.deletePreviousData(
                leastMidNightTimeStampToDelete
            )
            database.aggregatedGameDataQueries.deletePreviousData(leastMidNightTimeStampToDelete)
            database.aggregatedAdUnitDataQueries.deletePreviousData(leastMidNightTimeStampToDelete)
        }
    }

    /**
     * Idempotent within one day: the newest entry is compared with today's midnight, so a second
     * call on the same day returns early.
     */
    fun createNewDauData() {
        val todayMidNightTimestamp =
            MediationUtil.getMidNightTimeStamp(MediationUtil.getCurrentTimestampMs(), true)
        if (crashesData.size != 0) {
            val lastDauDataTimestamp = crashesData[0].midNightTimeStamp
            if (lastDauDataTimestamp == todayMidNightTimestamp) return
        }
        // A new day starts with a crash count of 0. updateCrashesData changes it later by matching
        // on this midnight timestamp.
        val dauData = CrashesData(todayMidNightTimestamp, 0)
        crashesData.add(0, dauData)
        // The check runs after the insert, so adding the 100th entry drops the oldest one at the
        // tail and leaves 99.
        if (crashesData.size >= 100) {
            crashesData.removeLastOrNull()
        }
    }

    /**
     * Returns revenue, clicks and impressions as strings under revenue_sum, clicks and imps. An
     * exception gives an empty map instead of zeros, so callers must handle missing keys.
     */
    suspend fun getAggregatedDataLastNDays(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long,
        startTimeStamp: Long,
        endTimeStamp: Long
    ): Map<String, String> {
        return try {
            withContext(Dispatchers.IO) {
                var totalRevenueSum = 0.0
                var totalImpressions = 0
                var totalClicks = 0
                val totalData = database.aggregatedImpressionDataQueries.getLatestNDaysData(
                    adType,
                    gamePlacement,
                    mediationSource,
                    startTimeStamp,
                    endTimeStamp
                ).executeAsList()
                // Adds up the rows from the day range. For example, rows with revenue 0.2 and 0.3
                // and impressions 4 and 6 give "0.5" and "10". The Long counts are narrowed to
                // Int.
                for (i in totalData) {
                    totalRevenueSum += i.revenueSum
                    totalImpressions += i.countOfImpressions.toInt()
                    totalClicks += i.clicks.toInt()
                }
                return@withContext mapOf(
                    "revenue_sum" to totalRevenueSum.toString(),
                    "clicks" to totalClicks.toString(),
                    "imps" to totalImpressions.toString()
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(Exception("mediation log: adsSdk: historicClient: getAdRevenueSumLastNDays: exception: $e", e))
            mutableMapOf()
        }
    }

    /**
     * Returns -1.0 both when the query gives no row or a null average and when it throws. A real
     * average of 0.0 is therefore still distinguishable.
     */
    suspend fun getAverageRevenueNImps(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long,
        count: Long
    ): Double {
        return try {
            withContext(Dispatchers.IO) {
                val data = database.impressionLevelDataQueries.getNImpressionRevenueAverage(
                    adType,
                    gamePlacement,
                    mediationSource,
                    count
                ).executeAsOneOrNull()
                return@withContext data?.average_revenue ?: -1.0
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            -1.0
        }
    }

    /**
     * Counts in-memory active days whose midnight falls inside the bounds, both ends included.
     * Both bounds are first passed through localMidnightToUtcMidnight, while the stored timestamps
     * are compared as they are. No database access is involved.
     */
    fun getDauDaysLastNDays(startTimeStamp: Long, endTimeStamp: Long): Int {
        val realNumDaysBefore = MediationUtil.localMidnightToUtcMidnight(startTimeStamp)
        val realNumDaysAfter = MediationUtil.localMidnightToUtcMidnight(endTimeStamp)
        var count = 0
        for (i in crashesData) {
            val crashDataMidnightTimeStamp = i.midNightTimeStamp
            if (crashDataMidnightTimeStamp >= realNumDaysBefore && crashDataMidnightTimeStamp <= realNumDaysAfter) {
                count++
            }
        }
        return count
    }

    /**
     * Sums dayLevelIapSum entries whose midnight key lies in the inclusive range. For example,
     * keys for days 1, 2 and 3 with 1.0, 2.5 and 4.0, and a range covering days 2 to 3, give 6.5.
     * Keys are compared as raw timestamps, with no conversion.
     */
    fun getIapSumLastNDays(startTimeStamp: Long, endTimeStamp: Long): Double {
        try {
            var totalIapSum = 0.0
            for (i in userData.dayLevelIapSum.keys) {
                if (i >= startTimeStamp && i <= endTimeStamp) {
                    // The key comes from iterating the same map, so the lookup finds a value
                    // unless the map changes during iteration. Any exception is logged and leads
                    // to 0.0.
                    totalIapSum += userData.dayLevelIapSum[i]!!
                }
            }
            return totalIapSum
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(Exception("mediation log: adsSdk: historicClient: getIapSumLastNDays: exception: $e", e))
        }
        return 0.0
    }

    /**
     * Returns -1 for both a null count and a failed query.
     */
    suspend fun getImpressionCount(adType: Long, gamePlacement: Long, mediationSource: Long): Int {
        return try {
            withContext(Dispatchers.IO) {
                val impressionCount = database.impressionLevelDataQueries.getRecordCount(
                    adType,
                    gamePlacement,
                    mediationSource
                ).executeAsOneOrNull()
                return@withContext impressionCount?.toInt() ?: -1
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            -1
        }
    }

    /**
     * The query receives today's midnight and returns the column named MAX. A null result or an
     * error gives 0L.
     */
    suspend fun getLastDauMidNightTimeStamp(): Long {
        return try {
            withContext(Dispatchers.IO) {
                val lastDauTimeStampData = database.aggregatedGameDataQueries.getLastDauDayTimeStamp(
                    MediationUtil.getTodayMidNightTimeStamp()
                ).executeAsOneOrNull()
                return@withContext lastDauTimeStampData?.MAX ?: 0L
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            0L
        }
    }

    /**
     * Returns the pair (impressions found, revenue sum). The first value can be lower than the
     * requested count when fewer rows exist. An error gives (0, 0.0).
     */
    suspend fun getLastNImpsRevenueSum(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long,
        count: Int
    ): Pair<Int, Double> {
        return try {
            withContext(Dispatchers.IO) {
                val data = database.impressionLevelDataQueries.getNImpressionsOfType(
                    adType,
                    gamePlacement,
                    mediationSource,
                    count.toLong()
                ).executeAsList()
                var revenueSum = 0.0
                var countOfImpressions = 0
                for (i in data) {
                    countOfImpressions++
                    revenueSum += i.revenue

                }
                return@withContext Pair(countOfImpressions, revenueSum)
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            Pair(0, 0.0)
        }
    }

    /**
     * Has three distinct outcomes: a map built from an existing row, null when no row exists, and
     * the pre-filled all-"0" map when the query throws. Callers that treat null as an error will
     * see the exception case as real zeros.
     */
    suspend fun getLifetimeData(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long
    ): Map<String, String>? {
        val resultMap = mutableMapOf<String, String>()
        resultMap["revenue_sum"] = "0"
        resultMap["clicks"] = "0"
        resultMap["imps"] = "0"
        return try {
            withContext(Dispatchers.IO) {
                val data = database.aggregatedImpressionDataQueries.getLifetime(
                    adType = adType,
                    gamePlacement = gamePlacement,
                    mediationSource = mediationSource
                ).executeAsOneOrNull()

                if (data != null) {
                    // Columns that are null in an existing row fall back to "0" one by one.
                    resultMap["revenue_sum"] = data.revenueSum?.toString() ?: "0"
                    resultMap["clicks"] = data.clicks?.toString() ?: "0"
                    resultMap["imps"] = data.countOfImpressions?.toString() ?: "0"
                    return@withContext resultMap
                } else {
                    return@withContext null
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            resultMap
        }
    }

    /**
     * Returns (count, total clear time), in that order, summed only over rows whose puzzleType
     * equals the argument exactly. An error gives (0, 0).
     */
    suspend fun getPuzzleClearCount(
        puzzleType: String,
        startTimeStamp: Long,
        endTimeStamp: Long
    ): Pair<Long, Long> {
        return try {
            withContext(Dispatchers.IO) {
                var totalTimeToClear: Long = 0
                var totalCount: Long = 0
                val data = database.aggregatedGameDataQueries.getLatestNDaysData(
                    startTimeStamp,
                    endTimeStamp
                ).executeAsList()
                for (i in data) {
                    if (i.puzzleType == puzzleType) {
                        totalTimeToClear += i.puzzleClearTime
                        totalCount += i.puzzleCount
                    }
                }
                return@withContext Pair(totalCount, totalTimeToClear)
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig!!.logException(e)
            Pair(0L, 0L)
        }
    }

    /**
     * Same sum as getPuzzleClearCount but over every puzzleType in the range.
     */
    suspend fun getPuzzleClearDetailsLastNDays(
        startTimeStamp: Long,
        endTimeStamp: Long
    ): Pair<Long, Long> {
        return try {
            withContext(Dispatchers.IO) {
                var totalTimeToClear: Long = 0
                var totalCount: Long = 0
                val data = database.aggregatedGameDataQueries.getLatestNDaysData(
                    startTimeStamp,
                    endTimeStamp
                ).executeAsList()
                for (i in data) {
                    totalTimeToClear += i.puzzleClearTime
                    totalCount += i.puzzleCount
                }
                return@withContext Pair(totalCount, totalTimeToClear)
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            Pair(0L, 0L)
        }
    }

    /**
     * Revenue values are returned in the order the getNImpressionsOfType query gives them. An
     * error gives an empty list.
     */
    suspend fun getRevenueLatestNImps(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long,
        count: Long
    ): List<Double> {
        return try {
            withContext(Dispatchers.IO) {
                val data = database.impressionLevelDataQueries.getNImpressionsOfType(
                    adType,
                    gamePlacement,
                    mediationSource,
                    count
                ).executeAsList()
                val revenueData = mutableListOf<Double>()
                for (i in data) {
                    revenueData.add(i.revenue)
                }
                return@withContext revenueData
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            mutableListOf()
        }
    }

    /**
     * Sums crash counts of the newest N active days. minOf keeps the index inside the list; for
     * example, N = 7 with only 3 entries sums all 3. N of zero or below gives an empty range and
     * returns 0.
     */
    fun getTotalCrashesForDauDays(numDauDays: Int): Int {
        var totalCrashes = 0
        val safeNumberOfDays = minOf(numDauDays, crashesData.size)

        for (i in 0 until safeNumberOfDays) {
            val dauData = crashesData[i]
            totalCrashes += dauData.crashesCount
        }
        return totalCrashes
    }

    fun getTotalImpressionsLastNDays(
        adType: Long,
        gamePlacement: Long,
        mediationSource: Long,
        startTimeStamp: Long,
        endTimeStamp: Long
    ) {
        database.aggregatedImpressionDataQueries.getLatestNDaysData(
            adType,
            gamePlacement,
            mediationSource,
            startTimeStamp,
            endTimeStamp
        ).executeAsList()
    }

    /**
     * Sums walletBalance over rows with puzzleType "main", which is the puzzle type
     * upsertUserWalletBalance writes, inside the range. An error gives 0L.
     */
    suspend fun getWalletBalanceSumLastNDays(startTimeStamp: Long, endTimeStamp: Long): Long {
        return try {
            withContext(Dispatchers.IO) {
                var totalWalletBalance = 0L
                val walletBalanceData =
                    database.aggregatedGameDataQueries.getLatestNDaysData(
                        startTimeStamp,
                        endTimeStamp
                    ).executeAsList()
                for (i in walletBalanceData) {
                    if (i.puzzleType == "main") {
                        totalWalletBalance += i.walletBalance
                    }
                }
                return@withContext totalWalletBalance
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig!!.logException(e)
            0L
        }
    }

    /**
     * Reads the three JSON stores and builds the in-memory state before the session counter is
     * touched. A value that fails to decode throws out of the constructor.
     */
    init {
        puzzleClearDetails = mutableListOf()
        var loadData = settings.getStringOrNull("PUZZLE_CLEARS_DATA_STORE")
        if (loadData != null) {
            puzzleClearDetails = Json.decodeFromString<List<PuzzleClearData>>(loadData)
                .toMutableList()
        }

        crashesData = mutableListOf()
        loadData = settings.getStringOrNull("CRASHES_DATA_STORE")
        if (loadData != null) {
            crashesData = Json.decodeFromString<List<CrashesData>>(loadData)
                .toMutableList()
        }

        loadData = settings.getStringOrNull("USER_DATA_STORE")
        userData = if (loadData != null) {
            Json.decodeFromString<UserData>(loadData)
        } else {
            // Used when the user data store is empty.
            UserData(-1L, false, false, 0.0, mutableMapOf())
        }

        //check last dau
        loadData = settings.getStringOrNull("LAST_DAU_MIDNIGHT_TIME_STORE")
        // A stored last-active midnight that differs from today resets the day's session count, so
        // the increment below makes the first launch of a new day count as 1. With no stored
        // value, the loaded count keeps growing.
        if (loadData != null) {
            val lastDauTimeStamp = loadData.toLong()
            if (lastDauTimeStamp != MediationUtil.getTodayMidNightTimeStamp()) {
                userData.currentDaySessionCount = 0
            }
        }
        // Only the midnight marker is written here. The incremented userData is persisted only on
        // the next saveData.
        userData.currentDaySessionCount++
        settings.putString(
            "LAST_DAU_MIDNIGHT_TIME_STORE",
            MediationUtil.getTodayMidNightTimeStamp().toString()
        )
    }

    /**
     * Runs the migration helper on IO. Its errors are logged and not rethrown, so a partial
     * migration goes unreported to the caller.
     */
    suspend fun migrateAggregatedImpressionData(
        aggregatedImpressionData: Map<Long, Pair<Double, Int>>,
        timeStamp: Long
    ) {
        try {
            withContext(Dispatchers.IO) {
                migrateAggregatedImpressionDataWork(
                    aggregatedImpressionData = aggregatedImpressionData,
                    historicClientModel = this@HistoricClientModel,
                    midNightTimeStamp = timeStamp
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * The logged message includes timeToPuzzleClearNCount from the migration data.
     */
    suspend fun migrateAggregatedPuzzleData(migrationData: HistoricClientMigration) {
        try {
            withContext(Dispatchers.IO) {
                migrateAggregatedPuzzleDataWork(
                    migrationData = migrationData,
                    historicClientModel = this@HistoricClientModel
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(
                Exception(
                    "mediation log: adsSdk: historic client: migrateAggregatedPuzzleData:${migrationData.timeToPuzzleClearNCount} :: Exception: $e ",
                    e
                )
            )
        }
    }

    /**
     * Appends historic entries at the tail, behind any current ones, converting each first value
     * with convertToMilliSeconds. When the list reaches 100, the tail is dropped and the loop
     * stops, so later items are ignored.
     */
    fun migrateCrashesData(historicCrashesData: List<Pair<Int, Int>>) {
        try {
            for (i in historicCrashesData) {
                val crashesData = CrashesData(MediationUtil.convertToMilliSeconds(i.first), i.second)
                this.crashesData.add(crashesData)
                if (this.crashesData.size >= 100) {
                    this.crashesData.removeLastOrNull()
                    break
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    suspend fun migrateImpsData(list: List<Double>, timeStamp: Long) {
        try {
            withContext(Dispatchers.IO) {
                migrateImpsDataWork(
                    list = list,
                    historicClientModel = this@HistoricClientModel,
                    midNightTimeStamp = timeStamp
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * Builds clears from three parallel lists by index. An index missing from any list skips that
     * position, so the shortest list sets how many entries are added.
     */
    fun migratePuzzleData(migrationData: HistoricClientMigration) {
        try {
            for ((count, i) in migrationData.last100PuzzleType.withIndex()) {
                if (count < migrationData.last100PuzzleType.size && count < migrationData.last100PuzzleClearTime.size && count < migrationData.last100PuzzleClearInterstitialRelation.size) {
                    // A relation value of 1 becomes interstitialShown = true, and any other value
                    // becomes false.
                    val puzzleClearData = PuzzleClearData(
                        migrationData.last100PuzzleType[count],
                        migrationData.last100PuzzleClearTime[count].toInt(),
                        migrationData.last100PuzzleClearInterstitialRelation[count].toInt() == 1
                    )
                    // Appended at the tail, unlike live clears, and stopped at the cap just as in
                    // migrateCrashesData.
                    puzzleClearDetails.add(puzzleClearData)
                    if (puzzleClearDetails.size >= 100) {
                        puzzleClearDetails.removeLastOrNull()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * Clears only the in-memory list. The stored copy changes on the next saveData.
     */
    fun resetCrashesDataForUser() {
        crashesData.clear()
    }

    /**
     * Empties the database through DataBaseHelper and clears both lists, then saves immediately.
     * userData is kept and written back unchanged.
     */
    fun resetHistoricData() {
        DataBaseHelper.truncateDatabase()
        puzzleClearDetails.clear()
        crashesData.clear()
        saveData()
    }

    /**
     * runBlocking blocks the calling thread until saveDataLock is free, so calls from a coroutine
     * that already holds that lock never return.
     */
    fun saveData() {
        try {
            runBlocking {
                saveDataLock.withLock {
                    // Each store is written by its own putString call, so an exception part-way
                    // leaves the earlier keys updated and the later ones stale.
                    var saveData = Json.encodeToString(puzzleClearDetails)
                    settings.putString(
                        "PUZZLE_CLEARS_DATA_STORE",
                        saveData
                    )
                    saveData = Json.encodeToString(userData)
                    settings.putString(
                        "USER_DATA_STORE",
                        saveData
                    )
                    saveData = Json.encodeToString(crashesData)
                    settings.putString(
                        "CRASHES_DATA_STORE",
                        saveData
                    )
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(
                Exception(
                    "mediation log: adsSdk: historicClient: saveData getting null in crashes: $crashesData",
                    e
                )
            )
        }
    }

    /**
     * Payer and subscriber flags are overwritten outright. The purchase time and lifetime sum only
     * move up: a stored 50.0 with an incoming 30.0 stays 50.0.
     */
    fun setUserData(
        isPayer: Boolean,
        totalIapAmt: Double,
        lastPurchaseTime: Long,
        isSubscription: Boolean
    ) {
        userData.userPayer = isPayer
        userData.userSubscriber = isSubscription
        if (lastPurchaseTime > userData.lastPurchaseTimeStamp) {
            userData.lastPurchaseTimeStamp = lastPurchaseTime
        }
        if (totalIapAmt > userData.lifetimeIapRevenueSum) {
            userData.lifetimeIapRevenueSum = totalIapAmt
        }
    }

    /**
     * Prints to standard output, passing 100 to each table's get query, then prints the in-memory
     * user data and puzzle clears.
     */
    suspend fun showAllImpressionData() {
        try {
            withContext(Dispatchers.IO) {
                val allData =
                    database.impressionLevelDataQueries.get(100).executeAsList()
                println("mediation log: adsSdk: impression Historical data: $allData")

                val allAggregatedData =
                    database.aggregatedImpressionDataQueries.get(100).executeAsList()
                println("mediation log: adsSdk: aggregate Historical data: $allAggregatedData")

                val aggregatedPuzzleData =
                    database.aggregatedGameDataQueries.get(100).executeAsList()
                println("mediation log: adsSdk: aggregate puzzle data: $aggregatedPuzzleData")

                val allAdUnitData =
                    database.aggregatedAdUnitDataQueries.get(100).executeAsList()
                println("mediation log: adsSdk: aggregate adUnit data: $allAdUnitData")

                println("mediation log: adsSdk: user data: $userData")

                println("mediation log: adsSdk: aggregate puzzleClearData: $puzzleClearDetails")
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * Delegates to updateAggregatedValuesForImpressionWork on IO and logs errors, with no lock.
     */
    suspend fun updateAggregatedValuesForImpression(
        data: ImpressionData,
        revenue: Double,
        clicks: Long,
        impressions: Long
    ) {
        try {
            withContext(Dispatchers.IO) {
                updateAggregatedValuesForImpressionWork(
                    data = data,
                    historicClientModel = this@HistoricClientModel,
                    revenue = revenue,
                    clicks = clicks,
                    impressions = impressions
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    fun updateCrashesData(crashTime: Int, crashCount: Int) {
        // crashTime is converted with convertToMilliSeconds, as in migrateCrashesData, before it
        // is compared with midNightTimeStamp. Only the first matching day is updated, and an
        // unknown day changes nothing.
        if (crashesData.size == 0) return
        val crashesDataSize = crashesData.size
        for (i in 0..<crashesDataSize) {
            if (crashesData[i].midNightTimeStamp == MediationUtil.convertToMilliSeconds(crashTime.toLong())) {
                crashesData[i].crashesCount = crashCount
                break
            }
        }
    }

    /**
     * Runs the three writes in sequence. Each catches its own errors, so a failed impression-level
     * insert still lets the day-level and lifetime updates run.
     */
    suspend fun updateForAdImpression(impressionData: ImpressionData) {
        updateImpressionLevelData(impressionData)
        upsertDayLevelData(impressionData)
        upsertLifetimeData(impressionData)
    }

    /**
     * Errors here are logged with the impression in the message, and the original exception is not
     * attached as the cause.
     */
    suspend fun updateImpressionLevelData(impressionData: ImpressionData) {
        try {
            withContext(Dispatchers.IO) {
                /**
                 * Enforce the impression limit for the ad type,
                 * then insert the impression unless it is already stored
                 */
                val impressionLimitForAdType = getImpressionLimitForAdType(impressionData.adType.toInt())
                val recordCount: Long =
                    database.impressionLevelDataQueries.getRecordCount(
                        adType = impressionData.adType,
                        gamePlacement = impressionData.gamePlacement,
                        mediationSource = impressionData.mediationSource
                    ).executeAsOneOrNull() ?: 0L
                // Strictly greater than the limit: with a limit of 100, checkImpressionLimit runs
                // only once 101 rows are counted. The count is read before this impression is
                // inserted.
                if (recordCount > impressionLimitForAdType) {
                    database.impressionLevelDataQueries.checkImpressionLimit(
                        adType = impressionData.adType,
                        gamePlacement = impressionData.gamePlacement,
                        mediationSource = impressionData.mediationSource
                    )
                }
                // An impression with the same ad type, placement, source and timestamp is treated
                // as already stored. It is only reported through trackCounter and never inserted
                // twice.
                val impressionExists = database.impressionLevelDataQueries.getImpression(
                    adType = impressionData.adType,
                    gamePlacement = impressionData.gamePlacement,
                    mediationSource = impressionData.mediationSource,
                    timeStamp = impressionData.timeStamp
                ).executeAsOneOrNull()
                if (impressionExists == null) {
                    /**
                     * Insert data
                     */
                    database.impressionLevelDataQueries.insert(
                        impressionData.adType,
                        impressionData.gamePlacement,
                        impressionData.mediationSource,
                        impressionData.revenue,
                        impressionData.timeStamp
                    )
                } else {
                    AdmonMediation.getInstance().admonConfig.trackCounter(
                        "ad_tracking_debug",
                        "historic_debug",
                        "impression_already_present",
                        impressionData.toString(),
                        "",
                        "",
                        ""
                    )
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(
                Exception(
                    "mediation log: adsSdk: historic client: updateImpressionLevelData: Data: $impressionData Exception: $e"
                )
            )
        }
    }

    /**
     * Marks the newest clear, at index 0, as followed by an interstitial. An empty list leaves
     * nothing to mark. It blocks the calling thread while waiting for saveDataLock.
     */
    fun updateInterstitialSeenOnPuzzleClear() {
        runBlocking {
            saveDataLock.withLock {
                if (puzzleClearDetails.size >= 1) {
                    val puzzleClearData = puzzleClearDetails[0]
                    puzzleClearData.interstitialShown = true
                }
            }
        }
    }

    /**
     * Adds to both the lifetime sum and today's bucket. For example, two purchases of 1.99 on one
     * day leave that day's entry at 3.98. A non-subscription purchase never clears an existing
     * subscriber flag.
     */
    fun updateUserPurchase(purchaseAmt: Double, isSubscription: Boolean) {
        userData.lastPurchaseTimeStamp = MediationUtil.getCurrentTimestampMs()
        userData.userPayer = true
        userData.lifetimeIapRevenueSum += purchaseAmt
        val todayMidNightTimeStamp = MediationUtil.getTodayMidNightTimeStamp()
        userData.dayLevelIapSum[todayMidNightTimeStamp] =
            (userData.dayLevelIapSum[todayMidNightTimeStamp] ?: 0.0) + purchaseAmt
        if (isSubscription) {
            userData.userSubscriber = true
        }
    }

    /**
     * Errors are logged with all four arguments in the message, and the lock is released either
     * way.
     */
    suspend fun upsertAdUnitData(
        adUnitName: String,
        requestCount: Long,
        loadCount: Long,
        loadFailCount: Long
    ) {
        adUnitDataLock.withLock {
            try {
                withContext(Dispatchers.IO) {
                    upsertAdUnitDataWork(
                        historicClientModel = this@HistoricClientModel,
                        adUnitName = adUnitName,
                        requestCount = requestCount,
                        loadCount = loadCount,
                        loadFailCount = loadFailCount
                    )
                }
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(
                    Exception(
                        "mediation log: adsSdk: historic Client : upsertAdUnitData: $adUnitName:$requestCount:$loadCount:$loadFailCount Exception: $e",
                        e
                    )
                )
            }
        }
    }

    /**
     * Only the in-memory insert is done under saveDataLock, so saveData never serializes a list in
     * the middle of a change. The database write runs after the lock is released.
     */
    suspend fun upsertPuzzleClearData(clearData: PuzzleClearData) {
        saveDataLock.withLock {
            puzzleClearDetails.add(0, clearData)
            if (puzzleClearDetails.size >= 100) {
                puzzleClearDetails.removeLastOrNull()
            }
        }
        // Today's midnight is taken before the IO switch and passed to the helper as the day to
        // update.
        val todayMidNightTimeStamp = MediationUtil.getTodayMidNightTimeStamp()
        try {
            withContext(Dispatchers.IO) {
                upsertPuzzleClearDataWork(
                    historicClientModel = this@HistoricClientModel,
                    todayMidNightTimeStamp = todayMidNightTimeStamp,
                    puzzleClearData = clearData
                )
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * With no "main" row for that midnight, a new row is inserted holding the balance. Otherwise
     * incrementData receives the difference between the new and the stored balance: stored 120 and
     * new 150 pass 30, and stored 150 and new 120 pass -30.
     */
    suspend fun upsertUserWalletBalance(walletBalance: Long, midNightTimeStamp: Long) {
        try {
            withContext(Dispatchers.IO) {
                val data = database.aggregatedGameDataQueries.getData(
                    midnightTimeStamp = midNightTimeStamp,
                    puzzleType = "main"
                ).executeAsOneOrNull()
                if (data == null) {
                    database.aggregatedGameDataQueries.insert(
                        midNightTimeStamp, "main", 0,
                        0,
                        walletBalance
                    )
                } else {
                    database.aggregatedGameDataQueries.incrementData(
                        0,
                        0,
                        walletBalance - data.walletBalance,
                        midNightTimeStamp,
                        "main"
                    )
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }
}
