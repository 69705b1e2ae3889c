package evtavio.plugin

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import app.ads.model.ADAvailability
import app.ads.model.AdRequestCustomResults
import app.ads.model.AudioAd
import app.ads.model.EvtavioAd
import evtavio.ads.AdEvents
import evtavio.ads.AdEvents.eventQueue
import evtavio.ads.Util as EvtavioUtil
import types.AdPlacement
import types.AdState
import types.AdStatus
import types.BannerSize
import types.LanguageType
import types.PauseReason
import evtavio.repository.AdRepository2
import evtavio.settings.SettingsStore
import com.evtavio.sdk.init.EvtavioInstance
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Its own AdListener handlers are empty except error(), which reports failures to every registered
 * listener.
 */
class EvtavioPlugin: AdListener
{
    private var enabled = true

    fun initSdk(
        apiKey: String,
        bundleId: String,
        context: Context,
        sendAdvertisingId: Boolean,
        languageType: LanguageType
    ) {
        EvtavioInstance.init(
            apiKey,
            bundleId,
            context,
            sendAdvertisingId,
            languageType
        )
    }

    fun addCallback(callback: AdListener)
    {
        registerCallback(callback)
    }

    // Each notify method calls every listener in eventQueue and does nothing when none are
    // registered.
    fun notifyAdAvailabilityCompleted(result: ADAvailability)
    {
        for (obj in eventQueue) obj.onAdAvailabilityRequestCompleted(result)
    }

    fun notifyPlaybackCompleted()
    {
        for (obj in eventQueue) obj.onAdPlaybackCompleted();
    }

    fun notifyError(error: String)
    {
        for (obj in eventQueue) obj.error(error)
    }

    fun notifyPlaybackPaused(pauseReason: PauseReason)
    {
        for (obj in eventQueue) obj.onAdPlaybackPaused(pauseReason)
    }

    fun notifyPlaybackResumed()
    {
        for (obj in eventQueue) obj.onAdPlaybackResumed()
    }

    fun notifyPlaybackSkipped()
    {
        for (obj in eventQueue) obj.onAdPlaybackSkipped()
    }

    fun notifyPlaybackStarted(audioAd: AudioAd)
    {
        for (obj in eventQueue) obj.onAdPlaybackStarted(audioAd)
    }

    override fun onAdAvailabilityRequestCompleted(result: ADAvailability) {
    }

    override fun onAdPlaybackCompleted() {
    }

    override fun onAdPlaybackPaused(pauseReason: PauseReason) {
    }

    override fun onAdPlaybackResumed() {
    }

    override fun onAdPlaybackSkipped() {
    }

    override fun onAdPlaybackStarted(audioAd: AudioAd) {
    }

    override fun onAdPlaybackStopped() {
    }

    override fun onAdRequestCompleted(context: Context, result: AudioAd) {
    }

    override fun onAdRequestFailed(error: String) {
    }

    override fun onAdRequestStarted()
    {

    }

    fun notifyPlaybackStopped()
    {
        for (obj in eventQueue) obj.onAdPlaybackStopped()
    }

    fun notifyAdRequestCompleted(context: Context, audioAd: AudioAd)
    {
        for (obj in eventQueue) obj.onAdRequestCompleted(context, audioAd)
    }

    fun notifyAdRequestFailed(errorMessage: String)
    {
        for (obj in eventQueue)
        {
            obj.onAdRequestFailed(errorMessage)
        }
    }
    fun notifyAdRequestStarted()
    {
        for (obj in eventQueue)
        {
            obj.onAdRequestStarted()
        }
    }

    fun playAd(context: Context, adResponse: EvtavioAd, audioAd: AudioAd)
    {
        try
        {
            // Start failures are printed and reported to listeners as a playback error.
            AdPlayer.startPlayer(context, adResponse, createPlayerView(context), audioAd)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            AdEvents.isStarted = false
            notifyError(e.toString())
            CoroutineScope(Dispatchers.Main).launch {
                AdRepository2.reportErrorState(AdRequestCustomResults(playBackResult = AdState.FAILED, failureReason = e.toString()))
            }
        }
    }

