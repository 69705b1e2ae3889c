/*
 * Contract between the SDK and the host's ad decision logic, covering per-unit lifecycle
 * callbacks, ad unit lookups, adjusted revenue and sorted CPM waterfalls. Two default methods
 * build on getSortedCpmArray. They read each entry as "name:cpm" and count it as loaded when its
 * CPM is above zero. Both report exceptions through the config's logException and return a
 * fallback value.
 */
package `in`.mellavo.admon

import `in`.mellavo.admon.model.AdUnit

interface DecisionMakerInterFace {
    fun onAdLoaded(mediationSource: Int, adUnitId: String, revenue: Double)
    fun onAdDisplayed(mediationSource: Int, adUnitId: String, revenue: Double)
    fun onAdLoadFailed(mediationSource: Int, adUnitId: String)
    fun onAdDisplayFailed(mediationSource: Int, adUnitId: String?, error: String)
    fun onAdHidden(mediationSource: Int, adUnitId: String)
    fun onAdClicked(mediationSource: Int, adUnitId: String)
    fun onUserRewarded(adUnitId: String)
    fun onRevenuePaid(
        mediationSource: Int,
        adUnitId: String,
        adRevenue: Double,
        isRevenueNonEncrypted: Boolean,
        revenueData: String?,
        customAdapterNetwork: String?,
        adLabel: String?,
        networkName: String
    )
    fun getUserPhaseLimitedAdTypes(): Int

    // get the ad unit for the ad unit id provided
    fun getAdUnitForAdUnitId(adUnitId: String): AdUnit?

    // get the ad unit for the ad unit name provided
    fun getAdUnitForAdUnitName(adUnitName: String): AdUnit?

    // get the adjusted revenue for the ad unit
    fun getAdjustedRevenue(adUnit: AdUnit): Double



    /**
     * Maps the placement to an ad unit name, switching to the other full-screen type when
     * isCachingAdUnit is true. It then returns the 1-based position of that unit in the adjusted
     * waterfall. Example: given ["INTERSTITIAL_PB:0.5", "REWARDED_PB:0.2"] and units named
     * accordingly, placement 1 gives "1", and with caching gives "2". The result is "-1" for other
     * placements, an unknown unit, an empty or null array, no matching entry or a parse error.
     */
    fun getAdUnitRankForPlacement(placementType: Int, isCachingAdUnit: Boolean): String {
        try {
            val adUnitName = when (placementType) {
                AdsSdkConstants.GAME_PLACEMENT_INTERSTITIAL -> {
                    if (isCachingAdUnit) {
                        "REWARDED_PB"
                    } else {
                        "INTERSTITIAL_PB"
                    }
                }
                AdsSdkConstants.GAME_PLACEMENT_REWARDED -> {
                    if (isCachingAdUnit) {
                        "INTERSTITIAL_PB"
                    } else {
                        "REWARDED_PB"
                    }
                }
                else -> {
                    null
                }
            }

            if (adUnitName == null) {
                return "-1"
            }

            val adUnit = getAdUnitForAdUnitName(adUnitName)
            if (adUnit == null) {
                return "-1"
            }

            var rank = "-1"
            val waterfallsString = getSortedCpmArray(placementType, true)
            if (waterfallsString == null || waterfallsString.isEmpty()) {
                return "-1"
            }

            for (i in waterfallsString.indices) {
                val waterfall = waterfallsString[i]
                val waterfallData = waterfall.split(":")
                if (waterfallData.size == 2) {
                    if (waterfallData[0] == adUnit.name) {
                        // The loop stops at the first entry whose name matches. A unit listed with
                        // a CPM of zero or less returns "" rather than "-1".
                        if (waterfallData[1].toDouble() * 1000 > 0.0) {
                            rank = (i + 1).toString()
                        } else {
                            rank = ""
                        }
                        break
                    }
                }
            }
            return rank
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            return "-1"
        }
    }


    fun getMaxLoadedRevenueForGamePlacement(adType: Int): Double

    fun getSortedCpmArray(placementType: Int, useAdjusted: Boolean): Array<String>?

    fun getTotalLoadedAdUnits(placementType: Int): Int {
        // Counts "name:cpm" entries with a positive CPM and skips entries that do not split into
        // exactly two parts. A non-numeric CPM throws; the exception is logged and the result is 0
        // even if earlier entries were counted. Example: ["A:0.4", "B:0", "C"] gives 1.
        try {
            var totalLoadedAdUnits = 0
            val waterfallsString = getSortedCpmArray(placementType, true)
            if (waterfallsString == null || waterfallsString.isEmpty()) {
                return 0
            }
            for (waterfall in waterfallsString) {
                val waterfallData = waterfall.split(":")
                if (waterfallData.size == 2) {
                    if (waterfallData[1].toDouble() * 1000 > 0.0) {
                        totalLoadedAdUnits++
                    }
                }
            }
            return totalLoadedAdUnits
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            return 0
        }
    }

    fun sendDataBeforeAdLoad()

    fun postBidInitComplete()


    fun updateAdInfo(
        adUnitId: String?,
        networkServed: String?,
        networkPlacementId: String?,
        creativeId: String?,
        creativeReviewId: String?,
        waterfallName: String?
    )

}
