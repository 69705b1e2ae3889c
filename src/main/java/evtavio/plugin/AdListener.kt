package evtavio.plugin

import android.content.Context
import app.ads.model.ADAvailability
import app.ads.model.AudioAd
import types.PauseReason

/*
    These are the callbacks available for the controlling activity or consumer of the plugin
 */
interface AdListener
{
    // Called by notifyError for each registered listener.
    fun error(error: String)

    // Called by notifyAdAvailabilityCompleted with the availability result.
    fun onAdAvailabilityRequestCompleted(result: ADAvailability)

    // Triggered when full ad audio playback is made
    fun onAdPlaybackCompleted()

    // Triggered after the ad audio has paused
    fun onAdPlaybackPaused(pauseReason: PauseReason)

    // Triggered after the ad audio has resumed
    fun onAdPlaybackResumed()

    // Triggered when ad audio playback is skipped
    fun onAdPlaybackSkipped()

    fun onAdPlaybackStarted(audioAd: AudioAd)

    // Called by notifyPlaybackStopped, which stopAd only triggers while isAdActive() is true.
    fun onAdPlaybackStopped()

    // Triggered after a successful ad request
    fun onAdRequestCompleted(context: Context, result: AudioAd)

    // Triggered after a failed ad request
    fun onAdRequestFailed(error: String)

    // Triggered before an ad request is made
    fun onAdRequestStarted()
}
