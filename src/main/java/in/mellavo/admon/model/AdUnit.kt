/*
 * Holds one ad unit's settings and running bookkeeping: identity values fixed at construction,
 * counters, timestamps taken from MediationUtil.currentTimestamp, and predicates built from three
 * integer codes. Counters and timestamps have private setters, so they change only through the
 * inc, set and reset methods here. The timing methods work in pairs: setAdRequestTime feeds
 * getAdTimeToLoad and setAdLoadTime feeds getAdTimeToShow. incRequestCount reports to the
 * historicClient of the AdmonMediation instance before it counts. getJSONObject writes a snapshot
 * of part of the state.
 */
package `in`.mellavo.admon.model

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Open so subclasses can add their own state; the no-arg constructor leaves every code at -1,
 * identity strings empty and mediationSource at 1.
 */
open class AdUnit {

    var sequence: Int = -1
        private set

    var name: String = ""
        private set

    var mediationAdType: Int = -1
        private set

    /**
     * Unlike the other identity fields, adUnitId has a public setter and can be replaced after
     * construction.
     */
    var adUnitId: String = ""

    var trackP: String = ""
        private set

    var trackG: String = ""
        private set

    var psAdType: Int = -1
        private set

    var mediationSource: Int = 1
        private set

    var requestCount: Int = 0
        private set

    var retryAttempt: Int = 0
        private set

    /**
     * No method in this class updates loadInProgress or loaded; callers set and clear them.
     */
    var loadInProgress: Boolean = false

    var viewCount: Int = 0
        private set

    var destroyCount: Int = 0
        private set

    var loaded: Boolean = false

    /**
     * -1 means no role is assigned, so every ShownAs predicate below is false until a caller sets
     * a code.
     */
    var currentlyUsedAs: Int = -1

    var lastViewTime: Long = 0
        private set

    var lastViewRequestTime: Long = 0
        private set

    var lastCloseTime: Long = 0
        private set

    var lastClickTime: Long = 0
        private set

    var lastLoadTime: Long = 0
        private set

    var lastRevenueReceivedTime: Long = 0
        private set

    var adRequestTime: Long = 0
        private set

    var adLoadTime: Long = 0
        private set

    /**
     * cpm is written to JSON as a number, while cpmCeil and cpmFloor are strings that start as
     * "0.0".
     */
    var cpm: Double = 0.toDouble()
    var trackC: String = ""

    var cpmCeil: String = "0.0"

    var cpmFloor: String = "0.0"

    var networkServed: String = ""

    var creativeId: String = ""

    var adReviewCreativeId = ""

    var waterFallName = ""

    var networkPlacement = "";

    var dynamicBidTrackingDataForIT: String = "@@@@"
    var requestAdLoadBucket: String = "-1"

    constructor(){
        //default ctor
    }

    constructor(
        sequence: Int,
        name: String,
        mediationAdType: Int,
        adUnitId: String,
        trackP: String,
        trackG: String,
        psAdType: Int,
        mediationSource: Int
    ) {
        this.sequence = sequence
        this.name = name
        this.mediationAdType = mediationAdType
        this.adUnitId = adUnitId
        this.trackP = trackP
        this.trackG = trackG
        this.psAdType = psAdType
        this.mediationSource = mediationSource
        // This runs before any subclass constructor body, so AdUnitBanner's later assignment of 2
        // replaces this -1.
        this.currentlyUsedAs = -1
    }

    /**
     * The historic client hears of the request first; if that call throws, requestCount is not
     * incremented.
     */
    fun incRequestCount() {
        AdmonMediation.getInstance()
            .featureController.historicClient.onAdRequest(this.name)
        this.requestCount += 1
    }

    fun setAdRequestTime() {
        this.adRequestTime = MediationUtil.currentTimestamp
    }

    fun setAdLoadTime() {
        this.adLoadTime = MediationUtil.currentTimestamp
    }

    /**
     * Example: adRequestTime 1000 and now 1450 give 450. If setAdRequestTime was never called,
     * adRequestTime is 0 and the whole current timestamp comes back.
     */
    fun getAdTimeToLoad(): Long {
        return MediationUtil.currentTimestamp - this.adRequestTime
    }

    /**
     * Measured from the last setAdLoadTime; with no earlier call it returns the whole current
     * timestamp, as getAdTimeToLoad does.
     */
    fun getAdTimeToShow(): Long {
        return MediationUtil.currentTimestamp - this.adLoadTime
    }

    fun resetRetryAttempt() {
        this.retryAttempt = 0
    }

    /**
     * Nothing here caps the count; callers decide when to call resetRetryAttempt.
     */
    fun incRetryAttempt() {
        this.retryAttempt += 1
    }

