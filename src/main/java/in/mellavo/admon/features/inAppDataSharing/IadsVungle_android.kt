/*
 * Copies computed values into the Vungle SDK's first-party revenue data, and does nothing until
 * the SDK reports that it is initialized.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import com.vungle.ads.VungleAds

fun setDataToVungleSdk(vungleData: MutableMap<String, String>, vungleKeys: String) {
    if (!VungleAds.isInitialized()) {
        return
    }

    // Keys are joined with '_'. Each recognised key runs one setter that reads the map entry of
    // the same name, and unknown keys are skipped.
    val runTimeKeys = vungleKeys.split("_")
    println()
    for (key in runTimeKeys) {
        when (key) {
            "im1" -> {
                // The map must hold each named entry, since '!!' throws otherwise. Flags are
                // compared with "1" and amounts are parsed with toFloat.
                VungleAds.firstPartyData.revenue.setIsUserAPurchaser(vungleData["im1"]!! == "1")
            }
            "im2" -> {
                VungleAds.firstPartyData.revenue.setIsUserASubscriber(vungleData["im2"]!! == "1")
            }
            "im3" -> {
                VungleAds.firstPartyData.revenue.setLast7DaysUserPltvUsd(vungleData["im3"]!!.toFloat())
            }
            "im4" -> {
                VungleAds.firstPartyData.revenue.setLast30DaysUserPltvUsd(vungleData["im4"]!!.toFloat())
            }
            "im5" -> {
                VungleAds.firstPartyData.revenue.setLast7DaysTotalSpendUsd(vungleData["im5"]!!.toFloat())
            }
            "im6" -> {
                VungleAds.firstPartyData.revenue.setLast30DaysTotalSpendUsd(vungleData["im6"]!!.toFloat())
            }
            "im7" -> {
                VungleAds.firstPartyData.revenue.setTotalEarningsUsd(vungleData["im7"]!!.toFloat())
            }
        }
    }
}