    //
// onResume
//
    fun onAppResumed(context: Context) {

        // reset the completed flag
        AdEvents.isCompleted = false

        // store the current device volume
        EvtavioUtil.currentVolume = EvtavioInstance.getDeviceVolume(context)

        // with a manual pause reason we need to check volume again to see if we can resume
        if (PauseReasons.reasons.contains(PauseReason.PauseMethodCalled))
        {
            // The banner is reset before the volume check decides between hiding and showing the
            // prompt.
            AdPlayer.resetBanner()

            // if the volume is now above the current threshold we can hide the prompt else display again
            if (EvtavioInstance.getDeviceVolume(context) >= EvtavioUtil.currentThreshold)
            {
                // remove pause reason and mute prompt
                PauseReasons.removePauseReason(PauseReason.PhoneVolumeLowered)
                // Volume is back above the threshold, so the volume-lowered reason and the prompt
                // are cleared together.
                setUnMutePromptVisibility(View.GONE)
            }
            else
            {
                // Skippable ads are not held for low volume; banners are shown instead of the
                // unmute prompt.
                if (EvtavioInstance.adType == AdPlacement.SKIPPABLE)
                    startAd()
                else
                    setUnMutePromptVisibility(View.VISIBLE)
            }
        } else {
            // Without a manual pause, the volume logic decides whether to pause or resume.
            onVolumeChanged(context)
        }

        // Removed on every resume, whichever branch ran above.
        PauseReasons.removePauseReason(PauseReason.AppInBackground)
    }

    //
// onPause
//
    fun onAppBackgrounded(context: Context)
    {
        // pause with the manual pause reason
        if (AdPlayer.isAdViewShown())
        {
            AdPlayer.pausePlayer(false, PauseReason.PauseMethodCalled)
        }
    }

    //
// onAppBackground
//
    fun onAppBackground()
    {
        // Set before pausing; onAppResumed sets it back to false.
        AdEvents.isCompleted = true

        AdPlayer.pausePlayer(true, PauseReason.AppInBackground)
    }

    // initialize the ad renderer
    fun initAdRenderer(context: Context)
    {
        EvtavioPluginController(context).fetchGeosResponse()
    }

    // load advertising id from google play services
    fun loadAdvertisingId(context: Context)
    {
        AdvertisingIdFetcher(context).start()
    }

    // bind the ui elements to the plugin
    fun attachAdViews(context: Context, unMutePrompt: TextView,
                      adPlayingNotice: TextView, adTimer: TextView,
                      adTimerBar: ProgressBar, adSkip: TextView,
                      adLeaderboard: ShapeableImageView, adRectangle: ShapeableImageView,
                      placement: AdPlacement, bannerSize: BannerSize)
    {
        // the player's volume checks read this stored volume; until the first resume it would still be 0
        EvtavioUtil.currentVolume = EvtavioInstance.getDeviceVolume(context)

        // if the ad type is skippable and the volume is below the skippable threshold, notify that we are skipping
        if (placement == AdPlacement.SKIPPABLE && EvtavioInstance.getDeviceVolume(context) < EvtavioUtil.skippableThreshold)
        {
            // The skip is reported before any view is stored, so the previous views stay in the
            // lists.
            notifyPlaybackSkipped()
            return
        }

        //
        // do not render ads if the ad view is already on screen.
        //

        // if we already have the ad view displayed just exit
        if (this.isAdActive()) return;

        // if already on play back just exit
        if (AdEvents.isStarted) return

        // update the current threshold
        EvtavioUtil.updateThreshold(placement);

        // Marked started before the banner request, so a repeat call during the request returns at
        // the isStarted check.
        AdEvents.isStarted = true

        // never add the same view twice, so clear it to start completely fresh
        EvtavioUtil.countdownLabels.clear()
        EvtavioUtil.banners.clear()
        EvtavioUtil.progressBars.clear()

        // add our textviews to the list for manipulation from evtavio sdk
        EvtavioUtil.countdownLabels.add(0, unMutePrompt)
        // Index order is fixed: 0 unmute prompt, 1 playing notice, 2 timer, 3 skip. Other code
        // reads index 0 as the unmute prompt.
        EvtavioUtil.countdownLabels.add(1, adPlayingNotice)
        EvtavioUtil.countdownLabels.add(2, adTimer)
        EvtavioUtil.countdownLabels.add(3, adSkip)

        // add our imageviews to list for manipulation from evtavio sdk
        EvtavioUtil.banners.add(0, adLeaderboard)
        // Index 0 is the leaderboard, index 1 the rectangle.
        EvtavioUtil.banners.add(1, adRectangle)

        // add our progressbar to list for manipulation from evtavio sdk
        EvtavioUtil.progressBars.add(0, adTimerBar)

        EvtavioPluginController(context).requestBannerAd(placement, bannerSize)
    }

    //
    // if true, ad is visible
    //
    fun isAdActive() : Boolean
    {
        return AdPlayer.isAdViewShown()
    }

    //
    // Process a pause action
    //
    fun pauseAd(pauseReason: PauseReason)
    {
        // When already paused, the unmute prompt at index 0 is shown; pausePlayer still runs
        // either way.
        if (AdPlayer.isPaused)
        {
            if (EvtavioUtil.countdownLabels.isNotEmpty()) EvtavioUtil.countdownLabels[0].visibility = View.VISIBLE
        }

        AdPlayer.pausePlayer(true, pauseReason)
    }