    fun setLastClickTime() {
        this.lastClickTime = MediationUtil.currentTimestamp
    }

    fun setLastCloseTime() {
        this.lastCloseTime = MediationUtil.currentTimestamp
    }

    fun setLastViewRequestTime() {
        this.lastViewRequestTime = MediationUtil.currentTimestamp
    }

    fun setLastViewTime() {
        this.lastViewTime = MediationUtil.currentTimestamp
    }

    fun setLastLoadTime() {
        this.lastLoadTime = MediationUtil.currentTimestamp
    }

    fun incViewCount() {
        this.viewCount += 1
    }

    fun incDestroyCount() {
        this.destroyCount += 1
    }

    fun setLastRevenueReceivedTime() {
        this.lastRevenueReceivedTime = MediationUtil.currentTimestamp
    }

    /**
     * Returns 0 both for a unit that was never loaded and for one loaded this instant. Example:
     * lastLoadTime 5000 and now 8000 give 3000.
     */
    val timeFromLastLoad: Long
        get() = if (lastLoadTime == 0L) 0 else MediationUtil.currentTimestamp - lastLoadTime

    val timeFromLastView: Long
        get() = if (lastViewTime == 0L) 0 else MediationUtil.currentTimestamp - lastViewTime

    /**
     * Each predicate is a plain equality test on psAdType and mediationAdType, and the ShownAs
     * ones also test currentlyUsedAs, so one unit can match a kind predicate and at most one
     * ShownAs predicate.
     */
    val isInterstitialAdUnit: Boolean
        get() = mediationAdType == 1 && psAdType == 1

    val isRvBackfillAdUnit: Boolean
        get() = mediationAdType == 1 && psAdType == 3

    val isRvBackFillShownAsMidPuzzleAd: Boolean
        get() = psAdType == 3 && mediationAdType == 1 && currentlyUsedAs == 5

    val isRewardedAdUnit: Boolean
        get() = mediationAdType == 3 && psAdType == 3

    val isInterstitialShownAsRewardedVideo: Boolean
        get() = psAdType == 1 && mediationAdType == 1 && currentlyUsedAs == 3

    val isInterstitialShownAsAppOpen: Boolean
        get() = psAdType == 1 && mediationAdType == 1 && currentlyUsedAs == 4

    val isInterstitialShownAsMidPuzzleAd: Boolean
        get() = psAdType == 1 && mediationAdType == 1 && currentlyUsedAs == 5

    val isRvShownAsRewarded: Boolean
        get() = psAdType == 3 && mediationAdType == 3 && currentlyUsedAs == 3

    val isRvShownAsMidPuzzleAd: Boolean
        get() = psAdType == 3 && mediationAdType == 3 && currentlyUsedAs == 5

    val isRvBackfillShownAsRewardedVideo: Boolean
        get() = psAdType == 3 && mediationAdType == 1 && currentlyUsedAs == 3

    val isRvBackfillShownAsAppOpen: Boolean
        get() = psAdType == 3 && mediationAdType == 1 && currentlyUsedAs == 4

    val isRvBackfillShownAsInterstitial: Boolean
        get() = psAdType == 3 && mediationAdType == 1 && currentlyUsedAs == 1

    val isRewardedVideoShownAsInterstitial: Boolean
        get() = psAdType == 3 && mediationAdType == 3 && currentlyUsedAs == 1

    /**
     * Units whose mediationAdType is 2 keep their role. Example: mediationAdType 1 with
     * currentlyUsedAs 3 becomes -1, while mediationAdType 2 keeps its value.
     */
    fun resetCurrentlyUsedAs() {
        if (mediationAdType != 2) {
            currentlyUsedAs = -1
        }
    }

    /**
     * Only twelve fields are written; counters, timestamps and the network and creative strings
     * are left out.
     */
    fun getJSONObject(): JsonObject {
        val obj = buildJsonObject {
            put("sequence", JsonPrimitive(sequence))
            put("name", JsonPrimitive(name))
            put("mediationAdType", JsonPrimitive(mediationAdType))
            put("adUnitId", JsonPrimitive(adUnitId))
            put("trackP", JsonPrimitive(trackP))
            put("trackG", JsonPrimitive(trackG))

            put("psAdType", JsonPrimitive(psAdType))
            put("cpm", JsonPrimitive(cpm))
            put("loaded", JsonPrimitive(loaded))
            put("cpmCeil", JsonPrimitive(cpmCeil))
            put("cpmFloor", JsonPrimitive(cpmFloor))
            put("loadInProgress", JsonPrimitive(loadInProgress))

        }
        return obj
    }


}
