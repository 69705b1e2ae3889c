package evtavio.repository

import app.ads.model.AdRequestCustomResults
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Publishes the outcome of ad requests and the playback state to Kotlin hosts, which collect the two flows; each
 * keeps its latest value for a late collector. Java hosts hear the same through AdListener.
 */
object AdRepository2 {
    private val requests = MutableSharedFlow<AdRequestCustomResults>(replay = 1)
    private val playback = MutableSharedFlow<AdRequestCustomResults>(replay = 1)

    val requestResults: SharedFlow<AdRequestCustomResults> = requests.asSharedFlow()
    val playbackResults: SharedFlow<AdRequestCustomResults> = playback.asSharedFlow()

    suspend fun saveResult(results: AdRequestCustomResults) = requests.emit(results)

    suspend fun saveNoAdResult(results: AdRequestCustomResults) = requests.emit(results)

    suspend fun saveFailure(results: AdRequestCustomResults) = requests.emit(results)

    suspend fun errorState(results: AdRequestCustomResults) = requests.emit(results)

    suspend fun reportPlayingState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun reportPauseState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun resumeState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun reportSkippedState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun reportFinishedState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun reportErrorState(results: AdRequestCustomResults) = playback.emit(results)

    suspend fun stopState(results: AdRequestCustomResults) = playback.emit(results)
}
