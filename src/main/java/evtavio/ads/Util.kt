package evtavio.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import evtavio.plugin.AdPlayer
import com.evtavio.sdk.R
import com.evtavio.sdk.init.EvtavioInstance
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import models.AdConfig
import models.AdRequest
import models.AdSize
import models.AdvertisingId
import models.AppInfo
import models.DeviceInfo
import models.Mediation
import models.Mediator
import models.OsInfo
import models.SdkInfo
import models.SessionInfo
import models.SessionRequest
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import evtavio.settings.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import types.AdPlacement
import types.BannerSize

/**
 * This class for all the supporting methods ex. logging, updating threshold etc.
 */
object Util {

    // labels of the player view, including the time left of the ad
    val countdownLabels: MutableList<TextView> = mutableListOf()

    // banner image views of the player view
    val banners: MutableList<ShapeableImageView> = mutableListOf()

    // Get The Entire List Of Progress Bars
    val progressBars: MutableList<ProgressBar> = mutableListOf()

    // The system property game.server.base, when set, points the API at that server (e.g. one on this machine).
    val baseUrl get() = System.getProperty("game.server.base")?.let { it.trimEnd('/') + "/api/" } ?: "https://l1.evtavio.com/api/"

    /**
     * Time Divisor, used to scale times for the progress bars
     */
    var timeDivisor = 60

    // key to identify logs belong to Evtavio SDK
    var errorTag = "ERROR_LOG"

    private var defaultSessionId = "SESSION_ID_NOT_AVAILABLE"


    // The threshold value for Skippable ad of the length of the content - 0.1 => 10%
    val skippableThreshold = 0.1f

    // The threshold value for Rewarded ad of the length of the content - 0.3 => 30%
    private val rewardedThreshold = 0.3f

    // Skippable OR Rewarded - ad value dependends on ad type
    var currentThreshold = rewardedThreshold

    // store device original volume
    var initialVolume = 0f

    var currentVolume = 0f

    private var streamMaxVolume = 0

    // volume factor to determine the Evtavio volume
    private var volumeFactor = 0.35f

    /**
     * function to get the remaining time
     * @param currentPosition current position of the track
     * @param contentDuration to pass duration of the actual content
     */
    private fun remainingTime(currentPosition: Long?, contentDuration: Long): Long {
        // A null position gives 0. Otherwise the result goes negative once the position passes the
        // duration.
        return currentPosition?.let { contentDuration - it } ?: 0
    }

    /**
     * to Update Countdown & progress bar.
     * @param currentPosition current position of the main onVideo
     * @param contentDuration duration, this is being used to reset progress each time $this function is called
     * @param placement type of ads
     */
    private fun updateCountdown(currentPosition: Long, contentDuration: Long, placement: AdPlacement) {
        // A non-empty list is assumed to hold at least three labels, plus one progress bar.
        if (countdownLabels.isNotEmpty()) {
            val time = remainingTime(currentPosition, contentDuration)
            if (placement == AdPlacement.SKIPPABLE) {
                // Counts down the 5000 ms before skipping. Adding 900 makes most partial seconds
                // round up: duration 30000, position 1200 gives 28800 - 25000 + 900 = 4700, / 1000
                // = 4.
                countdownLabels[2].text = (
                    (time - (contentDuration - AdEvents.viewableDurationMs) + 900)
                        / AdEvents.tickIntervalMs
                    ).toString()
                // Integer maths: max 5000 / 60 = 83, and at position 1200 progress is 83 - 20 =
                // 63.
                progressBars[0].max = (AdEvents.viewableDurationMs / timeDivisor).toInt()
                progressBars[0].progress = (
                    AdEvents.viewableDurationMs / timeDivisor - currentPosition / timeDivisor
                    ).toInt()
            } else {
                // Counts down the whole content. Remaining 28800 shows (28800 + 900) / 1000 = 29.
                countdownLabels[2].text = ((time + 900) / AdEvents.tickIntervalMs).toInt().toString()
                progressBars[0].max = (contentDuration / timeDivisor).toInt()
                progressBars[0].progress = (contentDuration / timeDivisor - currentPosition / timeDivisor).toInt()
            }
        }
    }

