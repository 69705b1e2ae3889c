/*
 * Wraps the Usercentrics consent SDK: it initialises the SDK, decides whether the consent banner
 * must be shown, and reads TCF and CMP data back out. An initialise entry point registers the
 * marketing services with mediation and builds the options. initialiseUC then initialises the SDK
 * and reports readiness, plus whether consent must be collected, through a (Boolean, Boolean)
 * callback. After that, showCMPIfNeeded waits for readiness again and either shows the first layer
 * banner or hands the stored consents to applyConsents. The getters read Usercentrics.instance, so
 * they depend on prior initialisation, and their failures are caught and only logged.
 */
package co.mellavo.crux_sdk_android.compliance.UserCentrics

import android.app.Activity
import android.content.Context

import co.mellavo.crux_sdk_android.compliance.ComplianceConstants
import co.mellavo.crux_sdk_android.utils.UtilLogger

import com.usercentrics.sdk.BannerSettings
import com.usercentrics.sdk.FirstLayerStyleSettings
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsMediation
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent

import kotlin.reflect.KFunction1

import app.consent.UsercentricsConsentUserResponse

class UserCentricBridgePlugin {
    companion object {
        /**
         * Shared by every instance through the companion object, and because it is a var it can be
         * replaced to redirect the logging of all methods.
         */
        var Log = UtilLogger()
    }

    /**
     * Reached only from showCMPIfNeeded, which passes its Activity as the Context used to build
     * the banner.
     */
    private fun collectConsent(context: Context, onUserResponse: KFunction1<UsercentricsConsentUserResponse?, Unit>)
    {
        showFirstLayer(context,onUserResponse)
    }
    /**
     * Reports through onInitialised as (ready, shouldCollectConsent); both the isReady error
     * callback and a thrown exception yield (false, false), so the second value means nothing when
     * the first is false.
     */
    private fun initialiseUC(context: Context, options: UsercentricsOptions, onInitialised: (Boolean, Boolean) -> Unit)
    {
        try {
            Usercentrics.initialize(context, options)
            Usercentrics.isReady({ status ->
                val shouldCollectConsent = status.shouldCollectConsent
                onInitialised.invoke(true, shouldCollectConsent )
            }, { error ->
                onInitialised.invoke(false, false)
                Log.error(message = "initialiseUC error : $error ", throwable = error)
            })
        }
        catch (e: Exception){
            Log.error(message = "Exception in initialiseUC : ${e.message}", throwable = e)
            onInitialised.invoke(false, false)
        }
    }

    fun getTcString() : String
    {
        var tcString : String =  ""
        try {
          // tcString is returned right after getTCFData returns, so the result holds only what
          // this callback assigned by then; on an exception the error is logged and the initial
          // value is returned.
          Usercentrics.instance.getTCFData { tcfData ->
                tcString = tcfData.tcString
            }
        }
        catch (e: Exception){
            Log.error(message = "Exception in getTcString : ${e.message}", throwable = e)
        }
        return tcString
    }

