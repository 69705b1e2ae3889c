/*
 * Parses a colon-separated runtime string into a W2eLetterRevealV2Runtimes object whose values
 * depend on the user's recent history. loadRuntimes picks a 14-field block by payer status, then
 * places clears per DAU and w2e impressions per DAU into buckets using threshold lists. Those two
 * bucket calls store the indices and sizes that getRuntimeValueBasedOnBuckets then uses to check
 * and index each grid, so they must run first. getJsonObject serializes the parsed runtimes
 * together with freshly computed wallet and w2e averages.
 */
package `in`.mellavo.admon.features.w2eLetterRevealV2

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class W2eLetterRevealV2Model(private val historicClient: HistoricClient) {
    /**
     * Stays null until a parse finds both bucket indices; once set, checkFeatureEligibility and
     * getJsonObject read it.
     */
    var w2eLetterRevealV2Runtimes: W2eLetterRevealV2Runtimes? = null
        private set
    /**
     * Row and column chosen in every grid; -1 means no threshold was reached.
     */
    private var clearPerDauDayBucketIndex = -1
    private var w2ePerDauDayBucketIndex = -1
    /**
     * Row and column counts every grid must have, taken from the lengths of the two threshold
     * lists.
     */
    private var clearsPerDauDayBucketSize = -1
    private var w2ePerDauDayBucketSize = -1
    /**
     * Only grid-shape checks set this false, and each loadRuntimes call resets it to true before
     * parsing.
     */
    private var runtimesParsedCorrectly = true

    private fun areRuntimeStringsValid(runtimeData: List<String>): Boolean {
        // One segment that isStringValid rejects makes the whole runtime string invalid.
        for (runtime in runtimeData) if (!MediationUtil.isStringValid(runtime)) return false
        return true
    }

    private fun getClearsPerDauDayBucketIndex(runtime: String): Int {

        // Thresholds are underscore-separated decimals; a non-numeric entry throws
        // NumberFormatException, which loadRuntimes catches and turns into false.
        val clearsPerDauDayBucketArray = runtime.split("_").map { it.toDouble() }
        var clearsPerDauDayBucketIndex = -1

        // calculate clears per dau
        val order = MediationUtil
        val startMidnight = order.getDMinusNthDayMidnightTimestamp(1)
        val endMidnight = order.getDMinusNthDayMidnightTimestamp(7)

        val dauLastWeek = historicClient.getDauDaysLastNDays(endMidnight, startMidnight)
        val clearsLastWeek =
            historicClient.getPuzzleClearCount("main", endMidnight, startMidnight).first.toLong()
        println("mediation log: adsSdk: dau and clears $dauLastWeek $clearsLastWeek")
        val clearsPerDauDay =
            if (dauLastWeek > 0) clearsLastWeek / dauLastWeek.toDouble() else 0.0
        // Scans from the highest threshold down and keeps the first one the value reaches.
        // Example: thresholds 0_2.5_5 with 3.1 clears per DAU give index 1; a value below the
        // first threshold leaves -1.
        for (i in clearsPerDauDayBucketArray.indices.reversed()) {
            val maxValToCompare = clearsPerDauDayBucketArray[i]
            if (clearsPerDauDay >= maxValToCompare) {
                clearsPerDauDayBucketIndex = i
                break
            }
        }
        // Stored for the row-count check in getRuntimeValueBasedOnBuckets.
        clearsPerDauDayBucketSize = clearsPerDauDayBucketArray.size
        return clearsPerDauDayBucketIndex
    }

    private fun getRuntimeValueBasedOnBuckets(runtime: String): Int {
        // Rows are split on @ and columns on _; for example, 10_20@30_40 with clears index 1 and
        // w2e index 0 returns 30.
        val runtimeObjects = runtime.split("@").map { it.split("_").map { it.toInt() } }
        // A shape mismatch returns -1 and clears runtimesParsedCorrectly, so loadRuntimes still
        // builds the runtimes object but reports false.
        if (runtimeObjects.size != clearsPerDauDayBucketSize) {
            runtimesParsedCorrectly = false
            return -1
        }

        val areRuntimeEntriesCorrect =
            runtimeObjects.isEmpty() || !runtimeObjects.any { it.size != w2ePerDauDayBucketSize }
        if (!areRuntimeEntriesCorrect) {
            runtimesParsedCorrectly = false
            return -1
        }
        return runtimeObjects[clearPerDauDayBucketIndex][w2ePerDauDayBucketIndex]
    }

    private fun getW2ePerDauBucketIndex(runtime: String): Int {

        val w2ePerDauDayBucketArray = runtime.split("_").map { it.toDouble() }
        var w2ePerDauDayBucketIndex = -1
        // calculate w2e per dau

        val order = MediationUtil
        val startMidnight = order.getDMinusNthDayMidnightTimestamp(1)
        val endMidnight = order.getDMinusNthDayMidnightTimestamp(7)

        val dauLastWeek = historicClient.getDauDaysLastNDays(endMidnight, startMidnight)
        val w2eLastWeek =
            historicClient.getPlacementImpsLastNDays(3, 1, endMidnight, startMidnight)
                .first.toInt()
        println("mediation log: adsSdk: dau and w2e sum $dauLastWeek $w2eLastWeek")
        val w2ePerDau =
            if (dauLastWeek > 0) w2eLastWeek.toDouble() / dauLastWeek else 0.0
        // Same downward threshold scan as the clears bucket, applied to w2e impressions per DAU.
        for (i in w2ePerDauDayBucketArray.indices.reversed()) {
            val maxValToCompare = w2ePerDauDayBucketArray[i]
            if (w2ePerDau >= maxValToCompare) {
                w2ePerDauDayBucketIndex = i
                break
            }
        }
        // Stored for the per-row column check in getRuntimeValueBasedOnBuckets.
        w2ePerDauDayBucketSize = w2ePerDauDayBucketArray.size
        return w2ePerDauDayBucketIndex
    }


    /**
     * Returns null while the runtimes are unparsed. The averages are recomputed from history on
     * every call, and zero DAU gives 0.0 for each.
     */
    fun getJsonObject(): JsonObject? {
        val order = MediationUtil
        val startMidnight = order.getDMinusNthDayMidnightTimestamp(1)
        val endMidnight = order.getDMinusNthDayMidnightTimestamp(7)

        val dauLast7Days = historicClient.getDauDaysLastNDays(endMidnight, startMidnight)
        val walletBalanceLast7Days =
            historicClient.getWalletBalanceSumLastNDays(endMidnight, startMidnight)
        val avWalletPerDau =
            if (dauLast7Days > 0) walletBalanceLast7Days / dauLast7Days.toDouble() else 0.0

        val w2ePerDau = historicClient.getPlacementImpsLastNDays(3, 1, endMidnight, startMidnight)
            .first.toInt()
        val wpd = if (dauLast7Days > 0) w2ePerDau.toDouble() / dauLast7Days else 0.0


        val jsonObjectBuilder = buildJsonObject {
            put("awb", avWalletPerDau)
            put("wpd", wpd)
        }
        val w2eLetterRevealVariablesJsonObject = w2eLetterRevealV2Runtimes?.let {
            Json.encodeToJsonElement(W2eLetterRevealV2Runtimes.serializer(), it).jsonObject
        }
        // On a key clash, awb and wpd win, because Map plus keeps the right operand's entries.
        return w2eLetterRevealVariablesJsonObject?.let {  JsonObject(it + jsonObjectBuilder) }
    }

    fun loadRuntimes(runtimeString: String): Boolean {
        // if invalid return false
        if (!MediationUtil.isStringValid(runtimeString)) return false
        try {
            val runtimeStringData = runtimeString.split(":")
            // Index 29 is read below, so a string with fewer than 30 fields cannot be parsed.
            if (runtimeStringData.size < 30) return false
            if (!areRuntimeStringsValid(runtimeStringData)) return false
            // Reset so that a grid-shape failure from an earlier call does not carry over.
            runtimesParsedCorrectly = true

            // Payers read fields 0 to 13 and others read fields 14 to 27; fields 28 and 29 are
            // shared by both.
            var runtimeOffset = if (historicClient.getUserPayerStatus()) 0 else 14
            // Both bucket calls must come before the grid lookups, since they set the sizes each
            // grid is checked against.
            clearPerDauDayBucketIndex = getClearsPerDauDayBucketIndex(runtimeStringData[runtimeOffset + 1])
            w2ePerDauDayBucketIndex = getW2ePerDauBucketIndex(runtimeStringData[runtimeOffset + 2])

            // If either metric falls below every threshold, nothing is stored and false is
            // returned.
            if (clearPerDauDayBucketIndex != -1 && w2ePerDauDayBucketIndex != -1) {

                // The field at offset 0 is read as a single integer, not as a grid.
                val w2eFrequency1 = runtimeStringData[runtimeOffset + 0].toInt()
                val w2eMaxEarning =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 3])
                val w2eMinEarning =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 4])
                val w2eFrequency2 =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 5])
                val w2eGoldReward =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 6])
                val w2eWildCardReward =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 7])
                val w2eGoldConversionRate =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 8])
                val w2eSuperGoldConversionRate =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 9])
                val w2eWildCardConversionRate =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 10])
                val w2eBattlePointsConversionRate =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 11])
                val w2eVideoFrequencyCap =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset + 12])
                // Moves to the last field of the block, for example field 27 for non-payers.
                runtimeOffset += 13
                val w2eCashbackConversionRate =
                    getRuntimeValueBasedOnBuckets(runtimeStringData[runtimeOffset])
                // Levels passed and minDiff come from the fixed tail, whatever the payer status.
                val w2eLevelsPassed = runtimeStringData[28].toInt()
                val w2eMinDiff = runtimeStringData[29].toInt()

                w2eLetterRevealV2Runtimes = W2eLetterRevealV2Runtimes(
                    w2eFrequency1,
                    w2eMinEarning,
                    w2eMaxEarning,
                    w2eFrequency2,
                    w2eGoldReward,
                    w2eWildCardReward,
                    w2eGoldConversionRate,
                    w2eSuperGoldConversionRate,
                    w2eWildCardConversionRate,
                    w2eBattlePointsConversionRate,
                    w2eVideoFrequencyCap,
                    w2eCashbackConversionRate,
                    w2eLevelsPassed,
                    w2eMinDiff,
                )

                println("mediation log: adsSdk: w2eLetterRevealV2: runtimes ${w2eLetterRevealV2Runtimes.toString()}")
                // This is false if any grid had the wrong shape, even though the runtimes object
                // was already assigned.
                return runtimesParsedCorrectly
            }
        } catch (e: Exception) {
            // Number-format errors and any other exception during parsing are logged and reported
            // as false.
            AdmonMediation.instance.admonConfig.logException(e)
            return false
        }
        return false
    }
}
