/*
 * Collects stateless helpers for an ad-mediation layer: mapping ad-unit type codes and network
 * keys to names, choosing a tracking placement label, turning kotlinx JSON objects and arrays into
 * typed maps, lists and pairs, and doing epoch-time arithmetic. The JSON helpers build on one
 * another: toMapList and toMapPair check each value's shape and throw IllegalArgumentException
 * naming the key, and toMapList hands element conversion to the reified JsonArray.toList. The time
 * helpers read the clock and zone offset through getLocalTimestampNativeMs and getLocalTimeOffset,
 * and all day math assumes fixed 86,400,000 ms days.
 */
package `in`.mellavo.admon.util

import `in`.mellavo.admon.model.AdUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object MediationUtil {

    /**
     * Maps psAdType codes 1 to 4 to a type name; any other code yields an empty string rather than
     * an error.
     */
    fun getAdTypeNameForAdUnit(adUnit: AdUnit) : String {
        when(adUnit.psAdType) {
            2 -> return "BANNER"
            1 -> return  "INTERSTITIAL"
            3 -> return "REWARDED"
            4 -> return "APP_OPEN"
        }
        return ""
    }

    /**
     * Returns true for any non-null, non-empty string, so a whitespace-only string still counts as
     * valid.
     */
    fun isStringValid(str : String?) : Boolean {
        if(str == null) return false
        if(str.isEmpty()) return false
        return true
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <A, reified B> toMapList(obj: JsonObject, keyMap: (String) -> A): Map<A, List<B>> {
        val map = obj.mapValues { (key, value) ->
            val jsonArray = value as? JsonArray
                ?: throw IllegalArgumentException("Expected JsonArray for key: $key")
            jsonArray.toList<B>()
        }
        return map.mapKeys { (key, _) ->
            keyMap(key)
        }.toMutableMap()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <A, reified B, reified C> toMapPair(
        obj: JsonObject,
        keyMap: (String) -> A,
        firstMap: (JsonElement) -> B,
        secondMap: (JsonElement) -> C
    ): Map<A, Pair<B, C>> {
        // Each value must be an object with "first" and "second"; the elvis throws also fire when
        // firstMap or secondMap returns null, not only when the field is absent.
        return obj.mapValues { (key, value) ->
            // Ensure the value is a JsonObject (representing a Pair)
            val pairObj = value as? JsonObject
                ?: throw IllegalArgumentException("Expected JsonObject for key: $key")

            // Extract "first" and "second" elements
            val firstElement = pairObj["first"]?.let { firstMap(it) }
                ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key")

            val secondElement = pairObj["second"]?.let { secondMap(it) }
                ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")

            // Return the Pair<B, C>
            firstElement to secondElement
        }.mapKeys { (key, _) ->
            keyMap(key)
        }.toMutableMap()
    }
    // Helper function for JsonArray to List<T>
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> JsonArray.toList(): List<T> {
        // Picks a conversion from the reified element type; any element that converts to null (for
        // example a non-numeric string when T is Int) makes the whole call throw, so the result
        // never holds nulls.
        return this.map { element ->
            // Convert the JsonElement to the desired type T
            val converted: T? = when (T::class) {
                Double::class -> element.jsonPrimitive.doubleOrNull as T?
                Int::class -> element.jsonPrimitive.intOrNull as T?
                Long::class -> element.jsonPrimitive.longOrNull as T?
                Float::class -> element.jsonPrimitive.floatOrNull as T?
                Boolean::class -> element.jsonPrimitive.booleanOrNull as T?
                String::class -> element.jsonPrimitive.contentOrNull as T?
                JsonObject::class,
                JsonArray::class -> element as? T

                // Handle Pair<Int, Int> case
                Pair::class -> {
                    // Pair is represented as a JsonObject with "first" and "second" fields
                    val jsonObject = element as? JsonObject
                    // Only an object carrying both keys is accepted; anything else falls through
                    // to null and so to the throw below.
                    if (jsonObject != null && jsonObject.containsKey("first") && jsonObject.containsKey("second")) {
                        val first = jsonObject["first"]?.jsonPrimitive?.intOrNull
                        val second = jsonObject["second"]?.jsonPrimitive?.intOrNull
                        if (first != null && second != null) {
                            Pair(first, second) as T?
                        } else {
                            // Reached when either value doesn't parse as Int; Long values are then
                            // narrowed with toInt so the result is always Pair<Int, Int>.
                            val firstLong = jsonObject["first"]?.jsonPrimitive?.longOrNull
                            val SecondLong = jsonObject["second"]?.jsonPrimitive?.longOrNull

                            if (firstLong != null && SecondLong != null) {
                                Pair(firstLong.toInt(), SecondLong.toInt()) as T?
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
                else -> throw IllegalArgumentException("Unsupported type: ${T::class.simpleName}")
            }
            converted ?: throw IllegalArgumentException("Null value found for type: ${T::class.simpleName}")
        }.toMutableList()
    }

    /**
     * Unknown keys come back unchanged, so callers always get a non-empty name for a non-empty
     * key.
     */
    fun getNetworkNameForKey(networkKey : String): String {
        when(networkKey) {
            "bd" -> return  "bidmachine"
            "ap" -> return  "applovin"
            "im" -> return "inmobi"
        }
        return networkKey
    }

    fun getTrackerForMediationSource(mediationSource: Int): String {
        return "ad_tracking_max"
    }

    /**
     * The branches are checked in order and the first matching group wins, so a unit flagged as
     * both interstitial-as-rewarded and rewarded-as-interstitial gets "w2e"; with no flag set the
     * unit's own trackP is returned.
     */
    fun getTrackP(adUnit : AdUnit) : String {
        var trackP = adUnit.trackP
        if(adUnit.isInterstitialShownAsRewardedVideo || adUnit.isRvBackfillShownAsRewardedVideo) {
            trackP = "w2e"
        }
        else if(adUnit.isRewardedVideoShownAsInterstitial || adUnit.isRvBackfillShownAsInterstitial ) {
            trackP = "interstitial"
        }
        else if(adUnit.isInterstitialShownAsAppOpen || adUnit.isRvBackfillShownAsAppOpen ) {
            trackP = "app_open"
        }
        else if(adUnit.isRvShownAsMidPuzzleAd || adUnit.isRvBackFillShownAsMidPuzzleAd || adUnit.isInterstitialShownAsMidPuzzleAd ) {
            trackP = "mid_interstitial"
        }
        return trackP
    }

    fun getCurrentTimestampMs() : Long {
        return getLocalTimestampNativeMs()
    }

    fun getCurrentTimestamp() : Long {
        // Integer division truncates, so 1,999 ms reads as 1 second.
        return getLocalTimestampNativeMs() / 1000
    }

    fun convertToMilliSeconds(timeStamp: Long): Long {
        // Values above the threshold are taken as already in milliseconds; smaller ones are taken
        // as seconds, e.g. 5 becomes 5,000.
        if(timeStamp > 10000000000L) {
            // milli seconds
            return timeStamp
        }
        // seconds
        return timeStamp * 1000
    }

    /**
     * Example with a one-hour offset (3,600,000): timeEpoch 90,000,000 gives (93,600,000 /
     * 86,400,000) = 1 day, times 86,400,000, minus 3,600,000 = 82,800,000, the local midnight in
     * epoch ms. With useUtc the offset stays 0 and the result is the UTC day start.
     */
    fun getMidNightTimeStamp(timeEpoch : Long, useUtc : Boolean = false) : Long {
        val dayInMilliSeconds = 1000 * 60 * 60 * 24
        var localOffsetMs : Long = 0L
        if(!useUtc) localOffsetMs = getLocalTimeOffset()

        // 1- Add local offset to get the local wall-clock time
        // 2- Compute how many days have passed since epoch
        // 3- Round it to the last midnight
        // 4- Apply local offset on last midnight to express it in the device time
        val midnightTimestamp = ((timeEpoch + localOffsetMs) / dayInMilliSeconds) * dayInMilliSeconds - localOffsetMs

        return midnightTimestamp
    }

    fun getTodayMidNightTimeStamp() : Long {
        val ts = getCurrentTimestampMs()
        return getMidNightTimeStamp(ts, false)
    }
    /**
     * Unlike getMidNightTimeStamp, the offset is not subtracted back, so the result is the UTC day
     * start whose date equals the local wall-clock date.
     */
    fun localMidnightToUtcMidnight(timeEpoch: Long): Long {
        return ((timeEpoch + getLocalTimeOffset()) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24)
    }

    fun getDMinusNthDayMidnightTimestamp(n: Int) : Long {
        // For n = 2 this subtracts 172,800,000 ms from today's local midnight; the Long literal
        // keeps the product from overflowing Int.
        return getTodayMidNightTimeStamp() - ( n * (1000L * 60 * 60 * 24))
    }

    fun subtractNDays(timeStamp: Long, n : Int) : Long {
        return timeStamp - ( n * (1000L * 60 * 60 * 24))
    }

    //converts to string without scientific notation
    fun toNonScientificString(value: Double): String {
        var valueStr = value.toString()
        // Plain output such as "0.5" is returned as is; only strings with an exponent marker are
        // rewritten.
        if(value.toString().lowercase().contains("e").not()) return valueStr

        val scientificParts = value.toString().lowercase().split("e")
        var mantissa = scientificParts[0]  // e.g., "1.824"
        // Trace for 1.824E-4: sign "", integerPart "1", decimalPart "824", expectedIntegerLength
        // 1; as 1 is not above 4, the else branch below yields "0." + "000" + "1824" =
        // "0.0001824".
        val exponent = scientificParts[1].toInt()  // e.g., -4
        val sign = if (mantissa.startsWith("-")) "-" else ""
        mantissa = mantissa.removePrefix("-")

        var integerPart = mantissa//initialize with mantissa
        var decimalPart = ""
        if (mantissa.contains(".")) {
            val splitMantissa = mantissa.split(".")
            integerPart = splitMantissa[0]
            decimalPart = splitMantissa[1]

        }

        var expectedIntegerLength = integerPart.length
        var rawValue = integerPart + decimalPart  // Remove decimal point

        // Determine the correct exponent adjustment
        if (exponent >= 0) {
            expectedIntegerLength += exponent

            // Trace for 1.5E10: expectedIntegerLength 1 + 10 = 11 exceeds rawValue "15" of length
            // 2, so nine zeros are appended, giving "15000000000" with no decimal point.
            if (expectedIntegerLength >= rawValue.length) {
                rawValue += "0".repeat(expectedIntegerLength - rawValue.length)  // Pad zeros
            } else if (expectedIntegerLength != rawValue.length) {
                val finalInteger = rawValue.substring(0, expectedIntegerLength)
                val finalDecimal = rawValue.substring(expectedIntegerLength)
                rawValue = "$finalInteger.$finalDecimal" // Move decimal point to right
            }
        } else {
            // Negative exponent -> Move decimal to the left
            val negExponent = -exponent
            // Here the integer digits outnumber the shift, so the point is moved inside
            // integerPart and decimalPart is appended unchanged.
            if (expectedIntegerLength > negExponent) {
                val splitIndex = expectedIntegerLength - negExponent
                val newInteger = integerPart.substring(0, splitIndex)
                val newDecimal = integerPart.substring(splitIndex)
                rawValue = "$newInteger.$newDecimal$decimalPart"
            } else {
                rawValue = "0." + "0".repeat(negExponent - expectedIntegerLength) + rawValue
            }
        }

        return sign + rawValue
    }

}
