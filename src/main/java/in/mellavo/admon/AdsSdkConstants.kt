/*
 * Gathers the SDK's shared constants in one companion object. They cover log prefixes, feature and
 * tracking keys, and numeric codes for mediation sources, ad types and game placements. They also
 * cover network keys, experiment and runtime keys, impression-data field names and data-store
 * names. Every member is a const val, so callers read them without creating an instance.
 */
package `in`.mellavo.admon

class AdsSdkConstants {
    companion object {

        const val DATA_LIMIT: Int = 100
        /**
         * Same prefix that AdmonMediation.initialize writes in its println messages, so filtering
         * log output on this string picks up those lines.
         */
        const val LOG_FILTER = "mediation log: adsSdk: "
        /**
         * Starts with LOG_FILTER, so a filter on LOG_FILTER also matches post-bid lines, while
         * this longer prefix isolates them.
         */
        const val POSTBID_LOG_FILTER = "mediation log: adsSdk: postBid: "
        /**
         * Evaluated at compile time as 1000 × 60 × 60 × 24 = 86,400,000. The operands are Int and
         * the product stays below the Int maximum of about 2.1 billion, so it widens to Long
         * without overflow.
         */
        const val MILLISECONDS_IN_DAY: Long = 1000 * 60 * 60 * 24

        // Feature List for Holder
        const val POSTBID_FEATURE          = "postBid"
        /**
         * Holds the same string as TRACK_IADS, so the two constants are equal as values even
         * though they sit in different groups.
         */
        const val IADS_FEATURE             = "iads"
        const val W2E_LETTER_REVEAL_V2_FEATURE = "w2elrv2"

        // Track Data
        const val TRACK_AD_TRACKING        = "ad_tracking"
        const val TRACK_INTERSTITIAL       = "interstitial"
        const val TRACK_MID_INTERSTITIAL   = "mid_interstitial"
        const val TRACK_APP_OPEN           = "app_open"
        const val TRACK_IADS               = "iads"
        const val TRACK_VALUES             = "values"
        const val TRACK_HISTORIC_PLACEMENT_TRACKING      = "historic_placement_tracking"
        const val TRACK_HISTORIC_DEBUG     = "historic_debug"
        const val TRACK_POSTBID_ILRD       = "postbid_ilrd"
        const val TRACK_W2E                = "w2e"
        const val TRACK_CODE_INIT_CALLBACK = "code_init_callback"




        // ValueProvider
        const val AD_TRACKING_MAX        = "ad_tracking_max"
        const val AD_TRACKING_PB         = "ad_tracking_pb"
        const val AD_TRACKING_DEBUG      = "ad_tracking_debug"
        const val AD_TRACK_REQUEST       = "request"
        const val AD_TRACK_REQUEST_TIMEOUT  = "request_timeout"
        const val AD_TRACK_REQUEST_FAILED = "request_failed"
        const val AD_TRACK_LOAD_FAIL      = "load_fail"
        const val AD_TRACK_LOAD          = "load"
        const val AD_TRACK_GRANT_APPROVED = "grant_approved"
        const val AD_TRACK_GRANT         = "grant"
        const val AD_TRACK_VIEW_FAIL      = "view_fail"

        const val AD_TRACK_VIEW_CACHING_CPM = "view_caching_cpm"
        const val AD_TRACK_VIEW          = "view"
        const val AD_TRACK_CLOSE         = "close"
        const val AD_TRACK_DESTROY       = "destroy"
        const val AD_TRACK_CLICK         = "click"
        const val AD_TRACK_AD_NOT_LOADED = "ad_not_loaded"
        const val AD_TRACK_AD_NOT_HIGHEST = "ad_not_highest"
        const val AD_TRACK_VIEW_REQUEST  = "view_request"
        const val AD_TRACK_AFTER_LOAD_MULTIPLIER   = "after_load_multiplier"
        const val AD_TRACK_SESSION_START_MULTIPLIER = "session_start_multiplier"
        const val AD_TRACK_FLOOR_MULTIPLIER_1 = "fm1"
        const val AD_TRACK_FLOOR_MULTIPLIER_2 = "fm2"

        // Mediation Source
        const val MEDIATION_SOURCE_MAX = 1
        const val MEDIATION_SOURCE_ODEEO = 2
        const val MEDIATION_SOURCE_PB = 3

        /**
         * Ad type codes skip 5. The game placement codes below use 5 for the mid-puzzle placement
         * and share 1–4 and 6 with these, so an ad type and the placement of the same kind carry
         * the same number.
         */
        const val AD_TYPE_INTERSTITIAL = 1
        const val AD_TYPE_BANNER = 2
        const val AD_TYPE_REWARDED = 3
        const val AD_TYPE_APP_OPEN = 4
        const val AD_TYPE_AUDIO = 6

        /**
         * getAdUnitRankForPlacement looks up ad unit names that are these strings with a _PB
         * suffix, such as INTERSTITIAL_PB.
         */
        const val AD_TYPE_NAME_INTERSTITIAL = "INTERSTITIAL"
        const val AD_TYPE_NAME_BANNER = "BANNER"
        const val AD_TYPE_NAME_REWARDED = "REWARDED"
        const val AD_TYPE_NAME_APP_OPEN = "APP_OPEN"

        // Network Constants
        const val APPLOVIN_NET_KEY = "ap"
        const val BIDMACHINE_NET_KEY = "bd"
        const val INMOBI_NET_KEY = "im"


        /**
         * Lower-case full names. vungle has no two-letter key above, while the other three
         * networks each have one.
         */
        const val NETWORK_INMOBI = "inmobi"
        const val NETWORK_VUNGLE = "vungle"


        const val NETWORK_BIDMACHINE = "bidmachine"
        const val NETWORK_APPLOVIN = "applovin"

        /**
         * Variant numbers with 0 for control. AdmonConfig.getExperimentVariant returns an Int that
         * can be compared with these.
         */
        const val EXP_VAR_1 = 1
        const val EXP_VAR_2 = 2
        const val EXP_VAR_3 = 3
        const val EXP_VAR_CONTROL = 0


        // Experiments
        const val AD_EXP_POST_BID         = "admon_postbid"
        const val AD_EXP_W2E_LETTER_REVEAL_V2 = "w2e_letter_reveal_v2"
        const val AD_EXP_IN_APP_DATA_SHARING = "admon_iads"

        // Runtime
        const val AD_RUNTIME_W2E_LETTER_REVEAL_V2_VAR1 = "w2e_letter_reveal2_var1"
        const val AD_RUNTIME_W2E_LETTER_REVEAL_V2_VAR2 = "w2e_letter_reveal2_var2"
        const val AD_RUNTIME_W2E_LETTER_REVEAL_V2_VAR3 = "w2e_letter_reveal2_var3"

        /**
         * Three runtime keys per feature, equal in count to the non-control variants EXP_VAR_1 to
         * EXP_VAR_3.
         */
        const val AD_RUNTIME_IADS_VAR1 = "admon_iads_set1"
        const val AD_RUNTIME_IADS_VAR2 = "admon_iads_set2"
        const val AD_RUNTIME_IADS_VAR3 = "admon_iads_set3"

        // Admon Impression Data
        const val KEY_NETWORK = "network"
        const val KEY_NETWORK_PLACEMENT_ID = "networkPlacementID"
        const val KEY_REV_SUM = "revenue_sum"
        const val KEY_CLICKS = "clicks"
        const val KEY_IMPS = "imps"
        const val KEY_AVERAGE_CPM = "average_cpm"
        const val KEY_REQUEST_TRACK_G = "requestTrackG"
        const val KEY_REQUEST_TRACK_O = "requestTrackO"
        const val KEY_REQUEST_ID = "requestId"
        const val KEY_NETWORK_ERROR = "error"
        /**
         * Several stored strings differ from their constant names. KEY_LATEST_REQUEST_TIME holds
         * "freshRequestTime", MAX_REV_LOAD_TIME holds "toBeShownLoadTime" and
         * LAST_DAU_MIDNIGHT_TIME ends in _STORE. Match stored data by the value, not the constant
         * name.
         */
        const val KEY_LATEST_REQUEST_TIME = "freshRequestTime"
        const val KEY_RETRY_REQUEST_TIME = "retryRequestTime"
        const val KEY_LAST_LOAD_TIME = "lastLoadTime"
        const val KEY_AD_DISPLAY_TIME = "adDisplayTime"
        const val MAX_REV_LOAD_TIME = "toBeShownLoadTime"
        const val KEY_CURRENT_USED_CPM = "current_used_cpm"
        const val KEY_SESSION_COUNT = "sessionCount"



        const val MAIN_PUZZLE = "main"

        /**
         * The flag keys carry a _v2 suffix while the matching values-store keys do not, so
         * renaming one leaves the other unchanged.
         */
        const val IADS_VUNGLE_ADJUSTMENT_FLAG = "IADS_VUNGLE_ADJUSTMENT_FLAG_v2"
        const val IADS_INMOBI_ADJUSTMENT_FLAG = "IADS_INMOBI_ADJUSTMENT_FLAG_v2"
        const val IADS_INMOBI_ADJUSTMENT_VALUES_STORE = "IADS_INMOBI_ADJUSTMENT_VALUES"
        const val IADS_INMOBI_BANNER_THRESHOLD = 50
        const val IADS_INMOBI_FULL_SCREEN_THRESHOLD = 10
        const val IADS_VUNGLE_ADJUSTMENT_VALUES_STORE = "IADS_VUNGLE_ADJUSTMENT_VALUES"
        const val IADS_TRACKING_TIME_STORE = "IADS_TRACKING_TIME"



        const val FLUTTER_MIGRATION_STATUS = "FLUTTER_MIGRATION_STATUS_v2"

        const val LIFETIME_DATA_TIMESTAMP: Long = 253402300800000L // Maximum time for device - used as a place holder for never reset collections
        /**
         * Equal to DATA_LIMIT at 100, but kept as a separate constant, so the two can change
         * independently.
         */
        const val FULL_SCREEN_IMPS_LIMIT: Int = 100

        /**
         * getAdUnitRankForPlacement maps only INTERSTITIAL (1) and REWARDED (3) to ad unit names.
         * Every other placement code there yields the rank "-1".
         */
        const val GAME_PLACEMENT_INTERSTITIAL = 1
        const val GAME_PLACEMENT_BANNER = 2
        const val GAME_PLACEMENT_REWARDED = 3
        const val GAME_PLACEMENT_APP_OPEN = 4
        const val GAME_PLACEMENT_MID_PUZZLE = 5
        const val GAME_PLACEMENT_AUDIO = 6

        // Data Stores
        const val CRASHES_DATA_STORE = "CRASHES_DATA_STORE"
        const val FULL_SCREEN_IMPRESSION_DATA_STORE = "FULL_SCREEN_IMPRESSION_DATA_STORE"
        const val LAST_DAU_MIDNIGHT_TIME = "LAST_DAU_MIDNIGHT_TIME_STORE"
        const val PUZZLE_CLEARS_DATA_STORE = "PUZZLE_CLEARS_DATA_STORE"
        const val PB_REQUEST_ID_STORE_PREFIX = "PB_RID"
        const val DAYS_IN_YEAR = 365

        // IAds
        const val BANNER_IMPRESSION_LIMIT = 500
        const val IADS_INMOBI_CATEGORY_SHARK     = "shark"
        const val IADS_INMOBI_CATEGORY_DOLPHIN   = "dolphin"
        const val IADS_INMOBI_CATEGORY_WHALE     = "whale"
        const val IADS_INMOBI_CATEGORY_MINNOW    = "minnow"

        // data stores
        const val USER_DATA_STORE = "USER_DATA_STORE"

    }
}
