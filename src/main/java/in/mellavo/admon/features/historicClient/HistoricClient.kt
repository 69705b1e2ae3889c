/*
 * Keeps a per-user history of ad impressions, clicks, ad-unit load events, puzzle clears,
 * purchases, wallet balances and crashes, and answers queries over it for the mediation layer.
 * Storage and aggregation go through a HistoricClientModel built in initialize together with the
 * Settings store, and most entry points return a fixed default until initialize has set
 * isInitialized. Queries block the caller with runBlocking, while ad and puzzle events are written
 * from fire-and-forget coroutines on the IO dispatcher. Start-up runs a one-time migration of
 * older stored data, replays an impression left in settings, and hands recent full-screen revenue
 * to the native side. On some first sessions it also reports four weekly placement summaries.
 */
package `in`.mellavo.admon.features.historicClient

import com.russhwolf.settings.Settings
import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.MainAppDatabase
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.random.Random

class HistoricClient {
    /**
     * Created in initialize; every other use dereferences it with !!, so callers rely on the
     * isInitialized check to avoid touching it while it is still null.
     */
    private var historicClientModel: HistoricClientModel? = null
    /**
     * Per-placement impression counts for the running session, read by getImpsCountForPlacement. A
     * placement with no entry reads as 0.
     */
    private val placementImpsCurrSession = mutableMapOf<Int, Int>()
    private var settings: Settings? = null
    private var fullScreenImpressionData: ImpressionData? = null
    /**
     * Set to true only after the model is built, migration has run and the DAU data is prepared.
     * If any of those steps throws, it stays false and the guarded methods keep returning their
     * defaults.
     */
    var isInitialized = false



    /**
     * Runs at most once per install, keyed on the FLUTTER_MIGRATION_STATUS_v2 setting. Existing
     * history is wiped first and the flag is written before the old data is read. If a later step
     * throws, the exception is logged and the migration is not attempted again, because the flag
     * is already set.
     */
    private suspend fun checkAndMigrateFlutterData() {
        try {
            if(settings!!.getStringOrNull("FLUTTER_MIGRATION_STATUS_v2") == "1"){
                return
            }

            println("mediation log: adsSdk: historic client: Starting Migration.")
            historicClientModel!!.resetHistoricData()
            settings!!.putString("FLUTTER_MIGRATION_STATUS_v2", "1")
            val historicClientMigration = HistoricClientMigration()
            historicClientMigration.readFlutterJson()

            // aggregated imps data
            historicClientModel!!.migrateAggregatedImpressionData(historicClientMigration.timeToCPMnImpsBN, 2)
            historicClientModel!!.migrateAggregatedImpressionData(historicClientMigration.timeToCPMnImpsIT, 1)
            historicClientModel!!.migrateAggregatedImpressionData(historicClientMigration.timeToCPMnImpsRV, 3)
            historicClientModel!!.migrateAggregatedImpressionData(historicClientMigration.timeToCPMnImpsAO, 4)

                // migrate imps data
            historicClientModel!!.migrateImpsData(historicClientMigration.bannerCPMs, 2)
            historicClientModel!!.migrateImpsData(historicClientMigration.interstitialCPMs, 1)
            historicClientModel!!.migrateImpsData(historicClientMigration.rewardedVideoCPMs, 3)
            historicClientModel!!.migrateImpsData(historicClientMigration.appOpenCPMs, 4)
            historicClientModel!!.migrateImpsData(historicClientMigration.audioCPMs, 6)

                //migrate aggregated puzzle data
            historicClientModel!!.migrateAggregatedPuzzleData(historicClientMigration)
                // migrate puzzle data
            historicClientModel!!.migratePuzzleData(historicClientMigration)

                // migrate crashes data
            historicClientModel!!.migrateCrashesData(historicClientMigration.crashesPerDauData)

            // Persists the migrated history in one step after all categories have been loaded.
            historicClientModel!!.saveData()
            println("mediation log: adsSdk: historic client: Historic Data migration complete")
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }

    }


