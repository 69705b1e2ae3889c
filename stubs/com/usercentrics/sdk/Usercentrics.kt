// Stand-in for the Usercentrics consent SDK (a consent service, not rebuilt): only what the crux bridge calls.
// It keeps the user's decision in memory, answers isReady from it, shows no UI (a layer answers at once with
// `nextInteraction`, "accept all" unless a test says otherwise) and builds the TC string from the decision.
package com.usercentrics.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.consent.UserInteraction
import app.consent.UsercentricsConsentUserResponse

enum class UsercentricsLoggerLevel { NONE, ERROR, WARNING, DEBUG }

data class UsercentricsOptions(
    var settingsId: String = "",
    var ruleSetId: String = "",
    var loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE,
    var consentMediation: Boolean = false
)

data class UsercentricsServiceConsent(
    val templateId: String,
    val status: Boolean,
    val dataProcessor: String,
    val version: String,
    val isEssential: Boolean
)

class UsercentricsReadyStatus(val shouldCollectConsent: Boolean, val consents: List<UsercentricsServiceConsent>)

class TCFData(val tcString: String)

class UsercentricsSettings(val settingsId: String, val version: String)

class UsercentricsLocation(val countryCode: String, val regionCode: String)

enum class UsercentricsVariant { DEFAULT, GDPR, CCPA, TCF }

class UsercentricsCMPData(val settings: UsercentricsSettings, val userLocation: UsercentricsLocation, val activeVariant: UsercentricsVariant)

class FirstLayerStyleSettings(val showDenyAllButton: Boolean = false)

class BannerSettings(val firstLayerStyleSettings: FirstLayerStyleSettings? = null)

/** The marketing data-processing services that consent mediation covers (their template ids). */
object UsercentricsMediation {
    internal var services: List<String> = emptyList()

    @JvmStatic
    fun setMarketingServices(templateIds: List<String>) {
        services = templateIds
    }
}

object Usercentrics {
    internal val main = Handler(Looper.getMainLooper())
    internal var options: UsercentricsOptions? = null
    internal var decided: Boolean? = null

    /** What the next consent layer answers, as the user's interaction (set by tests). */
    @JvmStatic
    var nextInteraction: UserInteraction = UserInteraction.ACCEPT_ALL

    @JvmStatic
    val instance = UsercentricsSDK()

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        this.options = options
    }

    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (Throwable) -> Unit) {
        main.post {
            if (options == null) onFailure(IllegalStateException("Usercentrics is not initialized"))
            else onSuccess(UsercentricsReadyStatus(decided == null, instance.consents()))
        }
    }
}

class UsercentricsSDK internal constructor() {
    /** The data arrives later, on the main thread, as the SDK delivers it. */
    fun getTCFData(callback: (TCFData) -> Unit) {
        Usercentrics.main.post {
            val decided = Usercentrics.decided ?: return@post callback(TCFData(""))
            // One letter per service: 1 consented, 0 refused, after the settings id.
            val bits = consents().joinToString("") { if (it.status) "1" else "0" }
            callback(TCFData("${settingsId()}.${if (decided) "A" else "D"}.$bits"))
        }
    }

    fun getCMPData(): UsercentricsCMPData = UsercentricsCMPData(
        UsercentricsSettings(settingsId(), "1"),
        UsercentricsLocation(java.util.Locale.getDefault().country, ""),
        UsercentricsVariant.GDPR
    )

    fun getControllerId(): String = "controller-" + settingsId()

    internal fun consents(): List<UsercentricsServiceConsent> = UsercentricsMediation.services.map {
        UsercentricsServiceConsent(it, Usercentrics.decided == true, it, "1", false)
    }

    private fun settingsId(): String = Usercentrics.options?.let { it.settingsId.ifEmpty { it.ruleSetId } } ?: ""
}

class UsercentricsBanner(private val context: Context, private val settings: BannerSettings? = null) {
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = answer(callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = answer(callback)

    private fun answer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val interaction = Usercentrics.nextInteraction
        if (interaction != UserInteraction.NO_INTERACTION) Usercentrics.decided = interaction != UserInteraction.DENY_ALL
        callback(UsercentricsConsentUserResponse(interaction, Usercentrics.instance.consents(), Usercentrics.instance.getControllerId()))
    }
}
