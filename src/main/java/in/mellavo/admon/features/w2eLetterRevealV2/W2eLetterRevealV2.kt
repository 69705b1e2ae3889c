/*
 * Decides whether the letter-reveal feature is on for the user and, if so, sends its settings to
 * the game as JSON. initialize runs its gates in order: the w2elrv2 feature flag, then the
 * experiment variant (0 is control), then parsing the variant's runtime string through
 * W2eLetterRevealV2Model. Only after a successful parse does checkFeatureEligibility check the
 * model's runtimes against HistoricClient history, and sendDataToGame forwards that verdict
 * together with the model's JSON. The private methods dereference fields that initialize sets,
 * using !!.
 */
package `in`.mellavo.admon.features.w2eLetterRevealV2

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class W2eLetterRevealV2 {
    /**
     * Set on every initialize call, even when the feature turns out disabled;
     * checkFeatureEligibility reads it with !!.
     */
    private var historicClient: HistoricClient? = null
    /**
     * Created only after the flag and variant checks pass, so it stays null for disabled or
     * control users.
     */
    private var w2eLetterRevealV2Model: W2eLetterRevealV2Model? = null

    fun initialize(historicClient: HistoricClient) {
        this.historicClient = historicClient
        val isFeatureEnabledInFeatureFlags: Boolean =
            AdmonMediation.instance.admonConfig.featureFlags["w2elrv2"] as Boolean? ?: false
        if (!isFeatureEnabledInFeatureFlags) {
            println("mediation log: adsSdk: w2eLetterRevealV2: Feature not enabled in game")
            return
        }

        val variant =
            AdmonMediation.instance.admonConfig.getExperimentVariant("w2e_letter_reveal_v2")
        if (variant == 0) {
            println("mediation log: adsSdk: w2eLetterRevealV2: Feature in control")
            return
        }

        // Variants 1 to 3 each map to their own runtime key; any other nonzero variant passes an
        // empty string to loadRuntimes.
        val runtimeString = when (variant) {
            1 -> AdmonMediation.instance.admonConfig.getRuntime("w2e_letter_reveal2_var1")
            2 -> AdmonMediation.instance.admonConfig.getRuntime("w2e_letter_reveal2_var2")
            3 -> AdmonMediation.instance.admonConfig.getRuntime("w2e_letter_reveal2_var3")
            else -> ""
        }

        w2eLetterRevealV2Model = W2eLetterRevealV2Model(historicClient = historicClient)

        val areRuntimesParsedCorrectly = w2eLetterRevealV2Model!!.loadRuntimes(runtimeString)
        if (!areRuntimesParsedCorrectly) {
            println("mediation log: adsSdk: w2eLetterRevealV2: Runtimes not parsed correctly")
            return
        }

        // Reached only when parsing succeeded, so the game gets a call with fe true or false; the
        // earlier returns send nothing.
        val isFeatureEligible = checkFeatureEligibility()
        sendDataToGame(isFeatureEligible)
    }

    private fun checkFeatureEligibility(): Boolean {
        val admonConfig = AdmonMediation.instance.admonConfig
        val calendarDayForUser = admonConfig.calenderDayForUser

        val runtimesExist = w2eLetterRevealV2Model!!.w2eLetterRevealV2Runtimes != null
        if (!runtimesExist) {
            return false
        }

        // check calendar day
        val minDiff = w2eLetterRevealV2Model!!.w2eLetterRevealV2Runtimes!!.minDiff
        // A minDiff of -1 always blocks the feature; otherwise, with minDiff 3, calendar days 3
        // and later pass.
        val isCalendarDayEligible = minDiff != -1 && calendarDayForUser >= minDiff
        if (!isCalendarDayEligible) {
            return false
        }


        // check wallet balance per dau < cap or not
        val order = MediationUtil
        val startMidnight = order.getDMinusNthDayMidnightTimestamp(1)
        val endMidnight = order.getDMinusNthDayMidnightTimestamp(7)

        val dauLastWeek = historicClient!!.getDauDaysLastNDays(endMidnight, startMidnight)
        val walletBalanceSumLastWeek =
            historicClient!!.getWalletBalanceSumLastNDays(endMidnight, startMidnight)
        println("mediation log: adsSdk: dau and wallet balance sum $dauLastWeek $walletBalanceSumLastWeek")
        // Zero DAU gives 0.0 instead of a division by zero. Example: a sum of 700 over 7 DAU days
        // is 100.0 per DAU, so a cap of 80 makes the user ineligible, while a cap of -1 skips this
        // check.
        val walletBalancePerDau =
            if (dauLastWeek > 0) walletBalanceSumLastWeek.toDouble() / dauLastWeek else 0.0
        val walletBalanceCap = w2eLetterRevealV2Model!!.w2eLetterRevealV2Runtimes!!.walletBalanceCap
        val isWalletBalancePerDauAbovecap =
            walletBalanceCap != -1 && walletBalancePerDau > walletBalanceCap
        if (isWalletBalancePerDauAbovecap) {
            return false
        }

        return true
    }

    private fun sendDataToGame(isFeatureEnabled: Boolean) {
        try {
            val jsonObjectBuilder = buildJsonObject {
                put("fe", isFeatureEnabled)
            }

            val toMergeJsonObject = if (!isFeatureEnabled) {
                jsonObjectBuilder
            } else {
                // Merged only when enabled; on a shared key the model's value replaces fe, since
                // Map plus keeps the right operand's entries, and a null model object adds
                // nothing.
                val w2eletterRevealObj = w2eLetterRevealV2Model!!.getJsonObject() ?: emptyMap()
                JsonObject(jsonObjectBuilder + w2eletterRevealObj)
            }
            val jsonString = Json.encodeToString(
                kotlinx.serialization.json.JsonObject.serializer(),
                toMergeJsonObject
            )
            AdmonMediation.instance.admonConfig.makeGameCall(
                "mediationObj",
                "updateW2eLetterRevealV2Values",
                jsonString
            )
        } catch (e: Exception) {
            // Encoding or game-call failures are logged and swallowed, so nothing thrown here
            // reaches the caller of initialize.
            AdmonMediation.instance.admonConfig.logException(e)
        }
    }
}