    /**
     * To get Progress Event based on the time elapsed in the track.
     */
    fun getProgressEvent(currentPosition: Long?, contentDuration: Long): String {
        // These are the quarter, half and three-quarter marks in timeDivisor units. For duration
        // 30000 they are 125, 250 and 375.
        val firstQuartile = contentDuration / 4 / timeDivisor
        val half = (contentDuration / 2 / timeDivisor)
        val thirdQuartile = (3 * contentDuration / 4 / timeDivisor)
        // An event repeats while the scaled position is under 6 units past its mark. With divisor
        // 60 that is 360 ms, so callers may see it on several ticks.
        val interval = 6
        currentPosition?.let {
            // Refreshes the countdown UI on every non-null position, using the placement stored by
            // buildAdRequest.
            updateProgress(currentPosition, contentDuration, EvtavioInstance.adType)
            // Checked in order, so a quartile mark wins over complete. Complete needs a nonzero
            // position within 11 ms of the end.
            return if (firstQuartile <= (currentPosition / timeDivisor) && currentPosition / timeDivisor < firstQuartile + interval) {
                "first_quartile"
            } else if (half <= (currentPosition / timeDivisor) && currentPosition / timeDivisor < half + interval) {
                "midpoint"
            } else if (thirdQuartile <= (currentPosition / timeDivisor) && currentPosition / timeDivisor < thirdQuartile + interval) {
                "third_quartile"
            } else if (currentPosition >= contentDuration - 11 && currentPosition != 0L) {
                "complete"
            } else {
                "no_action"
            }
        }
        // A null position gives no UI update and no event.
        return "no_action"
    }

    /**
     * @param context context of that app
     * @param placement type of ads(Skippable or Rewarded)
     * @param bannerSize type of banner
     */

    fun buildAdRequest(context: Context, placement: AdPlacement, bannerSize: BannerSize): AdRequest {

        val app = AppInfo(EvtavioInstance.bundleId, context.resources.getString(R.string.d))

        val sdk = SdkInfo(context.resources.getString(R.string.c), EvtavioInstance.sdkVersion)

        val os = OsInfo(context.resources.getString(R.string.c), EvtavioInstance.deviceAndroidVersion)

        // An empty advertising ID is sent as null.
        val advertisingId =
            if (EvtavioInstance.advertising_id.isNotEmpty()) AdvertisingId(
                "gaid",
                EvtavioInstance.advertising_id
            ) else null

        val device = DeviceInfo(
            EvtavioInstance.deviceID,
            os,
            EvtavioInstance.deviceType,
            advertisingId,
            EvtavioInstance.language,
            EvtavioInstance.getDeviceVolume(context)
        )

        // Any placement other than SKIPPABLE is requested as rewarded.
        var placementName = context.resources.getString(R.string.ad_rewarded)

        if (placement == AdPlacement.SKIPPABLE) {
            placementName = context.resources.getString(R.string.ad_skippable)
        }

        // Stores the placement and banner size globally. getProgressEvent later reads adType to
        // choose the countdown mode.
        EvtavioInstance.adType = placement

        EvtavioInstance.bannerType = bannerSize

        var bannerWidth = 0

        var bannerHeight = 0

        if (bannerSize == BannerSize.MOBILE_LEADERBOARD) {//320*50
            bannerWidth = 320
            bannerHeight = 50
        } else if (bannerSize == BannerSize.MEDIUM_RECTANGLE) {//300*250
            bannerWidth = 300
            bannerHeight = 250
        }

        // Banner sizes other than these two send a null size.
        val size = if (bannerWidth > 0) AdSize(bannerWidth, bannerHeight) else null

        val config = AdConfig(
            EvtavioInstance.isTestAds,
            placementName,
            AdEvents.bufferSeconds,
            size
        )

        // To get test ad Flag
        val isTest = SettingsStore.isTestMode()

        var mediationObj: Mediator? = null

        if (SettingsStore.mediatorName().isNotEmpty()) {

            // This marker name, compared ignoring case, sends the mediator key with a null name.
            if (SettingsStore.mediatorName().equals("default_evtavio_value", true)) {
                mediationObj = Mediator(null, SettingsStore.mediatorKey())
            } else {
                mediationObj = Mediator(SettingsStore.mediatorName(), SettingsStore.mediatorKey())
            }
        }
        // Mediation is null only when both the mediator name and the adapter name are empty.
        val mediation = if (mediationObj == null && SettingsStore.adapterName().isNotEmpty()) {
            Mediation(SettingsStore.adapterName(), null)
        } else if (mediationObj != null && SettingsStore.adapterName().isEmpty()) {
            Mediation(null, mediationObj)
        } else if (mediationObj != null && SettingsStore.adapterName().isNotEmpty()) {
            Mediation(SettingsStore.adapterName(), mediationObj)
        } else null

        val sessionId = SessionInfo(getSessionId(context))

        return AdRequest(app, sdk, device, config, isTest, mediation, sessionId)
    }

