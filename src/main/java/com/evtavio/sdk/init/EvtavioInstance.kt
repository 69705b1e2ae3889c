/*
 * Keeps the SDK's device and session settings as mutable fields on one process-wide object. init
 * fills them from the Context, a random UUID, the default locale and string resources, then starts
 * a session request through EvtavioPluginController. The lateinit fields apiKey, bundleId,
 * deviceID and deviceAndroidVersion throw if they are read before init has run, while the other
 * fields hold their defaults until then. Calling init again overwrites every field it sets,
 * including deviceID, which gets a new UUID.
 */
package com.evtavio.sdk.init

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.annotation.Keep
import com.evtavio.sdk.R
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import types.AdPlacement
import types.BannerSize
import types.LanguageType
import evtavio.plugin.EvtavioPlugin
import evtavio.plugin.EvtavioPluginController
import evtavio.ads.Util
import evtavio.settings.SettingsStore

@Keep
object EvtavioInstance {

    var sdkVersion: String = "1.5.0"
    var advertising_id: String = ""
    var deviceType: String = "Mobile"
    var language = "ar"
    lateinit var deviceAndroidVersion: String
    lateinit var bundleId: String
    lateinit var deviceID: String
    var adType: AdPlacement = AdPlacement.REWARDED
    var bannerType: BannerSize = BannerSize.NO_BANNER
    lateinit var apiKey: String
    var isTestAds: Boolean = false
    var NOT_FOUND: String = "NOT_FOUND"
    var languageType: LanguageType = LanguageType.KOTLIN
    var isMobile: String = "mobile"

    /**
     * Picks the tablet or mobile string according to the is_tablet boolean resource; if either
     * resource lookup throws, it returns isMobile, which is lowercase unlike the "Mobile" default
     * of deviceType.
     */
    private fun isTablet(context: Context): String {
        var tabFile = ""
        try {
            if (context.resources.getBoolean(R.bool.is_tablet)) {
                tabFile = context.resources.getString(R.string.tablet)
                return tabFile;
            } else {
                tabFile = context.resources.getString(R.string.mobile)
                return tabFile;
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return isMobile

        }
    }

    /**
     * Gives the music stream level as a fraction of its maximum, e.g. level 7 of 15 gives about
     * 0.47; since this is float division, a maximum of 0 yields NaN or infinity instead of
     * throwing.
     */
    fun getDeviceVolume(context: Context): Float {
        val audioManager: AudioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            .toFloat() / audioManager.getStreamMaxVolume(
            AudioManager.STREAM_MUSIC
        ).toFloat()
    }

    internal fun init(
        apiKey: String,
        bundleId: String,
        context: Context,
        sendAdvertisingId: Boolean,
        languageType: LanguageType
    ) {
        val evtavioPlugin = EvtavioPlugin()
        deviceID = UUID.randomUUID().toString()
        this.languageType = languageType
        SettingsStore.init(context)
        // the unmute prompt sets the music stream to a share of this maximum (Util.applyVolume)
        Util.setMaxVolume((context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        // The fallback check runs right after loadAdvertisingId returns, so it only sees a value
        // that call has already stored in advertising_id.
        if (sendAdvertisingId) {
            evtavioPlugin.loadAdvertisingId(context)
                .also {
                    // fall back to the generated device id when no advertising id is available
                    if (advertising_id == NOT_FOUND || advertising_id.isEmpty()) {
                        advertising_id = deviceID
                    }
                }
        }
        this.apiKey = apiKey
        this.bundleId = bundleId
        // Stored as text, e.g. API level 33 becomes "33".
        deviceAndroidVersion = Build.VERSION.SDK_INT.toString()
        language = Locale.getDefault().language.toString()
        deviceType = isTablet(context)
        sdkVersion = context.resources.getString(
            R.string.sdk_version
        )
        // JAVA callers get fetchSessionResponse on the calling thread. Other callers get
        // getSessionResponse inside a new IO-dispatcher scope that nothing here keeps or cancels,
        // so the launched job holds the context until it finishes.
        if (languageType == LanguageType.JAVA) {
            context.let {
                val evtavio =
                    EvtavioPluginController(it)
                evtavio.fetchSessionResponse()
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                context.let {
                    val evtavio =
                        EvtavioPluginController(it)
                    evtavio.getSessionResponse()
                }
            }

        }
    }


    internal fun setForceTestAds(testAds: Boolean) {
        isTestAds = testAds
    }

}
