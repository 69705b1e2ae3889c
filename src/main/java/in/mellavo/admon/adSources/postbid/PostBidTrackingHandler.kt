/*
 * Builds and sends post-bid tracking events for the interstitial and rewarded post-bid placements.
 * sendPostBidTracking asks the decision maker for the placement's PB ad unit and reads its fields
 * from trackingData, using empty strings for missing keys. For each known trackType it assembles
 * '@'-joined strings and passes them to admonConfig.trackCounter under the "ad_tracking_pb" event.
 * getTrackS summarises the sorted cpm list for the request, load, load_fail and destroy events.
 * Exceptions are logged through logException and not rethrown, so a failing event is simply not
 * sent.
 */
package `in`.mellavo.admon.adSources.postbid

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.DecisionMakerInterFace
import `in`.mellavo.admon.model.AdUnit
import `in`.mellavo.admon.util.MediationUtil

/**
 * The decision maker supplies every ranking, ad unit lookup and adjusted revenue figure used here.
 */
class PostBidTrackingHandler(decisionMaker: DecisionMakerInterFace) {

    private val decisionMaker: DecisionMakerInterFace

    init {
        this.decisionMaker = decisionMaker
    }

    /**
     * Returns "top@pb", where top is the first sorted entry if its cpm is above zero and pb is the
     * first entry naming a PB unit. For example, ["A:2.0", "REWARDED_PB:1.5"] gives
     * "A:2.0@REWARDED_PB:1.5" and ["A:0", "REWARDED_PB:0"] gives "@". With no PB entry, only top
     * is returned, with no "@".
     */
    private fun getTrackS(placementType: Int): String {
        return try {
            val sortedCpm = this.decisionMaker.getSortedCpmArray(placementType, true)
            var sortedCpmName = ""
            if (sortedCpm == null || sortedCpm.isEmpty()) return sortedCpmName
            // Entries are read as "name:cpm"; an entry without a colon throws, and the catch then
            // returns an empty string.
            if (sortedCpm[0].split(":")[1].toDouble() > 0) {
                sortedCpmName = sortedCpm[0]
            }
            for (adUnitCall in sortedCpm) {
                if (adUnitCall.contains("REWARDED_PB") || adUnitCall.contains("INTERSTITIAL_PB")) {
                    val splA =
                        adUnitCall.split(":")[1].toDouble() != 0.0 // a zero cpm post bid entry is tracked as an empty slot
                    return sortedCpmName + "@" + if (splA) adUnitCall else ""
                }
            }
            sortedCpmName
        } catch (e: Exception) {
            AdmonMediation.instance.admonConfig.logException(e)
            ""
        }
    }