    /**
     * to Build Device info Object
     * @param context context of that app
     */
    fun buildDeviceInfo(context: Context): SessionRequest {

        val app = AppInfo(EvtavioInstance.bundleId, context.resources.getString(R.string.d))

        val sdk = SdkInfo(context.resources.getString(R.string.c), EvtavioInstance.sdkVersion)

        val os = OsInfo(context.resources.getString(R.string.c), EvtavioInstance.deviceAndroidVersion)

        val advertisingId =
            if (EvtavioInstance.advertising_id.isNotEmpty()) AdvertisingId(
                "gaid",
                EvtavioInstance.advertising_id
            ) else null

        var volume = 0f

        // Skips the volume read for a destroyed Activity. Any failure leaves volume at 0.
        if (context !is Activity || !context.isDestroyed) {
            try {
                volume = EvtavioInstance.getDeviceVolume(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val device = DeviceInfo(
            EvtavioInstance.deviceID,
            os,
            EvtavioInstance.deviceType,
            advertisingId,
            EvtavioInstance.language,
            volume
        )
        return SessionRequest(app, sdk, device)
    }

    /**
     * debug logging hook, left empty
     *
     * @param tag key to identify logs belong to Evtavio SDK
     * @param value message to log
     */
    fun logDebug(tag: String, value: String) {

    }

    /**
     * @param currentPosition pass current position of the onVideo track in real time
     * @param contentDuration duration of the actual content
     * @param placement type of ads
     */
    fun updateProgress(currentPosition: Long?, contentDuration: Long, placement: AdPlacement) {
        currentPosition?.let {
            val time = remainingTime(currentPosition, contentDuration)

            if (placement == AdPlacement.SKIPPABLE) {

                val skipDelay = contentDuration - AdEvents.viewableDurationMs
                // time - skipDelay equals 5000 - position, so the countdown shows for the first
                // 5000 ms. After that, label 3 replaces the countdown and the progress bar.
                if (time - skipDelay > 0) {
                    updateCountdown(currentPosition, contentDuration, AdPlacement.SKIPPABLE)
                } else {
                    if (countdownLabels.isNotEmpty()) {
                        // The switch happens only while label 3 is still GONE, so later ticks
                        // leave the views alone.
                        if (countdownLabels[3].visibility == View.GONE) {
                            countdownLabels[3].visibility = View.VISIBLE
                            countdownLabels[2].visibility = View.GONE
                            progressBars[0].visibility = View.GONE
                        }
                    }
                }

            } else {
                updateCountdown(currentPosition, contentDuration, AdPlacement.REWARDED)
            }
        }
    }

    /**
     * to load Banners
     * @param imageView view the image is loaded into
     * @param context context used for loading
     * @param url image url to load
     * @param banner banner image view
     */
    fun downloadPhoto(imageView: ImageView, context: Context, url: String, banner: ShapeableImageView?) {
        // Returns before starting a load for a destroyed Activity.
        if (context is Activity) {
            if (context.isDestroyed) {
                return
            }
        }
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                // returning true marks a failed load as handled
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return true
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            .into(imageView)
        // banner_view is sent regardless of whether the image load succeeds.
        CoroutineScope(Dispatchers.Main).launch {
            AdPlayer.sendEvent("banner_view")
        }
    }

    /**
     * to get Evtavio SharedPreferences
     * @param context application context of every class
     */
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("EVTAVIO_PREFERENCES", Context.MODE_PRIVATE)
    }

    // to get Current SessionID
    fun getSessionId(context: Context): String? {
        var sessionId: String? = defaultSessionId
        try {
            // A missing key yields the R.string.e value. Any exception falls back to
            // defaultSessionId.
            sessionId = getPreferences(context).getString("sessionID", context.getString(R.string.e))
        } catch (e: Exception) {
            return defaultSessionId
        }
        return sessionId
    }

    /**
     * to store Current SessionID
     * @param sessionID newly generated sessionid
     * @param context application context of every class
     */
    fun saveSessionId(sessionID: String?, context: Context) {
        if (context is Activity) {
            if (context.isDestroyed) {
                return
            }
        }
        try {
            val editor = getPreferences(context).edit()
            editor.putString("sessionID", sessionID)
            // commit() writes synchronously on the calling thread.
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setMaxVolume(maxVolume: Int) {
        streamMaxVolume = maxVolume
    }

    /**
     * To Adjust Device STREAM_MUSIC volume
     * @param context application context of every class
     */
    fun applyVolume(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Truncated 35% of the stored max: a max of 15 gives 5. If setMaxVolume was never called,
        // the max is 0 and the stream is set to 0.
        val setVolume = (streamMaxVolume * volumeFactor).toInt()
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0)
    }

    // to update thrshold based on the type of ad plays
    fun updateThreshold(placement: AdPlacement) {
        // SKIPPABLE uses 0.1, and every other placement uses 0.3.
        currentThreshold = if (placement == AdPlacement.SKIPPABLE) {
            skippableThreshold
        } else {
            rewardedThreshold
        }
    }
}
