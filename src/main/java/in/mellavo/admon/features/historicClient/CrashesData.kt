/*
 * Serializable crash count tied to a midnight timestamp; only the count can change.
 */
package `in`.mellavo.admon.features.historicClient

import kotlinx.serialization.Serializable

@Serializable
data class CrashesData(val midNightTimeStamp: Long, var crashesCount: Int)
