/*
 * Plays one audio ad through the ExoPlayer it holds and keeps the countdown labels, progress bar
 * and banner views in step with that playback. startPlayer builds and prepares the player, wires
 * the click handlers, and uses the device volume to decide whether to skip, pause or hold the ad
 * behind its banner. The PlaybackStateListener then reacts to READY, ENDED and errors by starting
 * the ProgressTracker and reporting state, either through the plugin controller or through
 * AdRepository2 depending on the language type. The tracker polls the position and forwards
 * progress events through sendEvent, which drops a repeat of the previous event. pausePlayer,
 * resumePlayback and onForeground move playback between paused and playing while pause reasons
 * accumulate, and releasePlayer tears the player down and resets the shared event state.
 */
package evtavio.plugin

import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.evtavio.sdk.init.EvtavioInstance
import evtavio.ads.AdEvents
import evtavio.ads.Util as EvtavioUtil
import app.ads.model.AdRequestCustomResults
import app.ads.model.AudioAd
import app.ads.model.EvtavioAd
import tracking.DeviceInfo
import tracking.SessionData
import types.AdPlacement
import types.AdState
import types.BannerSize
import types.BannerToggle
import types.LanguageType
import types.PauseReason
import evtavio.repository.AdRepository2
import banner.BannerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdPlayer : PlayerControlView.ProgressUpdateListener {
    /**
     * Null before startPlayer and after releasePlayer, so every helper below checks it before
     * touching the player.
     */
    var player: ExoPlayer? = null
        private set
    /**
     * These three are set only in init (true, 0, 0) and applied to each new player in startPlayer,
     * so every ad starts from the beginning, although startPlayer may switch playWhenReady off
     * straight after.
     */
    private var playWhenReady: Boolean
    private var windowIndex: Int
    private var positionMs: Long
    var audioAd: AudioAd? = null
        private set
    var adResponse: EvtavioAd? = null
        private set
    /**
     * Assigned in startPlayer before player is set, and sendEvent reads it only while player is
     * non-null, so that order keeps it initialized whenever it is read.
     */
    lateinit var session: SessionData
    /**
     * One listener instance is created here and attached to every player that startPlayer builds.
     */
    private val playbackListener: Player.Listener
    val progressTracker = ProgressTracker()
    val adController = EvtavioPlugin()
    private val bannerController = BannerController()

    init {
        windowIndex = 0
        positionMs = 0
        playWhenReady = true
        playbackListener = createPlaybackListener()
    }

    /**
     * Repeats itself on the Handler by reposting after each run until stop() removes it, the event
     * stream reports complete, or a low-volume skip hands control away.
     */
    class ProgressTracker:Runnable{
        private val handler = Handler()
        fun start(){
            // Each start posts another copy, so two starts give two self-reposting loops; stop
            // removes every pending copy at once.
            handler.post(this)
        }
        fun stop(){
            handler.removeCallbacks(this)
        }
        override fun run() {
            // On a skippable ad, volume below the threshold hands off to a fresh EvtavioPlugin and
            // returns without reposting, so tracking stays off until start is called again.
            if(EvtavioInstance.adType == AdPlacement.SKIPPABLE){
                val deviceVolume = EvtavioUtil.currentVolume
                val threshold = EvtavioUtil.currentThreshold
                if (deviceVolume < threshold) {
                    val evtaVioPlugin = EvtavioPlugin()
                    evtaVioPlugin.startAd()
                    return
                }
            }
            // getProgressEvent turns position and duration into an event name, and "no_action"
            // means nothing is sent; the player must be non-null here, which holds because
            // releasePlayer stops the tracker before clearing player.
            val progress = EvtavioUtil.getProgressEvent(
                player?.currentPosition,
                player!!.contentDuration
            )
            if(!progress.equals("no_action",true)){
                // sendEvent suspends, so it runs in a Main coroutine, where the previousEvent
                // check drops a name that repeats.
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(progress)
                }
            }
            if(progress.equals("complete",true)){
                stop()
                return
            }
            // With a 1 ms delay the same milestone can come back on many ticks, and only the
            // previousEvent check in sendEvent keeps it from being sent each time.
            handler.postDelayed(this, 1L);
        }
    }


    class PlaybackStateListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == ExoPlayer.STATE_IDLE) {
                EvtavioUtil.logDebug("player_position","changed state to ExoPlayer.STATE_IDLE -")
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                EvtavioUtil.logDebug("player_position","changed state to ExoPlayer.STATE_BUFFERING -")
            } else if (playbackState == ExoPlayer.STATE_READY && getCurrentPosition() == 0L) { // READY again after a rebuffer is not a new start
                progressTracker.start()
                if(EvtavioInstance.languageType == LanguageType.JAVA){
                    // In Java mode, if the app is not at least STARTED or the ad already
                    // completed, autoplay is cancelled, but the controller is still told playback
                    // started.
                    if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                        ||
                        AdEvents.isCompleted) {
                        player?.playWhenReady = false
                    }
                    // audioAd is set in startPlayer before prepare, so it is present by the time
                    // READY arrives.
                    adController.notifyPlaybackStarted(audioAd!!)
                }else{
                    CoroutineScope(Dispatchers.Main).launch {
                        AdRepository2.reportPlayingState(
                            results = AdRequestCustomResults(
                                playBackResult = AdState.STARTED,
                                evtavioAd = audioAd
                            )
                        )
                    }
                }
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                // Releasing first means any completion callback already sees player as null and
                // the views reset.
                releasePlayer()
                if(EvtavioInstance.languageType == LanguageType.JAVA){
                    adController.notifyPlaybackCompleted()
                }else{
                    CoroutineScope(Dispatchers.Main).launch {
                        AdRepository2.reportFinishedState(
                            results = AdRequestCustomResults(
                                playBackResult = AdState.FINISHED
                            )
                        )
                    }
                }


            }
        }

        /**
         * Errors are reported to both the controller and AdRepository2, whatever the language
         * type.
         */
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            AdEvents.isStarted = false
            adController.notifyError(error.toString())
            CoroutineScope(Dispatchers.Main).launch {
                // The skip event must go out before releasePlayer, since sendEvent does nothing
                // once player is null.
                AdPlayer.sendEvent(AdEvents.skipEvent)
                releasePlayer()
                AdRepository2.reportErrorState(
                    results = AdRequestCustomResults(
                        playBackResult = AdState.FAILED,
                        failureReason = error.toString()
                    )
                )
            }
        }
    }

    override fun onProgressUpdate(position: Long, bufferedPosition: Long) {}


    private fun createPlaybackListener(): PlaybackStateListener {
        return PlaybackStateListener()
    }

    /**
     * Reveals the countdown and progress bar while the position is under viewableDurationMs (for
     * example 0 against 5000), then makes sure the given player is set to play.
     */
    private fun prepareForPlayback(player: ExoPlayer?, used: Boolean) {
        // Show the countdown while the viewable duration has not been reached yet
        if (getCurrentPosition() < AdEvents.viewableDurationMs) {
            EvtavioUtil.countdownLabels[2].visibility = View.VISIBLE
            EvtavioUtil.progressBars[0].visibility = View.VISIBLE
        }
        if (player != null) {
            if (!player.playWhenReady) {
                player.playWhenReady = true
            }
        }
    }

    /**
     * An explicit pause outlasts a return to the foreground: if PauseMethodCalled is among the
     * reasons, every reason stays and playback stays paused; otherwise all reasons are cleared
     * before resuming.
     */
    fun onForeground(context: Context) {
        // Continue playback
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            EvtavioUtil.countdownLabels[0].visibility = View.GONE
            if(PauseReasons.reasons.contains(PauseReason.PauseMethodCalled)){
                return
            }
            PauseReasons.reasons.clear()
            resumePlayback(context)
            // Position 0 means the ad never played, so there is nothing to report as resumed.
            if (getCurrentPosition() > 0) {
                adController.notifyResume()
            }
        }
    }

    /**
     * Sends an event only while a player exists and only if it differs, ignoring case, from the
     * last one sent; releasePlayer resets previousEvent to "previous" so the next ad's first event
     * gets through.
     */
    suspend fun sendEvent(eventType: String) {

        if (player != null && !eventType.equals(AdEvents.previousEvent, ignoreCase = true)
        ) {
            // Recorded before the network call, so a second identical request arriving during the
            // send is already filtered.
            AdEvents.previousEvent = eventType
            EvtavioUtil.logDebug(
                "events_to_view",
                eventType + " is and " + AdEvents.previousEvent
            )
            val playerV = DeviceInfo(false, player!!.volume)
            val controllerInternalNetwork = ControllerInternalNetwork()
            controllerInternalNetwork.sendEvents(
                device = playerV,
                eventType = eventType,
                id = adResponse?.ad?.id.toString(),
                session = session
            )
        }
    }

    /**
     * Nothing happens before the viewable duration unless the volume is below the threshold; with
     * viewableDurationMs 5000, progress 3000 at normal volume returns, while 6000 goes on.
     */
    fun onAdProgress(currentProgress: Long, adType: AdPlacement, isPlaying: Boolean) {
        if (currentProgress < AdEvents.viewableDurationMs &&
            !(EvtavioUtil.currentVolume < EvtavioUtil.currentThreshold)
        ) {
            return
        }
        if(adType == AdPlacement.SKIPPABLE){
            // Only skippable placements skip, and only while playing or paused, so a released
            // player, which makes both false, is ignored.
            if (isPlaying || isPaused) {
                adController.notifyPlaybackSkipped()
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(AdEvents.skipEvent)
                    AdRepository2.reportSkippedState(
                        results = AdRequestCustomResults(
                            playBackResult = AdState.SKIPPED
                        ) )
                    // Released after the skip event and report, because sendEvent needs the player
                    // still present.
                    releasePlayer()
                }
            }
        }
    }

    /**
     * Acts only when a player exists and is paused; an already playing player is left untouched.
     */
    fun resumePlayback(context: Context) {
        if (player != null && !player!!.playWhenReady) {
            if (EvtavioUtil.countdownLabels.size > 0) {
                if (player != null) {
                    EvtavioUtil.countdownLabels[0].visibility = View.GONE
                    setBannerToggle(BannerToggle.TRUE, context, EvtavioInstance.bannerType)
                }
            }
            // Read before playWhenReady flips, so position 0 marks a first start and anything else
            // a resume.
            val mWasPlaying = (getCurrentPosition() != 0L)
            resetBanner()
            if (!player!!.playWhenReady) {
                player!!.playWhenReady = true
            }
            if (!mWasPlaying) {
                // A first start sends start and impression; a resume restarts the tracker, which
                // pausePlayer stopped, and sends resume.
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(AdEvents.startEvent)
                    sendEvent(AdEvents.impressionEvent)
                }
            } else {
                progressTracker.start()
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(AdEvents.resumeEvent)
                }

            }
        }
    }

    fun setBannerToggle(
        toggle: BannerToggle,
        context: Context? = null,
        bannerSize: BannerSize? = null) {
        // Without countdown labels no view is touched, which also lets releasePlayer run before
        // any UI was set up.
        if (EvtavioUtil.countdownLabels.size > 0) {
            when (toggle) {
                BannerToggle.TRUE -> {
                    // Rewarded ads show the ad duration as a whole number, and any failure there
                    // is caught and printed so the banner still appears.
                    if(EvtavioInstance.adType == AdPlacement.REWARDED){
                        try {
                            EvtavioUtil.countdownLabels[2].text =
                                audioAd?.duration?.toInt().toString()
                        }catch (e:Exception){
                            print(e)
                        }
                    }else{
                        // If viewableDurationMs were 15000 and tickIntervalMs 1000, the label
                        // would read 15; the progress bar gets the same value for max and
                        // progress, so it begins full.
                        EvtavioUtil.countdownLabels[2].text =
                            (AdEvents.viewableDurationMs/AdEvents.tickIntervalMs).toString()
                        EvtavioUtil.progressBars[0].max =
                            (AdEvents.viewableDurationMs/EvtavioUtil.timeDivisor).toInt()
                        EvtavioUtil.progressBars[0].progress =
                            (AdEvents.viewableDurationMs/EvtavioUtil.timeDivisor).toInt()
                    }

                    val imgUrl = adResponse?.ad?.bannerImage;
                    // With no banner image, label 1 is shown and playback may start at once
                    // instead of waiting for a download.
                    if(imgUrl.isNullOrEmpty()){
                        EvtavioUtil.countdownLabels[1].visibility = View.VISIBLE
                        startWhenBannerReady(false)
                    }else{
                        // Medium rectangle uses banners[1] and mobile leaderboard banners[0]; any
                        // other size shows no banner and does not call startWhenBannerReady.
                        if (bannerSize == BannerSize.MEDIUM_RECTANGLE) {
                            EvtavioUtil.downloadPhoto(
                                EvtavioUtil.banners[1] as ImageView,
                                context!!,
                                imgUrl.toString(),
                                EvtavioUtil.banners[1]
                            )
                            EvtavioUtil.banners[1].visibility = View.VISIBLE
                            startWhenBannerReady(false)
                        }else if (bannerSize == BannerSize.MOBILE_LEADERBOARD) {
                            EvtavioUtil.downloadPhoto(
                                EvtavioUtil.banners[0] as ImageView,
                                context!!,
                                imgUrl.toString(),
                                EvtavioUtil.banners[0]
                            )
                            EvtavioUtil.banners[0].visibility = View.VISIBLE
                            startWhenBannerReady(false)
                        }
                    }

                }
                else ->{
                    // Any value other than TRUE hides every countdown, progress and banner view.
                    EvtavioUtil.countdownLabels[1].visibility = View.INVISIBLE
                    EvtavioUtil.countdownLabels[2].visibility = View.GONE
                    EvtavioUtil.progressBars[0].visibility = View.GONE
                    EvtavioUtil.countdownLabels[3].visibility = View.GONE
                    EvtavioUtil.banners[0].visibility = View.GONE
                    EvtavioUtil.banners[1].visibility = View.GONE
                }
            }
        }
    }

    /**
     * Acts only before playback has moved, and captures the current player so the coroutine works
     * on that instance even if the field changes meanwhile.
     */
    private fun startWhenBannerReady(ckeckForImg: Boolean) {
        val notStartedYet = (getCurrentPosition() == 0L)
        if (notStartedYet)
        {
            val p = player;
            CoroutineScope(Dispatchers.Main).launch() {
                prepareForPlayback(p, ckeckForImg)
            }
        }
    }
    fun clickThrough(context: Context) {
        // Runs only while a player exists; the redirect is fetched with the current ad id.
        CoroutineScope(Dispatchers.Main).launch() {
            if (player != null) {
                val controllerInternalNetwork = ControllerInternalNetwork()
                controllerInternalNetwork.getRedirectTokenResponse(context, adResponse?.ad?.id.toString())
            }
        }
    }

    fun getCurrentPosition(): Long {
        return if (player != null) {
            player!!.currentPosition
        } else 0
    }
    /**
     * True when the player is held but set not to play, which includes a prepared ad that has not
     * started yet.
     */
    val isPaused: Boolean
        get() = if (player != null) {
            !player!!.playWhenReady
        } else false
    val isPlaying: Boolean
        get() = if (player != null) {
            player!!.isPlaying
        } else false
    /**
     * Counts as shown once playback has moved past zero and the player is playing or paused, or
     * while countdown label 2 is visible, even before playback starts.
     */
    fun isAdViewShown(): Boolean {
        return if (player != null) {
            ((getCurrentPosition()>0 && (isPaused ||isPlaying) )
                    || EvtavioUtil.countdownLabels[2].visibility == View.VISIBLE)
        } else false
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun startPlayer(
        context: Context,
        adResponse: EvtavioAd,
        playerView: PlayerView,
        audioAd: AudioAd
    ) {
        // audioAd, adResponse and session are assigned before the player field, so listeners and
        // sendEvent find them when the player appears.
        bannerController.init(context)
        this.audioAd = audioAd
        this.adResponse = adResponse
        session = SessionData(EvtavioUtil.getSessionId(context))
        val player = ExoPlayer.Builder(context).build()

        playerView.player = player
        val mediaItem = MediaItem.fromUri(adResponse.ad?.audioClip.toString())
        player.setMediaItem(mediaItem)
        player.playWhenReady = playWhenReady
        // Always seeks to window 0 at 0 ms, because these fields are never changed after init.
        player.seekTo(windowIndex, positionMs)

        player.addListener(playbackListener)
        player.prepare()
        this.player = player


        // Label 0 applies volume, label 3 requests a skip through the controller, and both banners
        // open the click-through.
        EvtavioUtil.countdownLabels[0].setOnClickListener {
            EvtavioUtil.applyVolume(context) }

        EvtavioUtil.countdownLabels[3].setOnClickListener {
            adController.startAd() }
        EvtavioUtil.banners[0].setOnClickListener {
            clickThrough(context) }
        EvtavioUtil.banners[1].setOnClickListener {
            clickThrough(context) }
        // Low volume at start either skips a skippable ad at once or shows the banner and pauses
        // with PhoneVolumeLowered.
        if (EvtavioInstance.getDeviceVolume(context) < EvtavioUtil.currentThreshold) {
            if(EvtavioInstance.adType == AdPlacement.SKIPPABLE){
                adController.startAd()
            }else{
                AdEvents.setBannerVisibility(View.VISIBLE)
                adController.pauseAd(PauseReason.PhoneVolumeLowered)
                if (adController.isAdActive() && PauseReasons.count > 0) {
                    resetBanner()
                }
            }
        } else if (getCurrentPosition() == 0L) {
            this.player?.playWhenReady = false
            setBannerToggle(BannerToggle.TRUE, context, EvtavioInstance.bannerType)
            resetBanner()
            CoroutineScope(Dispatchers.Main).launch {
                sendEvent(AdEvents.startEvent)
                sendEvent(AdEvents.impressionEvent)

            }
            // Volume is read again after the banner work, so a drop during setup still skips a
            // skippable ad.
            if (EvtavioInstance.getDeviceVolume(context) < EvtavioUtil.currentThreshold) {
                if(EvtavioInstance.adType == AdPlacement.SKIPPABLE){
                    adController.startAd()
                }
            }
        }
        bannerController.show(context)
    }

    fun pausePlayer(isInternal: Boolean, reason:PauseReason) {
        if (player != null) {
            player!!.playWhenReady = false
            // Reasons stack; the count read just below decides whether this is the first pause
            // reason.
            PauseReasons.addPauseReason( reason)
            val currentPauseCount = PauseReasons.count
            CoroutineScope(Dispatchers.Main).launch {
                // Only the first pause reason sends a pause event and stops the tracker, and only
                // once playback has moved past zero; further reasons stack silently. The count is
                // read at the call, not when the coroutine runs.
                if (currentPauseCount == 1
                    &&
                    !(player?.currentPosition == 0L)
                ) {
                    progressTracker.stop()
                    sendEvent(AdEvents.pauseEvent)
                }
            }
            // The controller and the repository are told of every pause, not only the first.
            adController.notifyPlaybackPaused(reason)
            CoroutineScope(Dispatchers.Main).launch {
                AdRepository2.reportPauseState(
                    results = AdRequestCustomResults(
                        playBackResult = AdState.PAUSED,
                        pausedReason = reason
                    )
                )
            }
            // Internal pauses hide the banner when the app goes to the background, and at low
            // volume with label 0 hidden, either skip or show the banner; external pauses only
            // reset an active banner.
            if(isInternal){
                if(reason == PauseReason.AppInBackground){
                    bannerController.hide()
                }
                if (EvtavioUtil.countdownLabels[0].visibility == View.GONE
                    && isPaused
                    &&
                    EvtavioUtil.currentVolume < EvtavioUtil.currentThreshold
                ) {
                    if(EvtavioInstance.adType == AdPlacement.SKIPPABLE){
                        adController.startAd()
                    }else{
                        AdEvents.setBannerVisibility(View.VISIBLE)
                    }
                }
            }else{
                if(adController.isAdActive()){
                    resetBanner()
                }
            }

        }
    }

    /**
     * Views, pause reasons and event state are reset even without a player; only the player
     * teardown is guarded.
     */
    fun releasePlayer() {
        AdEvents.setBannerVisibility(View.GONE)
        setBannerToggle(BannerToggle.FALSE, bannerSize = EvtavioInstance.bannerType)
        PauseReasons.reasons.clear()
        AdEvents.isStarted  = false
        AdEvents.previousEvent = "previous"

        if (player != null) {
            // The tracker stops before the player is released and cleared, so run() never reads a
            // null player.
            progressTracker.stop()
            player!!.release()
            bannerController.hide()
            player = null
        }
    }

    fun resetBanner() {
        bannerController.reset()
    }

}
