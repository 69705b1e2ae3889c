/*
 * Gathers payer status, recent ad revenue, impression counts, CTR and spend tiers from
 * HistoricClient into ten string entries, then sends them to tracking through IadsModel and to the
 * InMobi SDK. calculateData is the only public entry; it fills inmobiData, then calls
 * sendNetworkTracking and setDataToInmobiSdk in that order. Lifetime counts and CTR read
 * lifeTimeImpsAdjustmentValues from the companion, which calculateInitialAdjustmentValues fills or
 * loads from settings; a type without an entry falls back to 0. Exceptions are logged, not thrown.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import com.russhwolf.settings.Settings
import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

/**
 * Builds the im1..im10 values, then sends them to tracking and the InMobi SDK. Three-part values
 * are listed as banners@inters@rewarded.
 */
class IadsInmobi (private val iads: IadsModel,private val historicClient: HistoricClient) {
    /**
     * Keyed im1 to im10; each calculateData run overwrites the keys it reaches.
     */
    private val inmobiData = mutableMapOf<String, String>()

    private fun calculateCtrForAdType(adType: Int): String {
        val data = historicClient.getLifetimeImpsClickForAdType(adType) ?: return ""
        // Banners (ad type 2) need at least 50 adjusted impressions, other types 10, before
        // a CTR is reported.
        val minImpressionThreshold = if (adType == 2) 50 else 10
        // The pair's second element is the raw count stored at adjustment time, so CTR only uses
        // impressions past that baseline; e.g. 120 lifetime minus 80 gives 40, under the banner
        // minimum of 50, so the result is empty.
        val impressionCount = data.first - (lifeTimeImpsAdjustmentValues[adType]?.second ?: 0)
        if (impressionCount < minImpressionThreshold) {
            return "" // Not enough data to calculate CTR
        }
        val ctr = (data.second / impressionCount.toDouble()) * 100.0
        // Capped because the reduced denominator can fall below the click count; e.g. 30 clicks
        // over 20 impressions gives 150, reported as 100.0.
        return minOf(ctr,100.0).toString()
    }

    private fun getAverageOfFirstNValues(imps: List<Double>, impsCount: Int): String {
        // With fewer than impsCount values the slot is left empty rather than averaging a shorter
        // list.
        if (imps.size < impsCount) return ""  // Not enough data
        var sum = 0.0
        for (i in 0 until impsCount) {
            sum += imps[i]
        }
        return MediationUtil.toNonScientificString(sum / impsCount)
    }

    /**
     * Slots hold averages over the first 1, 5 and 10 of up to ten revenues; e.g. with only 6
     * values the result is the first two averages and an empty third.
     */
    private fun getAverageRevenueForAdType(adType: Int): Array<String> {
        val last10ImpsRevsList = historicClient.getRevenueLatestNImps(adType, 10)
        val arr = Array(3) { _ -> "" }
        arr[0] = getAverageOfFirstNValues(last10ImpsRevsList, 1)
        arr[1] = getAverageOfFirstNValues(last10ImpsRevsList, 5)
        arr[2] = getAverageOfFirstNValues(last10ImpsRevsList, 10)
        return arr
    }

    /**
     * Totals of 0 to 5, and negatives, fall to minnow through else; 25 is shark and 26 is whale.
     */
    private fun getUserIAAType(totalImps: Int): String {
        return when (totalImps) {
            in 6..10 -> "dolphin"
            in 11..25 -> "shark"
            else -> if (totalImps>25) "whale" else "minnow"
        }
    }

