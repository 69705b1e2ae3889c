/*
 * Serializable puzzle-clear record; only isInterstitialShown can change after construction.
 */
package `in`.mellavo.admon.features.historicClient

import kotlinx.serialization.Serializable

@Serializable
data class PuzzleClearData(val puzzleClearType: String, val puzzleClearTime: Long, var isInterstitialShown: Boolean)
