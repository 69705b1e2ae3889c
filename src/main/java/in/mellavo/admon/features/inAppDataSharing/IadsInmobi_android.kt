/*
 * Converts the im1 to im10 strings into typed InMobi publisher signals and pushes them in one
 * putPublisherSignals call. Only keys named in the underscore-separated key string are used, and
 * three-part values are split on @ into _ban, _int and _rew entries, skipping empty parts. Nothing
 * is sent unless the InMobi SDK reports itself initialized.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import com.inmobi.sdk.InMobiSdk

/**
 * An empty part adds no key; a part that does not parse throws to the caller, where
 * calculateData's catch logs it.
 */
private inline fun <T : Any> String.addToSignalsIfNotEmpty(
    signals: MutableMap<String, Any>,
    key: String,
    transform: (String) -> T
) {
    if (this.isNotEmpty()) {
        signals[key] = transform(this)
    }
}

private fun MutableMap<String, Any>.processCtr(data: String) {
   val ctrList =  data.split("@")
    // A value without exactly three parts is skipped whole.
    if(ctrList.size == 3) {
        ctrList[0].addToSignalsIfNotEmpty(this, "ctr_ban") {
            it.toDouble()
        }
        ctrList[1].addToSignalsIfNotEmpty(this, "ctr_int") {
            it.toDouble()
        }
        ctrList[2].addToSignalsIfNotEmpty(this, "ctr_rew") {
            it.toDouble()
        }
    }
}

/**
 * Parsed as Int, matching the integer counts that calculateData joins for im6 and im7.
 */
private fun MutableMap<String, Any>.processImpressionCounts(data: String, keyPrefix: String) {
    val impsList = data.split("@")
    if(impsList.size == 3) {
        impsList[0].addToSignalsIfNotEmpty(this, "${keyPrefix}_ban") {
            it.toInt()
        }
        impsList[1].addToSignalsIfNotEmpty(this, "${keyPrefix}_int") {
            it.toInt()
        }
        impsList[2].addToSignalsIfNotEmpty(this, "${keyPrefix}_rew") {
            it.toInt()
        }
    }
}
private fun MutableMap<String, Any>.processImpressionData(data:String,prefix: String) {
    data.split("@").let { values ->
        if(values.size == 3) {
            values[0].addToSignalsIfNotEmpty(this, "${prefix}_ban") {
                it.toDouble()
            }
            values[1].addToSignalsIfNotEmpty(this, "${prefix}_int") {
                it.toDouble()
            }
            values[2].addToSignalsIfNotEmpty(this, "${prefix}_rew") {
                it.toDouble()
            }
        }
    }
}


fun setDataToInmobiSdk(inmobiData: Map<String,String>, inmobiKeys: String){
    if (!InMobiSdk.isSDKInitialized()) {
        return
    }

    // E.g. "im1_im5_im8" selects three entries; unknown names and keys absent from inmobiData are
    // skipped.
    val keysList = inmobiKeys.split("_")
    val signals = mutableMapOf<String, Any>()

    keysList.forEach { key ->
        val value = inmobiData[key] ?: return@forEach
        // im1 becomes a boolean, im9 is sent only when non-empty, and im5 and im10 are always
        // sent, as calculateData always gives them a word.
        when (key) {
            "im1" -> signals["iap"] = value == "1"
            "im2" -> signals.processImpressionData(value,"abp")
            "im3" -> signals.processImpressionData(value, "abp_5")
            "im4" -> signals.processImpressionData(value, "abp_10")
            "im5" -> signals["ua_type"] = value
            "im6" -> signals.processImpressionCounts(value,"s_dep")
            "im7" -> signals.processImpressionCounts(value,"i_dep")
            "im8" -> signals.processCtr(value)
            "im9" -> if(value != "") signals["iap_type"] = value
            "im10" -> signals["iaa_type"] = value
        }
    }

    println("mediation log: adsSdk: Inmobi: Final Data Being send to inmobi sdk: $signals")

    // Single call to putPublisherSignals if there are any signals
    if (signals.isNotEmpty()) {
        InMobiSdk.PublisherSignals.putPublisherSignals(signals)
    }
}
