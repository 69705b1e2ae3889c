/*
 * Builds seven revenue and status values for Vungle, reports them once a day as tracking and
 * pushes them to the Vungle SDK. calculateData takes payer and subscriber flags and revenue totals
 * from the history client and the shared model and stores them under vn1 to vn7. It then sends
 * tracking before calling the SDK. A companion-level adjustment pair, set once by
 * calculateInitialAdjustmentValues, shifts the lifetime earnings figure for every instance.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import settings.SettingsStore

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class IadsVungle(private val iads: IadsModel, private val historicClient: HistoricClient){
    companion object {
        /**
         * Stays null until calculateInitialAdjustmentValues sets it; while null, vn7 is left
         * unadjusted.
         */
        private var lifeTimeEarningsAdjustmentValues: Pair<Double, Double>? = null

        fun calculateInitialAdjustmentValues(historicClient: HistoricClient, settings: SettingsStore) {
            try {
                val isAdjustmentDone = settings.getStringOrNull("IADS_VUNGLE_ADJUSTMENT_FLAG_v2")
                if (isAdjustmentDone == null) {
                    // The flag is written before the values are computed, so the computation runs
                    // at most once per settings store, and later calls only reload the stored
                    // pair.
                    settings.putString("IADS_VUNGLE_ADJUSTMENT_FLAG_v2", "1")


                    val endDate = MediationUtil.getDMinusNthDayMidnightTimestamp(1)
                    val startDate = MediationUtil.getDMinusNthDayMidnightTimestamp(28)
                    val calenderDay: Int = AdmonMediation.getInstance().admonConfig.getCalenderDayForUser()

                    val lifeTimeRevenue: Double = historicClient.getAdRevenueLastNDays(startDate, endDate)
                    // Past day 28, the first value scales the window's revenue by calendar days:
                    // revenue 54 at calendar day 40 gives (54/27)*40 = 80, paired with 54.
                    // Otherwise both values are equal.
                    lifeTimeEarningsAdjustmentValues = if (calenderDay > 28) {
                        Pair((lifeTimeRevenue / 27) * calenderDay, lifeTimeRevenue)
                    } else {
                        Pair(lifeTimeRevenue, lifeTimeRevenue)
                    }

                    settings.putString("IADS_VUNGLE_ADJUSTMENT_VALUES", Json.encodeToString(lifeTimeEarningsAdjustmentValues))
                } else {
                    val lifeTimeAdjusted: String? = settings.getStringOrNull("IADS_VUNGLE_ADJUSTMENT_VALUES")
                    if (lifeTimeAdjusted != null) {
                        lifeTimeEarningsAdjustmentValues =
                            Json.decodeFromString<Pair<Double, Double>?>(lifeTimeAdjusted)
                    }
                }
                println("mediation log: adsSdk: iads: vungle: lifeTimeAdjusted Values: $lifeTimeEarningsAdjustmentValues")
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(e)
            }
        }
    }
    /**
     * Overwritten on each calculateData call and reused between calls.
     */
    private val vungleData = mutableMapOf<String, String>()

    fun calculateData(runtimeKeys: String) {
        try {
            println("mediation log: adsSdk: iads: Vungle: Calculating data.")
            vungleData["vn1"] = if (historicClient.getUserPayerStatus()) "1" else "0"
            vungleData["vn2"] = if (historicClient.getUserSubscriptionStatus()) "1" else "0"
            vungleData["vn3"] = MediationUtil.toNonScientificString(iads.getLastNDaysPLTV(7))
            vungleData["vn4"] = MediationUtil.toNonScientificString(iads.getLastNDaysPLTV(27))
            vungleData["vn5"] = MediationUtil.toNonScientificString(iads.getLastNDaysIapRevenue(7))
            vungleData["vn6"] = MediationUtil.toNonScientificString(iads.getLastNDaysIapRevenue(30))

            var totalEarnings = historicClient.getTotalRevForUser()
            // Adds first minus second, so the pair (80, 54) turns a user total of 100 into 126,
            // and an equal pair leaves it unchanged.
            lifeTimeEarningsAdjustmentValues?.let { adjustment ->
                totalEarnings += adjustment.first
                totalEarnings -= adjustment.second
            }
            vungleData["vn7"] = MediationUtil.toNonScientificString(totalEarnings)

            println("mediation log: adsSdk: iads: Vungle: data calculated : $vungleData")

            // Tracking goes out first, so it is reported even if the SDK call then throws and is
            // logged below.
            sendNetworkTracking()
            setDataToVungleSdk(vungleData, runtimeKeys)
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    private fun sendNetworkTracking() {
        try {
            // Joins vn1 to vn7 in order with '@', as in "1@0@730@...". All seven are set by
            // calculateData just before this call.
            iads.sendNetworkTracking("vungle", mutableListOf<String>().apply {
                for (i in 1..7) {
                    add(vungleData["vn$i"]!!)
                }
            }.joinToString("@"))
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }
}
