/*
 * Holds the post-bid identifiers: unit names that PostBidAds uses to route requests, unit ids,
 * network account and source ids, placement ids and runtime variable keys.
 */
package `in`.mellavo.admon.adSources.postbid

class PostBidConstants {
    companion object {
        const val INMOBI_ACCOUNT_ID = "YOUR_INMOBI_ACCOUNT_ID"
        const val BIDMACHINE_SOURCE_ID = "YOUR_BIDMACHINE_SOURCE_ID"

        const val PB_INTERSTITIAL_AD_UNIT_NAME = "INTERSTITIAL_PB"
        const val PB_INTERSTITIAL_AD_UNIT_ID = "pb_it_adUnit"
        const val PB_REWARDED_AD_UNIT_NAME = "REWARDED_PB"
        const val PB_REWARDED_AD_UNIT_ID = "pb_rv_adUnit"

        // user cohort (8) -> ad type (1 interstitial, 3 rewarded) -> placement id
        val PB_INMOBI_PLACEMENT_ID = mapOf(
            8 to mapOf(
                1 to "YOUR_INMOBI_IT_PLACEMENT_ID",
                3 to "YOUR_INMOBI_RV_PLACEMENT_ID"
            )
        )

        /**
         * This follows the same cohort-then-ad-type layout as the InMobi map.
         */
        val PB_BIDMACHINE_PLACEMENT_ID = mapOf(
            8 to mapOf(
                1 to "bd_IT_pid",
                3 to "bd_RV_pid"
            )
        )

        /**
         * These are runtime variable keys, two per format.
         */
        const val RUNTIME_ADMON_POST_BID_IT_VAR1 = "admon_pb_it_var1"
        const val RUNTIME_ADMON_POST_BID_IT_VAR2 = "admon_pb_it_var2"

        const val RUNTIME_ADMON_POST_BID_RV_VAR1 = "admon_pb_rv_var1"
        const val RUNTIME_ADMON_POST_BID_RV_VAR2 = "admon_pb_rv_var2"
    }
}