    fun sendPostBidTracking(trackType: String?, adType: Int, trackingData: Map<String, String>) {
        try {
            // Only adType 1 and 3 have a PB unit; any other type, or a name the decision maker
            // does not know, sends nothing.
            val pbMediationAdUnit: AdUnit? = when (adType) {
                1 -> {
                    this.decisionMaker.getAdUnitForAdUnitName("INTERSTITIAL_PB")
                }

                3 -> {
                    this.decisionMaker.getAdUnitForAdUnitName("REWARDED_PB")
                }
                else -> {
                    null
                }
            }
            if (pbMediationAdUnit == null) {
                return
            }
            // Defaulting missing keys to empty strings keeps every '@'-joined field in its
            // position, so the receiver can split them consistently.
            val network = trackingData["network"] ?: ""
            val networkPlacementID = trackingData["networkPlacementID"] ?: ""
            val error = trackingData["error"] ?: ""
            val freshRequestTime = trackingData["freshRequestTime"] ?: ""
            val retryRequestTime = trackingData["retryRequestTime"] ?: ""
            val lastLoadTime = trackingData["lastLoadTime"] ?: ""
            val toBeShownLoadTime = trackingData["toBeShownLoadTime"] ?: ""
            val sessionCount = trackingData["sessionCount"] ?: ""
            val requestId = trackingData["requestId"] ?: ""
            val avgCPM = trackingData["average_cpm"] ?: ""
            val currentCpm = trackingData["current_used_cpm"] ?: ""
            val adDisplayTime = trackingData["adDisplayTime"] ?: ""

            val screen: String = AdmonMediation.instance.admonConfig.screen
            when (trackType) {
                "view_request" -> {
                    val sortedCpm = this.decisionMaker.getSortedCpmArray(adType, true)
                    if (sortedCpm == null || sortedCpm.isEmpty()) {
                        return
                    }
                    val timeInfo = toBeShownLoadTime + "@" + requestId + "@" + sessionCount
                    // For ["A:3", "B:1"] this gives "2@A:3^B:1": the count first, then the entries
                    // joined with '^'.
                    val sortedCpmName = sortedCpm.size.toString() + "@" + sortedCpm.joinToString("^")
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + sortedCpm[0]
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen + "@" + MediationUtil.getAdTypeNameForAdUnit(pbMediationAdUnit),
                        timeInfo, sortedCpmName, adUnitCallTrack
                    )
                }

                "view", "view_fail" -> {
                    // An empty or non-numeric current_used_cpm throws here, and the view event is
                    // then dropped by the catch.
                    var currentCpmToPublish = currentCpm.toDouble()
                    if (pbMediationAdUnit.isRvShownAsMidPuzzleAd || pbMediationAdUnit.isRewardedVideoShownAsInterstitial || pbMediationAdUnit.isRvBackfillShownAsInterstitial) {//show adjusted cpm
                        // When the rewarded unit is flagged as shown in another format, the
                        // published cpm is replaced by the adjusted revenue scaled by 1000.
                        currentCpmToPublish = this.decisionMaker.getAdjustedRevenue(pbMediationAdUnit) * 1000
                    }
                    val sortedCPM = this.decisionMaker.getSortedCpmArray(adType, true)
                    // The "@@" default keeps the same field count as the filled form
                    // "name:cpm@name@adjusted".
                    var sortedCpmName = "@@"
                    if (sortedCPM != null && sortedCPM.isNotEmpty()) {
                        val maxCPM = sortedCPM[0]
                        var maxCPMs = maxCPM.split(":")
                        // Trailing empty pieces are dropped, so "A:2::" becomes ["A", "2"]; only
                        // the name at index 0 is used afterwards.
                        maxCPMs = maxCPMs.subList(0, maxCPMs.indexOfLast { it.isNotEmpty() } + 1)
                        // An unknown top unit name throws here, and the event is dropped.
                        val adUnitCallMax = this.decisionMaker.getAdUnitForAdUnitName(maxCPMs[0])!!
                        sortedCpmName = adUnitCallMax.name + ":" + MediationUtil.toNonScientificString(
                            adUnitCallMax.cpm * 1000 ) + "@" + adUnitCallMax.name + "@"
                        // The adjusted figure is appended only when a psAdType 3 unit tops an
                        // adType 1 ranking; otherwise the last field stays empty.
                        if (adUnitCallMax.psAdType == 3 && adType == 1) {//show adjusted cpm
                            sortedCpmName += MediationUtil.toNonScientificString(
                                (this.decisionMaker.getAdjustedRevenue(adUnitCallMax) * 1000)
                            )
                        }
                    }

                    val forceClose = AdmonMediation.instance.admonConfig.forceCloseTime
                    val timeInfo = toBeShownLoadTime + "@" + pbMediationAdUnit.timeFromLastView + "@" + requestId + "@" + sessionCount
                    val priceInfo = network + "@" + currentCpm + "@" + pbMediationAdUnit.name + ":" + MediationUtil.toNonScientificString(currentCpmToPublish) + "@" + sortedCpmName
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + networkPlacementID + "@" + forceClose
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen + "@" + MediationUtil.getAdTypeNameForAdUnit(pbMediationAdUnit),
                        timeInfo, priceInfo, adUnitCallTrack
                    )
                }

                "grant" -> {
                    // A grant sends two counters with identical payloads: first "grant", then
                    // "grant_approved".
                    val timeInfo = requestId + "@" + sessionCount + "@" + adDisplayTime
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + networkPlacementID
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen + "@" + MediationUtil.getAdTypeNameForAdUnit(pbMediationAdUnit),
                        timeInfo, network, adUnitCallTrack
                    )
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        "grant_approved",
                        screen + "@" + MediationUtil.getAdTypeNameForAdUnit(pbMediationAdUnit),
                        timeInfo, network, adUnitCallTrack
                    )
                }

                "view_caching_cpm" -> {
                    // Unlike view_request, this asks for the sorted array with the flag false, and
                    // it also skips sending when that array is null or empty.
                    val sortedCpm = this.decisionMaker.getSortedCpmArray(adType, false)
                    if (sortedCpm == null || sortedCpm.isEmpty()) {
                        return
                    }
                    val timeInfo = requestId + "@" + sessionCount
                    val sortedCpmName = sortedCpm.size.toString() + "@" + sortedCpm.joinToString("^")
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + networkPlacementID + "@" + pbMediationAdUnit.name+ ":" + currentCpm
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen + "@" + MediationUtil.getAdTypeNameForAdUnit(pbMediationAdUnit),
                        timeInfo, sortedCpmName, adUnitCallTrack
                    )
                }

                "click" -> {
                    val timeInfo = requestId + "@" + sessionCount
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + networkPlacementID
                    // Click and close events pass the bare screen without the ad type name that
                    // view events append.
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen,
                        timeInfo, network, adUnitCallTrack
                    )
                }

                "close" -> {
                    val timeInfo = requestId + "@" + sessionCount + "@" + pbMediationAdUnit.timeFromLastView
                    val adUnitCallTrack = pbMediationAdUnit.adUnitId + "@" + networkPlacementID
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        screen,
                        timeInfo, network, adUnitCallTrack
                    )
                }

                "request" -> {
                    // The request event takes two extra keys from trackingData and puts them in
                    // the slots that other events use for screen and network data.
                    val requestTrackG = trackingData["requestTrackG"] ?: ""
                    val requestTrackO = trackingData["requestTrackO"] ?: ""
                    val timeInfo = requestId + "@" + sessionCount + "@" + pbMediationAdUnit.retryAttempt
                    val sortedCpmName =
                        getTrackS(adType) + "@" + avgCPM
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType, requestTrackO, timeInfo, requestTrackG, sortedCpmName
                    )
                }

                "load_fail" -> {
                    // Timing fields come first, so a missing time key shows up as an empty slot
                    // rather than shifting the request id.
                    val timeInfo = freshRequestTime + "@" + retryRequestTime + "@" + lastLoadTime + "@" + requestId + "@" + sessionCount + "@" + pbMediationAdUnit.retryAttempt
                    val sortedCpmName =
                        getTrackS(adType) + "@" + avgCPM
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType, network, timeInfo, error, sortedCpmName
                    )
                }

                "load" -> {
                    // For load and destroy, the placement rank is sent in the slot that other
                    // events use for the screen.
                    val adunitRank =
                        this.decisionMaker.getAdUnitRankForPlacement(adType, false)
                    val timeInfo = freshRequestTime + "@" + retryRequestTime + "@" + lastLoadTime + "@" + requestId + "@" + sessionCount + "@" + pbMediationAdUnit.retryAttempt
                    val sortedCpmName =
                        network + "@" + currentCpm
                    val adUnitCallTrack = getTrackS(adType) + "@" + avgCPM
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        adunitRank, timeInfo, sortedCpmName, adUnitCallTrack
                    )
                }

                "destroy" -> {
                    val adunitRank =
                       this.decisionMaker.getAdUnitRankForPlacement(adType, false) + "@" + this.decisionMaker.getTotalLoadedAdUnits(adType)
                    val sortedCpmName =
                        network + "@" + currentCpm
                    val timeInfo = requestId + "@" + sessionCount
                    val adUnitCallTrack = getTrackS(adType) + "@" + avgCPM
                    AdmonMediation.instance.admonConfig.trackCounter(
                        "ad_tracking_pb",
                        MediationUtil.getTrackP(pbMediationAdUnit),
                        trackType,
                        adunitRank, timeInfo, sortedCpmName, adUnitCallTrack
                    )
                }
            }
        } catch (e: Exception) {
            // Any parsing or lookup failure inside a branch ends here, so a failed event neither
            // crashes the caller nor sends a partial counter.
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }
}