    fun getUcSettings() : Map<String, String> {
        var ucSettings : MutableMap<String, String> = mutableMapOf()
        // Entries are stored in order, so a throw keeps whatever was stored before it: if
        // getCMPData or getControllerId throws, the returned map is empty, because getCMPData runs
        // before anything is stored.
        try {
            val ucSdkSetting = Usercentrics.instance.getCMPData()
            ucSettings["controllerId"] = Usercentrics.instance.getControllerId()
            ucSettings["settingsId"] = ucSdkSetting.settings.settingsId
            ucSettings["userCountryCode"] = ucSdkSetting.userLocation.countryCode
            ucSettings["userRegionCode"] = ucSdkSetting.userLocation.regionCode
            ucSettings["variant"] = "${ucSdkSetting.activeVariant.name}"
            ucSettings["version"] = ucSdkSetting.settings.version
        }
        catch (e:Exception)
        {
            Log.error(message = "Exception in getUcSettings : ${e.message}", throwable = e)
        }
        return ucSettings

    }
    /**
     * Both initialise entry points build the same options except for ruleSetId versus settingsId,
     * and both hand MARKETING_DPS to consent mediation before initialiseUC runs.
     */
    fun initialiseWithRuleSetId(context: Context,rI : String, onInitialised: (Boolean, Boolean) -> Unit) {
        val uLog = ComplianceConstants.USERCENTRIC_LOG
        val marketing_dps = ComplianceConstants.MARKETING_DPS
        // rI goes only to ruleSetId, while settingsId is left at the options default.
        val options = UsercentricsOptions(loggerLevel = uLog, ruleSetId = rI, consentMediation = true)
        UsercentricsMediation.setMarketingServices(marketing_dps)
        initialiseUC(context, options, onInitialised)
    }
    fun initialiseWithSettingId(context: Context,sI : String, onInitialised: (Boolean, Boolean) -> Unit) {
        val uLog = ComplianceConstants.USERCENTRIC_LOG
        val marketing_dps = ComplianceConstants.MARKETING_DPS
        val options = UsercentricsOptions(settingsId = sI, loggerLevel = uLog, consentMediation = true)
        UsercentricsMediation.setMarketingServices(marketing_dps)
        initialiseUC(context, options, onInitialised)
    }
    fun setGetTCStringCallback(onTCStringResponse: KFunction1<String?, Unit>) {
        try {
            // Unlike getTcString, this delivers the TC string to onTCStringResponse whenever
            // getTCFData calls back; if reaching the instance throws, the error is logged and the
            // callback is never invoked.
            Usercentrics.instance.getTCFData { tcfData ->
                val tcString = tcfData.tcString
                onTCStringResponse(tcString)
            }
        }
        catch (e: Exception){
            Log.error(message = "Exception in setGetTCStringCallback : ${e.message}", throwable = e)
        }
    }
    fun showCMPIfNeeded(activity: Activity, onUserResponse: KFunction1<UsercentricsConsentUserResponse?, Unit>, applyConsents: (List<UsercentricsServiceConsent>) -> Unit)
    {
        try {
            // The error callback only logs, so neither onUserResponse nor applyConsents runs when
            // the SDK fails to become ready.
            Usercentrics.isReady({ status ->
                val shouldCollectConsent = status.shouldCollectConsent
                Log.debug(message = "received UserCentrics.shouldCollectConsent : $shouldCollectConsent")
                if (shouldCollectConsent) {
                    // collectConsent goes through showFirstLayer, which waits on isReady again
                    // before building the layer.
                    collectConsent(activity, onUserResponse)
                } else {
                    val consents = status.consents
                    applyConsents.invoke(consents)
                    Log.debug(message = "received consents : $consents")
                }
            }, { error ->
                Log.error(message = "showCMPIfNeeded error : $error ", throwable = error)
            })
        }
        catch (e: Exception){
            Log.error(message = "Exception in showCMPIfNeeded : ${e.message}", throwable = e)
        }
    }

    fun showFirstLayer(context: Context,onUserResponse: KFunction1<UsercentricsConsentUserResponse?, Unit>)
    {
        try {
            Usercentrics.isReady({ status ->
                val settings = BannerSettings(FirstLayerStyleSettings(showDenyAllButton = true))
                val consentLayer = UsercentricsBanner(context, settings)
                consentLayer.showFirstLayer {
                    Log.debug(message = "received userResponse  : ${it}")
                    onUserResponse(it)
                }
            }, { error ->
                Log.error(message = "showFirstLayer error : $error ", throwable = error)
            })
        }
        catch (e: Exception){
            Log.error(message = "Exception in showFirstLayer : ${e.message}", throwable = e)
        }
    }
    fun showSecondLayer(context: Context,onUserResponse: KFunction1<UsercentricsConsentUserResponse?, Unit>)
    {
        try {
            Usercentrics.isReady({ status ->
                val consentLayer = UsercentricsBanner(context)
                consentLayer.showSecondLayer {
                    Log.debug(message = "received userResponse  : ${it}")
                    onUserResponse(it)
                }
            }, { error ->
                Log.error(message = "showSecondLayer error : $error ", throwable = error)
            })
        }
        catch (e: Exception){
            Log.error(message = "Exception in showSecondLayer : ${e.message}", throwable = e)
        }
    }

}
