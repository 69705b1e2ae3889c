/*
 * Consent flow for the host: initialiseCallbacks registers the receiver, init stores the rule set
 * id, initialiseCMP starts the bridge with it, and the show methods display the consent layers.
 * Every result goes through the nullable callbacks, so any result arriving before
 * initialiseCallbacks is dropped. User answers and applied consents are not sent at once: each
 * first waits for the bridge's TC string, then goes out together with it and the current settings.
 */
package co.mellavo.crux_sdk_android.compliance

import android.app.Activity
import android.content.Context
import co.mellavo.crux_sdk_android.compliance.UserCentrics.UserCentricBridgePlugin
import co.mellavo.crux_sdk_android.compliance.models.ApplyConsentsResponse
import co.mellavo.crux_sdk_android.compliance.models.GetTCStringResponse
import co.mellavo.crux_sdk_android.compliance.models.InitialiseCompleteResponse
import co.mellavo.crux_sdk_android.compliance.models.OnUserResponseResponse
import app.consent.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsServiceConsent
import `in`.mellavo.crux.compliance.ComplianceCallbacks

/**
 * The consent entry point of the crux SDK: drives UserCentricBridgePlugin and hands its results, as the
 * compliance models, to the registered callbacks. The game's name is the Usercentrics rule set id.
 */
class CompliancePlugin {
    private val bridge = UserCentricBridgePlugin()
    private var callbacks: ComplianceCallbacks? = null
    private var ruleSetId = ""

    fun initialiseCallbacks(callbacks: ComplianceCallbacks) {
        this.callbacks = callbacks
    }

    /**
     * Only the rule set id is kept; context is unused and uuid only reaches the debug log.
     */
    fun init(context: Context?, gameName: String, uuid: String) {
        this.ruleSetId = gameName
        UserCentricBridgePlugin.Log.debug(message = "init $gameName for $uuid")
    }

    fun initialiseCMP(context: Context) {
        // The completion callback adds the bridge's settings, as read at that moment, to its
        // status and consent flag.
        bridge.initialiseWithRuleSetId(context, ruleSetId) { status, shouldCollectConsent ->
            callbacks?.onInitialiseComplete(InitialiseCompleteResponse(bridge.getUcSettings(), status, shouldCollectConsent))
        }
    }

    fun showCMPFirstLayer(activity: Activity) = bridge.showFirstLayer(activity, ::onUserResponse)

    fun showCMPSecondLayer(activity: Activity) = bridge.showSecondLayer(activity, ::onUserResponse)

    fun showCMPIfNeeded(activity: Activity) = bridge.showCMPIfNeeded(activity, ::onUserResponse, ::applyConsents)

    /**
     * The TC string answer goes to onTCString, which packs it with the current settings.
     */
    fun getTCStringInCallback() = bridge.setGetTCStringCallback(::onTCString)

    /** The TC string arrives through the SDK's callback, so each answer is sent once it is there. */
    private fun onUserResponse(response: UsercentricsConsentUserResponse?) {
        fun send(tcString: String?) {
            // A null TC string is sent as an empty one, so the response always carries a string.
            callbacks?.onUserResponse(OnUserResponseResponse(tcString ?: "", bridge.getUcSettings(), response))
        }
        bridge.setGetTCStringCallback(::send)
    }

    private fun applyConsents(consents: List<UsercentricsServiceConsent>) {
        fun send(tcString: String?) {
            callbacks?.onApplyConsents(ApplyConsentsResponse(tcString ?: "", bridge.getUcSettings(), consents))
        }
        bridge.setGetTCStringCallback(::send)
    }

    private fun onTCString(tcString: String?) {
        callbacks?.onTCString(GetTCStringResponse(bridge.getUcSettings(), tcString ?: ""))
    }
}