    /**
     * Returns a pair whose first value the tracking code treats as the clear count and whose
     * second as the total clear time. It yields (0, 0) before initialization.
     */
    private suspend fun getPuzzleClearDetailsLastNDays(
        startTimeStamp: Long,
        endTimeStamp: Long
    ): Pair<Long, Long> {
        if (!isInitialized) {
            return Pair(0, 0)
        }
        return historicClientModel!!.getPuzzleClearDetailsLastNDays(startTimeStamp, endTimeStamp)
    }


    /**
     * Builds a two-element list: index 0 holds the latest revenues for ad type 1 and index 1 those
     * for ad type 3. Before initialization it returns an empty list instead, so the receiver must
     * handle both shapes.
     */
    private fun getRevenueFullScreenAdTypes(count:Int): List<List<Double>> {
        if(!isInitialized){
            return emptyList()
        }
        return runBlocking {
            val res = mutableListOf<List<Double>>()
            res.add(getRevenueLatestNImps(1,count))
            res.add(getRevenueLatestNImps(3,count))
            return@runBlocking res
        }

    }

    /**
     * Reports up to four consecutive 7-day windows, counted back from yesterday, for mediation
     * source 1. In days back, the windows are 7..1, 14..8, 21..15 and 28..22. The next window
     * would start 35 days back, which is earlier than the 28-day limit, so the loop ends after
     * four reports with counter values 1 to 4.
     */
    private fun sendHistoricClientTracking(){
        runBlocking {
            val mediationSources = intArrayOf(1)
            for(mediationSource in mediationSources){
                var end = MediationUtil.getDMinusNthDayMidnightTimestamp(1)
                var start = MediationUtil.getDMinusNthDayMidnightTimestamp(7)
                val lastDauDay = MediationUtil.getDMinusNthDayMidnightTimestamp(28)

                // Skips a source entirely when even the first weekly window would reach past the
                // 28-day limit.
                if(start < lastDauDay){
                    continue
                }


                var dauVal = getDauDaysLastNDays(start, end)
                var puzzleDetails = getPuzzleClearDetailsLastNDays(start, end)
                var counter = 1

                while(start>=lastDauDay){
                    // Average clear time is total time divided by the clear count. For example, 3
                    // clears with 450 total give "150". A zero count is reported as "0" instead of
                    // dividing by zero.
                    val avgClearTime = if(puzzleDetails.first.toInt() == 0){
                        // avoiding nan value
                        "0"
                    } else {
                        MediationUtil.toNonScientificString(puzzleDetails.second/puzzleDetails.first.toDouble())
                    }
                    // Placements 2, 1, 3, 4 and 5 are queried in this order, and the counts and
                    // CPM strings below keep that order, joined with '@'. Each average is the
                    // revenue sum divided by the impression count, or "0" when the count is 0.
                    val impsInfoFull = getPlacementImpsLastNDays(2, mediationSource, start, end)
                    val impsInfoBooster = getPlacementImpsLastNDays(1, mediationSource, start, end)
                    val impsInfoPile = getPlacementImpsLastNDays(3, mediationSource, start, end)
                    val impsInfoRevive = getPlacementImpsLastNDays(4, mediationSource, start, end)
                    val impsInfoClaimBonus = getPlacementImpsLastNDays(5, mediationSource, start, end)
                    val avgCpmFull = if(impsInfoFull.first == 0) "0" else MediationUtil.toNonScientificString(impsInfoFull.second/impsInfoFull.first.toDouble())
                    val avgCpmBooster = if(impsInfoBooster.first == 0) "0" else MediationUtil.toNonScientificString(impsInfoBooster.second/impsInfoBooster.first.toDouble())
                    val avgCpmPile = if(impsInfoPile.first == 0) "0" else MediationUtil.toNonScientificString(impsInfoPile.second/impsInfoPile.first.toDouble())
                    val avgCpmRevive = if(impsInfoRevive.first == 0) "0" else MediationUtil.toNonScientificString(impsInfoRevive.second/impsInfoRevive.first.toDouble())
                    val avgCpmClaim = if(impsInfoClaimBonus.first == 0) "0" else MediationUtil.toNonScientificString(impsInfoClaimBonus.second/impsInfoClaimBonus.first.toDouble())
                    val countsInfo = "${impsInfoFull.first}@${impsInfoBooster.first}@${impsInfoPile.first}@${impsInfoRevive.first}@${impsInfoClaimBonus.first}"
                    val cpmInfo = "$avgCpmFull@$avgCpmBooster@$avgCpmPile@$avgCpmRevive@$avgCpmClaim"
                    // Combines the week index with the DAU day count, for example "2@5" for the
                    // second window back with 5 active days.
                    val weekDau = "$counter@$dauVal"
                    // tracking function call
                    AdmonMediation.getInstance().admonConfig.trackCounter(MediationUtil.getTrackerForMediationSource(mediationSource),"historic_placement_tracking", weekDau, puzzleDetails.first.toString(), avgClearTime, countsInfo, cpmInfo)
                    counter++

                    // step back one week: the new window ends the day before the previous start
                    end = MediationUtil.subtractNDays(start,1)
                    start = MediationUtil.subtractNDays(start,7)
                    // DAU and puzzle figures are fetched only for a window that the loop will
                    // still report, so no query runs past the limit.
                    if(start>=lastDauDay){
                        dauVal = getDauDaysLastNDays(start, end)
                        puzzleDetails = getPuzzleClearDetailsLastNDays(start, end)
                    }
                }
            }

        }
    }


