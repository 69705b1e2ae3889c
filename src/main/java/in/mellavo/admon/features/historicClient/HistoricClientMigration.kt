/*
 * Restores stored ad and puzzle statistics from a JSON string into the mutable fields of
 * HistoricClientMigration. readFlutterJson fetches the string for the configured gid, parses it
 * into a JsonObject and hands it to parseJson, which overwrites each field from its matching key.
 * The five CPM lists are optional and keep their prior contents when their key is absent. Every
 * map and the remaining lists require their key and throw when it is missing. Fields are assigned
 * one after another, so an exception midway leaves the earlier fields already replaced and the
 * later ones untouched.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.AdmonMediation
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class HistoricClientMigration {
    /**
     * Each CPM list starts empty and is only ever replaced whole by parseJson, never appended to;
     * a JSON array such as [0.5, 1.2] becomes [0.5, 1.2].
     */
    var bannerCPMs: List<Double> = mutableListOf()
    var interstitialCPMs: List<Double> = mutableListOf()
    var rewardedVideoCPMs: List<Double> = mutableListOf()
    var appOpenCPMs: List<Double> = mutableListOf()
    var audioCPMs: List<Double> = mutableListOf()
    /**
     * Filled from the key crashesDataPerDauDay, not crashesPerDauData; each element is a pair of
     * Ints read from an object with first and second fields.
     */
    var crashesPerDauData: List<Pair<Int, Int>> = mutableListOf()
    /**
     * Keyed by the JSON object's string keys converted to Long, with a Double taken from first and
     * an Int from second.
     */
    var timeToCPMnImpsBN: Map<Long, Pair<Double, Int>> = hashMapOf()
    var timeToCPMnImpsIT: Map<Long, Pair<Double, Int>> = hashMapOf()
    var timeToCPMnImpsRV: Map<Long, Pair<Double, Int>> = hashMapOf()
    var timeToCPMnImpsAO: Map<Long, Pair<Double, Int>> = hashMapOf()
    /**
     * Same shape as the CPM maps, except first is read as Int, so a value like 2.5 in first throws
     * instead of parsing.
     */
    var timeToPuzzleClearNCount: Map<Long, Pair<Int, Int>> = hashMapOf()
    /**
     * These three lists take whatever length the JSON arrays have; parseJson does not trim them to
     * 100 entries.
     */
    var last100PuzzleType: List<String> = mutableListOf()
    var last100PuzzleClearTime: List<Int> = mutableListOf()
    var last100PuzzleClearInterstitialRelation: List<Int> = mutableListOf()

    /**
     * The annotation lists only NullPointerException, which the !! raises on a missing required
     * key; bad elements instead surface as IllegalArgumentException or NumberFormatException.
     */
    @Throws(NullPointerException::class)
    fun parseJson(data: JsonObject) {
        data["bannerCPMs"]?.jsonArray?.let { array ->
            bannerCPMs = array.map {
                // doubleOrNull yields null for JSON null or a non-numeric string, which aborts the
                // whole parse rather than skipping the element; a numeric string such as "1.5" is
                // accepted as 1.5.
                val value = it.jsonPrimitive.doubleOrNull ?: throw IllegalArgumentException("Null value found for type: ${Double::class.simpleName}")
                value
            }.toMutableList()
        }

        data["interstitialCPMs"]?.jsonArray?.let { array ->
            interstitialCPMs = array.map {
                val value = it.jsonPrimitive.doubleOrNull ?: throw IllegalArgumentException("Null value found for type: ${Double::class.simpleName}")
                value
            }.toMutableList()
        }

        data["rewardedVideoCPMs"]?.jsonArray?.let { array ->
            rewardedVideoCPMs = array.map {
                val value = it.jsonPrimitive.doubleOrNull ?: throw IllegalArgumentException("Null value found for type: ${Double::class.simpleName}")
                value
            }.toMutableList()
        }

        data["appOpenCPMs"]?.jsonArray?.let { array ->
            appOpenCPMs = array.map {
                val value = it.jsonPrimitive.doubleOrNull ?: throw IllegalArgumentException("Null value found for type: ${Double::class.simpleName}")
                value
            }.toMutableList()
        }

        data["audioCPMs"]?.jsonArray?.let { array ->
            audioCPMs = array.map {
                val value = it.jsonPrimitive.doubleOrNull ?: throw IllegalArgumentException("Null value found for type: ${Double::class.simpleName}")
                value
            }.toMutableList()
        }
        // Each entry must be an object with first and second, so "1700000000": {"first": 1.5,
        // "second": 3} becomes 1700000000L to Pair(1.5, 3), while a key like "abc" throws
        // NumberFormatException in mapKeys.
        timeToCPMnImpsBN = data["timeToCPMnImpsBN"]?.jsonObject?.let { jsonObject ->
            jsonObject.mapValues { (key, value) ->
                val obj = value as? JsonObject ?: throw IllegalArgumentException("Expected JsonObject for key: $key")
                Pair(
                    obj["first"]?.let { it.jsonPrimitive.double }
                        ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key"),
                    obj["second"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")
                )
            }.mapKeys { it.key.toLong() } // Convert String keys to Long keys
                .toMutableMap()
        }!!

        timeToCPMnImpsIT = data["timeToCPMnImpsIT"]?.jsonObject?.let { jsonObject ->
            jsonObject.mapValues { (key, value) ->
                val obj = value as? JsonObject ?: throw IllegalArgumentException("Expected JsonObject for key: $key")
                Pair(
                    obj["first"]?.let { it.jsonPrimitive.double }
                        ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key"),
                    obj["second"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")
                )
            }.mapKeys { it.key.toLong() } // Convert String keys to Long keys
                .toMutableMap()
        }!!

        timeToCPMnImpsRV = data["timeToCPMnImpsRV"]?.jsonObject?.let { jsonObject ->
            jsonObject.mapValues { (key, value) ->
                val obj = value as? JsonObject ?: throw IllegalArgumentException("Expected JsonObject for key: $key")
                Pair(
                    obj["first"]?.let { it.jsonPrimitive.double }
                        ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key"),
                    obj["second"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")
                )
            }.mapKeys { it.key.toLong() } // Convert String keys to Long keys
                .toMutableMap()
        }!!

        // The source key here is timeToCPMnImpsAppOpen, unlike the BN, IT and RV maps, whose keys
        // match their field names.
        timeToCPMnImpsAO = data["timeToCPMnImpsAppOpen"]?.jsonObject?.let { jsonObject ->
            jsonObject.mapValues { (key, value) ->
                val obj = value as? JsonObject ?: throw IllegalArgumentException("Expected JsonObject for key: $key")
                Pair(
                    obj["first"]?.let { it.jsonPrimitive.double }
                        ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key"),
                    obj["second"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")
                )
            }.mapKeys { it.key.toLong() } // Convert String keys to Long keys
                .toMutableMap()
        }!!

        timeToPuzzleClearNCount = data["timeToPuzzleClearNCount"]?.jsonObject?.let { jsonObject ->
            jsonObject.mapValues { (key, value) ->
                val obj = value as? JsonObject ?: throw IllegalArgumentException("Expected JsonObject for key: $key")
                Pair(
                    obj["first"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'first' field in object for key: $key"),
                    obj["second"]?.let { it.jsonPrimitive.int }
                        ?: throw IllegalArgumentException("Missing 'second' field in object for key: $key")
                )
            }.mapKeys { it.key.toLong() } // Convert String keys to Long keys
                .toMutableMap()
        }!!

        // An element that is not an object, lacks first or second, or holds values that fit
        // neither Int nor Long leaves pair null and throws below; {"first": 5, "second": 2} gives
        // Pair(5, 2).
        crashesPerDauData = data["crashesDataPerDauDay"]?.jsonArray?.let { array ->
            array.map { element ->
                // Handle potential mixed types in the "first" and "second" fields
                val pair = (element as? JsonObject)
                    ?.takeIf { it.containsKey("first") && it.containsKey("second") }
                    ?.let {
                        val first = it["first"]?.jsonPrimitive
                        val second = it["second"]?.jsonPrimitive

                        // Convert to Int or Long as needed
                        val firstInt = first?.intOrNull
                        val secondInt = second?.intOrNull

                        // Int parsing is tried first, and both sides are re-read as Long and
                        // narrowed with toInt only when either side fails to fit an Int.
                        if (firstInt != null && secondInt != null) {
                            Pair(firstInt, secondInt)
                        } else {
                            val firstLong = first?.longOrNull
                            val secondLong = second?.longOrNull

                            if (firstLong != null && secondLong != null) {
                                Pair(firstLong.toInt(), secondLong.toInt()) // Convert Long to Int
                            } else {
                                null // Handle null case
                            }
                        }
                    }
                pair ?: throw IllegalArgumentException("Null value found for type: ${Pair::class.simpleName}")
            }.toMutableList()
        }!!


        // contentOrNull rejects JSON null but accepts numbers and booleans as their text, so [1,
        // true] becomes ["1", "true"].
        last100PuzzleType = data["last100PuzzleType"]?.jsonArray?.let { array ->
            array.map {
                val value = it.jsonPrimitive.contentOrNull ?: throw IllegalArgumentException("Null value found for type: ${String::class.simpleName}")
                value
            }.toMutableList()
        }!!

        last100PuzzleClearTime = data["last100PuzzleClearTime"]?.jsonArray?.let { array ->
            array.map {
                // intOrNull returns null for fractional or out-of-range values such as 2.5, and
                // that single element throws for the whole list.
                val value = it.jsonPrimitive.intOrNull ?: throw IllegalArgumentException("Null value found for type: ${Int::class.simpleName}")
                value
            }.toMutableList()
        }!!

        last100PuzzleClearInterstitialRelation = data["last100PuzzleClearInterstitialRelation"]?.jsonArray?.let { array ->
            array.map {
                val value = it.jsonPrimitive.intOrNull ?: throw IllegalArgumentException("Null value found for type: ${Int::class.simpleName}")
                value
            }.toMutableList()
        }!!
    }

    fun readFlutterJson(){
        // The stored string is looked up by the gid of the shared AdmonMediation config, and
        // whatever comes back is logged in full before use.
        val historicJson = getOldHistoricClientJsonString(AdmonMediation.instance.admonConfig.gid)
        println("mediation log: adsSdk: historic json string is: $historicJson")
        // An empty string leaves every field at its current value and skips parsing entirely.
        if (historicJson.isEmpty()) return

        // Malformed JSON throws from parseToJsonElement, and a top-level array or primitive throws
        // from jsonObject; neither is caught here, so both reach the caller.
        val historicClientData = Json.parseToJsonElement(historicJson).jsonObject
        println("mediation log: adsSdk: historic json parsed data: $historicClientData")

        // Any exception from parseJson propagates out of readFlutterJson and can leave the fields
        // partly updated.
        parseJson(historicClientData)

    }
}
