/*
 * Turns a colon-separated runtime configuration string into post-bid tuning values, which are kept
 * as mutable properties that start with defaults. loadRuntimes splits the string into at least
 * nine positional segments. Each segment that MediationUtil.isStringValid accepts overwrites the
 * matching property; some segments are underscore pairs, where either one or both halves are used.
 * A true result means every present segment parsed. On a false result, properties assigned before
 * the failing segment keep their new values.
 */
package `in`.mellavo.admon.adSources.postbid

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.util.MediationUtil
import java.util.Locale

class PostBidRuntimes {
    var eligibleNetworks: List<String>? = null
    var historicImps: Int = 25
    var requestInterval: Int = 15
    var countries: List<String> = ArrayList()
    var sessionStartRequestCpmMultiplier: Double = 1.1
    var requestCpmMultiplier1: Double = 1.0
    var requestCpmMultiplier2: Double = 1.05
    var reloadCpmMultiplier1: Double = 0.9
    var reloadCpmMultiplier2: Double = 0.95
    var initDelay: Int = 0
    var userMinDiff: Int = -1

    /**
     * Worked example: with isPayer false, "5_10:n1_n2:30:20:IN_US:1.2:1.0_1.1:0.8_0.9:2" sets
     * userMinDiff 10, eligibleNetworks [n1, n2], historicImps 30, requestInterval 20, countries
     * [in, us], sessionStartRequestCpmMultiplier 1.2, request pair 1.0/1.1, reload pair 0.8/0.9
     * and initDelay 2.
     */
    fun loadRuntimes(runtimeData: String, isPayer: Boolean, adType: Int): Boolean {
        println("mediation log: adsSdk: postBid: $adType: loading runtimes: $runtimeData")
        try {
            // rewarded placements default to a longer request interval
            if (adType == 3) {
                // This runs before any validation, so an adType 3 instance keeps 30 even when
                // false is returned; a valid segment 3 later replaces it.
                requestInterval = 30
            }
            if (!MediationUtil.isStringValid(runtimeData)) {
                return false
            }
            val values = runtimeData.split(":")
            // Fewer than nine segments is rejected, and segments past index 8 are ignored.
            if (values.size < 9) {

                return false
            }
            run {
                if (MediationUtil.isStringValid(values[0])) {
                    val priorityOptimise = values[0].split("_")
                    if (priorityOptimise.size == 2) {
                        // The pair is payer_nonPayer: payers take the first half and everyone else
                        // the second.
                        userMinDiff = if (isPayer) {
                            priorityOptimise[0].toInt()

                        } else {
                            priorityOptimise[1].toInt()

                        }
                    } else {

                        // A segment that does not split into exactly two halves rejects the whole
                        // string.
                        return false
                    }
                }
            }
            if (MediationUtil.isStringValid(values[1])) {
                eligibleNetworks = values[1].split("_")
                // A lone "-1" rejects the string, yet eligibleNetworks is left holding ["-1"]
                // because the assignment already happened.
                if (eligibleNetworks!!.size == 1 && eligibleNetworks!![0] == "-1") {

                    return false
                }
            }
            if (MediationUtil.isStringValid(values[2])) {
                historicImps = values[2].toInt()
            }
            if (MediationUtil.isStringValid(values[3])) {
                requestInterval = values[3].toInt()
            }
            if (MediationUtil.isStringValid(values[4])) {
                // Lowercasing with Locale.ROOT gives the same result whatever the device locale
                // is.
                countries = values[4].lowercase(Locale.ROOT).split("_")
            }
            if (MediationUtil.isStringValid(values[5])) {
                sessionStartRequestCpmMultiplier = values[5].toDouble()
            }
            run {
                if (MediationUtil.isStringValid(values[6])) {
                    val priorityOptimise = values[6].split("_")
                    if (priorityOptimise.size == 2) {
                        requestCpmMultiplier1 = priorityOptimise[0].toDouble()
                        requestCpmMultiplier2 = priorityOptimise[1].toDouble()
                    } else {
                        // The request and reload segments follow the same two-half rule as segment
                        // 0; any other count returns false.
                        return false
                    }
                }
            }
            run {
                if (MediationUtil.isStringValid(values[7])) {
                    val priorityOptimise = values[7].split("_")
                    if (priorityOptimise.size == 2) {
                        reloadCpmMultiplier1 = priorityOptimise[0].toDouble()
                        reloadCpmMultiplier2 = priorityOptimise[1].toDouble()
                    } else {

                        return false
                    }
                }
            }
            if (MediationUtil.isStringValid(values[8])) {
                initDelay = values[8].toInt()
            }
            println("mediation log: adsSdk: postBid: $adType: Runtimes: eligibleNetworks $eligibleNetworks")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: historicImps $historicImps")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: requestInterval $requestInterval")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: countries $countries")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: requestCpmMultiplier1 $requestCpmMultiplier1")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: requestCpmMultiplier2 $requestCpmMultiplier2")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: reloadCpmMultiplier1 $reloadCpmMultiplier1")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: reloadCpmMultiplier2 $reloadCpmMultiplier2")
            println("mediation log: adsSdk: postBid: $adType: Runtimes: initDelay $initDelay")
            return true
        } catch (e: Exception) {
            println("mediation log: adsSdk: postBid: $adType: Runtimes: error $e")
            AdmonMediation.instance.admonConfig.logException(e)
            return false
        }
    }
}