    //
    // Forward a foreground event to the player.
    //
    fun refreshAd(context: Context)
    {
        AdPlayer.onForeground(context)
    }

    //
    // resume call from outside context
    //
    fun notifyResume()
    {
        notifyPlaybackResumed()
        // Listeners are told first, then the resumed state is posted on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch { AdRepository2.resumeState(
            AdRequestCustomResults(playBackResult = AdState.RESUMED)) }
    }
    //
// Save a value to the settings store, falling back to the default value when empty
//
    fun saveValue(debugMode: Boolean, value: String) {
        if(value.isEmpty()) {
            // An empty value is replaced by a fixed placeholder, so the store never receives an
            // empty string.
            SettingsStore.saveValue(debugMode, "default_evtavio_value");
        } else {
            SettingsStore.saveValue(debugMode, value);
        }
    }

    //
    // Show the banners
    //
    fun startAd()
    {

        //
        // show banners
        //
        val adPlayer = AdPlayer
        // Playback is allowed only while the player is currently playing.
        adPlayer.onAdProgress(adPlayer.getCurrentPosition(), EvtavioInstance.adType, isPlaybackAllowed())
    }

    // set mute prompt visibility
    private fun setUnMutePromptVisibility(visibility: Int)
    {
        // Writes only when visibility differs, and does nothing before views are attached.
        if (EvtavioUtil.countdownLabels.size > 0 && EvtavioUtil.countdownLabels[0].visibility != visibility)
        {
            EvtavioUtil.countdownLabels[0].visibility = visibility
        }
    }

    private fun createPlayerView(context: Context): PlayerView
    {
        return PlayerView(context)
    }

    //
    // handle a volume change
    //
    fun onVolumeChanged(context: Context)
    {
        // ad is visible
        if (this.isAdActive())
        {
            // always reset the banner in case volume has changed
            AdPlayer.resetBanner()

            //
            // check if volume was raised or lowered; pause or resume ad
            //
            if (EvtavioInstance.getDeviceVolume(context) < EvtavioUtil.currentThreshold)
            {
                // determine if this a skippable ad
                if (EvtavioInstance.adType == AdPlacement.SKIPPABLE)
                {
                    // Skippable ads are not paused on low volume; banners are shown instead.
                    startAd()
                }
                else
                {
                    // decrement the initial volume by 0.07
                    EvtavioUtil.initialVolume -= 0.07f
                    val pauseReason = PauseReason.PhoneVolumeLowered
                    // The reason is recorded before pausing. The manual reason is then dropped so
                    // onAppResumed takes the volume branch.
                    PauseReasons.addPauseReason(pauseReason)
                    AdPlayer.adController.pauseAd(pauseReason)

                    PauseReasons.removePauseReason(PauseReason.PauseMethodCalled)
                }
            }
            else
            {
                // always clear all pause reasons
                PauseReasons.reasons.clear()

                // resume playback
                AdPlayer.resumePlayback(context)
                // Listeners hear the resume after playback has restarted.
                notifyResume()
            }
        }
        else
        {
            // ad is not active but the unmute prompt is shown
            if (EvtavioUtil.countdownLabels.size > 0 && EvtavioUtil.countdownLabels[0].visibility == View.VISIBLE)
            {
                // Without an active ad, only a visible unmute prompt lets raised volume resume
                // playback; low volume changes nothing here.
                if (EvtavioInstance.getDeviceVolume(context) >= EvtavioUtil.currentThreshold)
                {
                    // always clear all pause reasons
                    PauseReasons.reasons.clear()

                    // resume playback
                    AdPlayer.resumePlayback(context)
                    notifyResume()
                }
            }
        }
    }

    // stop ad playback and hide views
    fun stopAd()
    {
        // Banners are hidden even when no ad is active.
        AdEvents.setBannerVisibility(View.GONE)

        if (this.isAdActive())
        {
            notifyPlaybackStopped()
            // The stopped state is posted on the Default dispatcher, while resume and error use
            // Main.
            CoroutineScope(Dispatchers.Default).launch { AdRepository2.stopState(
                AdRequestCustomResults(playBackResult = AdState.STOPPED)) }
        }

        // The player is released in every case, after any stop notification.
        AdPlayer.releasePlayer()
    }

    private fun registerCallback(callback: AdListener)
    {
        eventQueue.add(callback)
    }

    private fun isPlaybackAllowed() : Boolean
    {
        return AdPlayer.isPlaying;
    }

    //
    // notify listeners of the failed request and dispatch the error state
    //
    override fun error(error: String)
    {
        notifyAdRequestFailed(error)
        // Listeners get onAdRequestFailed rather than error(), then the failed status is posted on
        // Main.
        CoroutineScope(Dispatchers.Main).launch { AdRepository2.errorState(AdRequestCustomResults(requestResult = AdStatus.FAILED)) }
    }
}
