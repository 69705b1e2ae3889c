/*
 * Bundles one ad request's status, playback state, ad, pause reason and failure text; each
 * defaults to null.
 */
package app.ads.model

import types.AdState
import types.AdStatus
import types.PauseReason

data class AdRequestCustomResults(
    val requestResult: AdStatus? = null,
    val playBackResult: AdState? = null,
    val evtavioAd: AudioAd? = null,
    val pausedReason: PauseReason? = null,
    val failureReason: String? = null,
)