    private fun getUserIAPType(): String{
        try{
            if (!historicClient.getUserPayerStatus()) return ""
            val totalMoneySpent = historicClient.getTotalIapRevForUser()
            // toInt truncates, so any spend below 1.0 returns empty; e.g. 0.99 gives an empty
            // string while 3.0 falls through to minnow.
            if (totalMoneySpent.toInt() == 0) return ""
            return when {
                totalMoneySpent > 5.0 && totalMoneySpent <= 10.0 -> "dolphin"
                totalMoneySpent > 10.0 && totalMoneySpent <= 50.0 -> "shark"
                totalMoneySpent > 50.0 -> "whale"
                else -> "minnow"
            }
        }
        catch (e: Exception){
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
        // Reached only after an exception has been logged, since every branch of the try returns.
        return ""
    }
    private fun sendNetworkTracking() {
        try {
            val inmobiList = mutableListOf<String>()
            for (i in 1..10) {
                // The !! throws if any key is missing, which the catch logs and then skips
                // tracking; calculateData sets all ten before calling this.
                inmobiList.add(inmobiData["im${i}"]!!)
            }
            // Three-part values also use @, so the joined string has 22 fields: one each for im1,
            // im5, im9 and im10 and three for each of the other six.
            iads.sendNetworkTracking("inmobi", inmobiList.joinToString("@"))
        }
        catch (e:Exception){
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    /**
     * runtimeKeys is passed through to setDataToInmobiSdk to choose which entries reach the SDK,
     * while tracking always receives all ten.
     */
    fun calculateData(runtimeKeys: String){
        try {
            println("mediation log: adsSdk: iads: Inmobi: Calculating data.")
            //payer status
            inmobiData["im1"] = if (historicClient.getUserPayerStatus()) "1" else "0"
            //revenueData
            val bannersData = getAverageRevenueForAdType(2)
            val intersData = getAverageRevenueForAdType(1)
            val rewardedData = getAverageRevenueForAdType(3)
            inmobiData["im2"] = "${bannersData[0]}@${intersData[0]}@${rewardedData[0]}" //revenue of latest impression
            inmobiData["im3"] = "${bannersData[1]}@${intersData[1]}@${rewardedData[1]}" //avg revenue of latest 5 impressions
            inmobiData["im4"] = "${bannersData[2]}@${intersData[2]}@${rewardedData[2]}" //avg revenue of latest 10 impressions

            //user data
            inmobiData["im5"] =
                if (AdmonMediation.getInstance().admonConfig.userInstallSource.lowercase() == "organic") "organic" else "paid" // Organic vs paid user

            val bannersImps = historicClient.getImpsCountForPlacement(2)
            // Placements 1 and 5 are summed into the interstitial slot.
            val intersImps = historicClient.getImpsCountForPlacement(1) + historicClient.getImpsCountForPlacement(
                5
            )
            val rewardedImps = historicClient.getImpsCountForPlacement(3)
            inmobiData["im6"] = "${bannersImps}@${intersImps}@${rewardedImps}" // Ad impression counts for banners,inters,rewarded

            // Lifetime counts add the pair's first element, the estimated extra impressions, or 0
            // when no adjustment exists for the type.
            val bannersImpsLifetime = historicClient.getLifetimeImpsCountForPlacement(2).plus(
                lifeTimeImpsAdjustmentValues[2]?.first ?: 0
            )
            val intersImpsLifetime = historicClient.getLifetimeImpsCountForPlacement(1).plus(
                historicClient.getLifetimeImpsCountForPlacement(5)
            ).plus(
                lifeTimeImpsAdjustmentValues[1]?.first ?: 0
            )
            val rewardedImpsLifetime = historicClient.getLifetimeImpsCountForPlacement(3).plus(
                lifeTimeImpsAdjustmentValues[3]?.first ?: 0
            )
            inmobiData["im7"] = "${bannersImpsLifetime}@${intersImpsLifetime}@${rewardedImpsLifetime}" // Total number of ad impressions for banners,inters,rewarded in life of user(lifetime)
            val bannersCTR = calculateCtrForAdType(2)
            val intersCTR = calculateCtrForAdType(1)
            val rewardedCTR = calculateCtrForAdType(3)
            inmobiData["im8"] = "${bannersCTR}@${intersCTR}@${rewardedCTR}" // CTR for banner,inters,rewarded in lifetime of user(lifetime)
            inmobiData["im9"] = getUserIAPType()
            // Only interstitial and rewarded lifetime impressions decide the IAA type; banners are
            // left out.
            inmobiData["im10"] = getUserIAAType(intersImpsLifetime + rewardedImpsLifetime)
            println("mediation log: adsSdk: iads: Inmobi: Calculated data for inmobi : $inmobiData")
            // Tracking goes out before the SDK call; a failure inside setDataToInmobiSdk is caught
            // by the outer catch below.
            sendNetworkTracking()
            setDataToInmobiSdk(inmobiData,runtimeKeys)
        }

        catch (e: Exception) {
            println("mediation log: adsSdk: Inmobi: calculateData: Exception: ${e.stackTraceToString()}")
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }
    companion object {
        /**
         * Per ad type (2 banners, 1 inters, 3 rewarded), holds the estimated impressions to add to
         * lifetime counts and the raw count over the window. Shared by all instances.
         */
        private var lifeTimeImpsAdjustmentValues = mutableMapOf<Int, Pair<Int,Int>>()

        private fun calculateAdjustmentValueForAdType(adType: Int,historicClient: HistoricClient){
            val adjustTillTimeStamp = MediationUtil.getDMinusNthDayMidnightTimestamp(1)
            val adjustFromTimeStamp = MediationUtil.getDMinusNthDayMidnightTimestamp(28)
            val userDay = AdmonMediation.getInstance().admonConfig.calenderDayForUser
            val impsData = historicClient.getImpsCountLastNDays(adType, adjustFromTimeStamp, adjustTillTimeStamp)
            val todaysImps = historicClient.getImpsCountLastNDays(adType, MediationUtil.todayMidNightTimeStamp, MediationUtil.todayMidNightTimeStamp)
            // Past day 28 the window count is scaled as a per-day rate over the user's earlier
            // days; e.g. 54 window imps, userDay 41 and 3 today give 3 + round(54 / 27 * 40) = 83.
            // Otherwise today's count plus the window count is used as is.
            val newImps = if (userDay > 28) todaysImps.plus((impsData.toDouble()/27.0 * (userDay-1)).roundToInt()) else todaysImps.plus(impsData)
            // The second element is the unscaled total, which calculateCtrForAdType subtracts from
            // lifetime impressions.
            lifeTimeImpsAdjustmentValues[adType] = Pair(newImps, todaysImps + impsData)
        }
        fun calculateInitialAdjustmentValues(historicClient: HistoricClient, settings: Settings){
            try{
                // The flag is written before computing, so values are computed at most once per
                // settings store; if a calculation throws after that, later runs find no stored
                // values and leave the map empty.
                val flag = settings.getStringOrNull("IADS_INMOBI_ADJUSTMENT_FLAG_v2")
                if (flag == null){
                    settings.putString("IADS_INMOBI_ADJUSTMENT_FLAG_v2","1")
                    calculateAdjustmentValueForAdType(2,historicClient)
                    calculateAdjustmentValueForAdType(1,historicClient)
                    calculateAdjustmentValueForAdType(3,historicClient)
                    settings.putString("IADS_INMOBI_ADJUSTMENT_VALUES",Json.encodeToString(lifeTimeImpsAdjustmentValues))
                }
                else{
                    val adjustmentValues = settings.getStringOrNull("IADS_INMOBI_ADJUSTMENT_VALUES")
                    if (adjustmentValues != null)
                        // Replaces the whole map with the stored values rather than merging into
                        // it.
                        lifeTimeImpsAdjustmentValues = Json.decodeFromString(adjustmentValues)
                }
                println("mediation log: adsSdk: iads: inmobi: lifeTimeAdjusted Values: $lifeTimeImpsAdjustmentValues")
            }
            catch (e: Exception){
                AdmonMediation.getInstance().admonConfig.logException(e)
            }
        }
    }
}