    /**
     * Sends all stored revenues (count Int.MAX_VALUE) for ad types 1 and 3 to the native layer. It
     * must run after isInitialized is set, or the list is empty.
     */
    private fun sendHistoricalClientDataToNative(){
        val result = getRevenueFullScreenAdTypes(Int.MAX_VALUE)
        AdmonMediation.getInstance().admonConfig.sendHistoricalClientDataToNative(result)
    }

    /**
     * Replays a single full-screen impression saved as JSON under
     * FULL_SCREEN_IMPRESSION_DATA_STORE. The key is removed before decoding and applying, so a
     * value that fails to decode or apply is logged and then dropped rather than retried.
     */
    fun checkAndUpdatePendingImpression(){
        if(!isInitialized){
            return
        }
        try {
            runBlocking {
                val impressionDataString = settings!!.getStringOrNull("FULL_SCREEN_IMPRESSION_DATA_STORE")
                if(impressionDataString != null){
                    settings!!.remove("FULL_SCREEN_IMPRESSION_DATA_STORE")
                    val impressionData = Json.decodeFromString<ImpressionData>(impressionDataString)
                    historicClientModel!!.updateForAdImpression(impressionData)
                }

            }
        }catch (ex:Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }

    }

    /**
     * Sums stored ad revenue in the range by passing -1 for the ad type, placement and source
     * slots. The result is 0.0 when the method is uninitialized, when the revenue_sum key is
     * absent, or after a logged exception.
     */
    fun getAdRevenueLastNDays(startTimeStamp: Long, endTimeStamp: Long): Double {
        if (!isInitialized) {
            return 0.0
        }
        try {
            return runBlocking {
                val res = historicClientModel!!.getAggregatedDataLastNDays(
                    -1,
                    -1,
                    -1,
                    startTimeStamp,
                    endTimeStamp
                )
                return@runBlocking res["revenue_sum"]?.toDouble() ?: 0.0
            }
        } catch (ex: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
        return 0.0
    }

    /**
     * Returns -1.0, not 0, before initialization. Unlike its neighbours, an exception from the
     * model is not caught here.
     */
    fun getAverageRevenueOfLastNImpressions(adType: Int, count: Int): Double {
        if (!isInitialized) {
            return -1.0
        }
        return runBlocking {
            return@runBlocking historicClientModel!!.getAverageRevenueNImps(
                adType.toLong(),
                -1,
                -1,
                count.toLong()
            ).toDouble()
        }
    }

    fun getDauDaysLastNDays(startTimeStamp: Long,endTimeStamp: Long): Int {
        if (!isInitialized) {
            return 0
        }
        return historicClientModel!!.getDauDaysLastNDays(startTimeStamp, endTimeStamp)
    }


    fun getIapRevLastNDays(startTimeStamp: Long,endTimeStamp: Long): Double {
        if (!isInitialized) {
            return 0.0
        }
        return historicClientModel!!.getIapSumLastNDays(startTimeStamp, endTimeStamp)
    }

    /**
     * Reads the in-memory session map only, with no database access.
     */
    fun getImpsCountForPlacement(placement: Int): Int {
        if (!isInitialized) {
            return 0
        }
        return placementImpsCurrSession[placement] ?: 0
    }

    fun getImpsCountLastNDays(adType: Int, startTimeStamp: Long, endTimeStamp: Long): Int {
        if (!isInitialized) {
            return 0
        }
        return runBlocking {
            val res = historicClientModel!!.getAggregatedDataLastNDays(
                adType.toLong(),
                -1,
                -1,
                startTimeStamp,
                endTimeStamp
            )
            return@runBlocking res["imps"]?.toInt() ?: 0
        }
    }

    // function to get number and revenue sum of the latest n impressions of an ad type
    fun getImpsRevenueSumForAdType(adType: Int, maxImpsCount: Int): Pair<Int, Double> {
        if (!isInitialized) {
            return Pair(0, 0.0)
        }
        try {
            return runBlocking {
                historicClientModel!!.getLastNImpsRevenueSum(adType.toLong(), -1, -1, maxImpsCount)
            }
        } catch (ex: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }

        return Pair(0, 0.0)
    }


    /**
     * Returns null when uninitialized, when no lifetime record exists, or when either the imps or
     * clicks entry is missing. A pair is returned only if both are present.
     */
    fun getLifetimeImpsClickForAdType(adType: Int): Pair<Int, Int>? {
        if (!isInitialized) {
            return null
        }
        return runBlocking {
            val res = historicClientModel!!.getLifetimeData(adType.toLong(),-1,-1) ?: return@runBlocking null
            val imps = res["imps"] ?: return@runBlocking null
            val clicks = res["clicks"] ?: return@runBlocking null
            return@runBlocking Pair(imps.toInt(), clicks.toInt())
        }
    }


    fun getLifetimeImpsCountForPlacement(placement: Int): Int {
        if (!isInitialized) {
            return 0
        }
        return runBlocking {
            val res = historicClientModel!!.getLifetimeData(-1,placement.toLong(),-1) ?: return@runBlocking 0
            return@runBlocking res["imps"]?.toInt() ?: 0
        }
    }


    /**
     * Filters by placement and mediation source with the ad-type slot set to -1. A missing imps or
     * revenue_sum entry becomes 0 or 0.0.
     */
    fun getPlacementImpsLastNDays(gamePlacement: Int,mediationSource: Int, startTimeStamp: Long,endTimeStamp: Long): Pair<Int, Double> {
        if (!isInitialized) {
            return Pair(0, 0.0)
        }
        try {
            return runBlocking {
                val res = historicClientModel!!.getAggregatedDataLastNDays(
                    -1,
                    gamePlacement.toLong(),
                    mediationSource.toLong(),
                    startTimeStamp,
                    endTimeStamp
                )
                return@runBlocking Pair(
                    res["imps"]?.toInt() ?: 0,
                    res["revenue_sum"]?.toDouble() ?: 0.0
                )
            }
        } catch (ex: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
        return Pair(0, 0.0)
    }

    fun getPuzzleClearCount(puzzleType: String, startTimeStamp: Long,endTimeStamp: Long): Pair<Long, Long> {
        if (!isInitialized) {
            return Pair(0, 0)
        }
        return runBlocking {
            return@runBlocking historicClientModel!!.getPuzzleClearCount(puzzleType, startTimeStamp, endTimeStamp)
        }
    }

    /**
     * Returns -1 before initialization, so a caller can tell that apart from a stored count of 0.
     */
    fun getRecordCountForAdType(adType: Int): Int {
        if (!isInitialized) {
            return -1
        }
        return runBlocking {
            return@runBlocking historicClientModel!!.getImpressionCount(adType.toLong(),-1,-1).toInt()
        }
    }

    fun getRevenueLatestNImps(adType: Int, count: Int): List<Double> {
        if (!isInitialized) {
            return mutableListOf<Double>()
        }

        return runBlocking {
            return@runBlocking historicClientModel!!.getRevenueLatestNImps(
                adType.toLong(),
                -1,
                -1,
                count.toLong()
            )
        }
    }

    fun getTotalIapRevForUser(): Double {
        if (!isInitialized) {
            return 0.0
        }
        return historicClientModel!!.userData.lifetimeIapRevenueSum
    }

    /**
     * Lifetime total is the IAP sum kept in userData plus the lifetime ad revenue_sum, which is
     * taken as 0.0 if the record or key is missing. For example, 4.99 IAP plus 1.25 ad revenue
     * gives 6.24.
     */
    fun getTotalRevForUser(): Double {
        if (!isInitialized) {
            return 0.0
        }
        return runBlocking {
            val iapRev = historicClientModel!!.userData.lifetimeIapRevenueSum
            val adRev = historicClientModel!!.getLifetimeData(-1, -1, -1)
                ?.get("revenue_sum")?.toDouble() ?: 0.0
            return@runBlocking iapRev + adRev
        }
    }


    /**
     * Both parts apply their own guards, and only the ad-revenue part catches exceptions,
     * returning 0.0 for that part.
     */
    fun getTotalRevLastNDays(startTimeStamp: Long,endTimeStamp: Long): Double {
        if (!isInitialized) {
            return 0.0
        }
        val adRev = getAdRevenueLastNDays(startTimeStamp, endTimeStamp)
        val iapRev = getIapRevLastNDays(startTimeStamp, endTimeStamp)

        return adRev + iapRev
    }

    fun getUserCurrDaySessionCount(): Int {
        if (!isInitialized) {
            return -1
        }
        return historicClientModel!!.userData.currentDaySessionCount
    }

    fun getUserPayerStatus(): Boolean {
        if (!isInitialized) {
            return false
        }
        return historicClientModel!!.userData.isUserPayer
    }

    fun getUserSubscriptionStatus(): Boolean {
        if (!isInitialized) {
            return false
        }
        return historicClientModel!!.userData.isUserSubscriber
    }

    fun getWalletBalanceSumLastNDays(startTimeStamp: Long,endTimeStamp: Long): Long {
        if (!isInitialized) {
            return 0
        }
        return runBlocking {
            return@runBlocking historicClientModel!!.getWalletBalanceSumLastNDays(startTimeStamp, endTimeStamp)
        }
    }

    /**
     * The order matters. Settings and the model must be set before migration, which dereferences
     * both. isInitialized must become true before the pending-impression replay and the native
     * hand-off, because both return early otherwise. Everything runs inside runBlocking on the
     * caller's thread.
     */
    fun initialize(database: MainAppDatabase, userSettings: Settings) {
        try {
            runBlocking {
                println("mediation log: adsSdk: historicClient: Starting initialization")
                settings = userSettings
                historicClientModel = HistoricClientModel(database, userSettings)
                checkAndMigrateFlutterData()

                // Prepares the stored history for the new session after migration, so the migrated
                // data is in place first.
                historicClientModel!!.clearPreviousData()
                historicClientModel!!.createNewDauData()

                isInitialized = true
                checkAndUpdatePendingImpression()
                sendHistoricalClientDataToNative()

                println("mediation log: adsSdk: historicClient:initialization complete")
            }
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }


    /**
     * The try covers only starting the coroutine. Anything thrown inside the launched work goes
     * through the coroutine's own exception handling, not this catch. The same applies to the
     * other event methods that launch.
     */
    fun onAdClick(adType: Int, gamePlacement: Int,mediationSource: Int, adUnitName: String){
        if (!isInitialized) {
            return
        }
        try {
            CoroutineScope(Dispatchers.IO).launch {
                onAdClickCoroutine(adType, gamePlacement, mediationSource, adUnitName, workingObj = this@HistoricClient)
            }
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }
    /**
     * The three ad-unit events share one upsert. The arguments are the request, loaded and failed
     * amounts, and each event passes 1 in its own position and 0 in the others.
     */
    fun onAdLoadFailed(adUnitName: String){
        if (!isInitialized) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            historicClientModel!!.upsertAdUnitData(adUnitName, 0 ,0, 1)
        }
    }
    fun onAdLoaded(adUnitName: String){
        if (!isInitialized) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            historicClientModel!!.upsertAdUnitData(adUnitName, 0 ,1, 0)
        }
    }
    fun onAdRequest(adUnitName: String){
        if (!isInitialized) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            historicClientModel!!.upsertAdUnitData(adUnitName, 1 ,0, 0)
        }
    }
    /**
     * Saves synchronously on the calling thread, unlike the event handlers, so the data is written
     * before the method returns.
     */
    fun onAppPause(){
        if (!isInitialized) {
            return
        }
        try {
            historicClientModel!!.saveData()
        } catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }
    fun onImpressionReceived(adUnitName: String, adType: Int, gamePlacement: Int,mediationSource: Int,revenue: Double){
        if (!isInitialized) {
            return
        }
        try {
            CoroutineScope(Dispatchers.IO).launch {
                onImpressionReceivedCoroutine(adType, gamePlacement, mediationSource, revenue, adUnitName = adUnitName, workingObj = this@HistoricClient)
            }
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }
    fun onPuzzleClear(puzzleType: String, clearTime: String){
        if (!isInitialized) {
            return
        }
        try {
            CoroutineScope(Dispatchers.IO).launch {
                onPuzzleClearCoroutine(clearTime, puzzleType, workingObj = this@HistoricClient)
            }
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }

    }
    /**
     * Runs without the isInitialized guard that the other public methods use.
     */
    fun showAllImpressionData(){
        runBlocking {
            historicClientModel!!.showAllImpressionData()
        }
    }
    fun updateCrashesData(crashTime: Int, crashCount: Int){
        if (!isInitialized) {
            return
        }
        try {
            historicClientModel!!.updateCrashesData(crashTime, crashCount)
        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }
    /**
     * The last purchase time is converted to milliseconds before it is stored. The wallet balance
     * is always recorded for today's midnight. On a first session it is also recorded for the last
     * DAU day, when that day is non-zero and no more than 28 days back.
     */
    fun updateUserDataAtSessionStart(isPayer:Boolean,isSubscription:Boolean, totalIapAmt:Double,lastPurchaseTime:Long,walletBalance:Int,isFirstSession:Boolean){
        if (!isInitialized) {
            return
        }
        try {
            CoroutineScope(Dispatchers.IO).launch {
                historicClientModel!!.setUserData(isPayer,totalIapAmt,MediationUtil.convertToMilliSeconds(lastPurchaseTime),isSubscription)
                // On the first session, also record the wallet balance for the last DAU day if it lies within the last 28 days
                if (isFirstSession) {
                    val lastDauMidNightTimeStamp = historicClientModel!!.getLastDauMidNightTimeStamp()
                    if (lastDauMidNightTimeStamp != 0L && lastDauMidNightTimeStamp >= MediationUtil.getDMinusNthDayMidnightTimestamp(28)) {
                        historicClientModel!!.upsertUserWalletBalance(
                            walletBalance.toLong(),
                            lastDauMidNightTimeStamp
                        )
                    }
                }

                historicClientModel!!.upsertUserWalletBalance(walletBalance.toLong(), MediationUtil.getTodayMidNightTimeStamp())

                // Random.nextInt(100) yields 0 to 99, and the test passes for 0 to 10, so about 11
                // of every 100 first sessions send the weekly tracking. It runs inside the IO
                // coroutine and blocks that worker until it finishes.
                if(isFirstSession && Random.nextInt(100) <= 10){
                    sendHistoricClientTracking()
                }
            }

        }catch (ex: Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }
    /**
     * Runs synchronously on the caller's thread. Any exception is logged, and the purchase is then
     * left unrecorded.
     */
    fun updateUserPurchase(purchaseAmt:Double, isSubscription:Boolean){
        if (!isInitialized) {
            return
        }
        try {
            historicClientModel!!.updateUserPurchase(purchaseAmt, isSubscription)
        } catch (ex:Exception){
            AdmonMediation.getInstance().admonConfig.logException(ex)
        }
    }




}
