package co.mellavo.crux_sdk_android.compliance.UserCentrics

import android.app.Activity
import android.content.Context

import co.mellavo.crux_sdk_android.compliance.ComplianceConstants
import co.mellavo.crux_sdk_android.utils.UtilLogger

import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent

import kotlin.reflect.KFunction1

import rc.h_2

import app.consent.e_2
import app.consent.j0_2
import app.consent.l0_2
import app.consent.n0_2
import app.consent.p_2

class UserCentricBridgePlugin {
    companion object {
        var Log = UtilLogger()
    }

    /**
     * Consent collection always opens the first layer; the second layer is reached only by calling
     * showSecondLayer directly.
     */
    private fun collectConsent(context: Context, onUserResponse: KFunction1<n0_2?, Unit>)
    {
        showFirstLayer(context,onUserResponse)
    }
    private fun initialiseUC(context: Context, options: UsercentricsOptions, onInitialised: (Boolean, Boolean) -> Unit)
    {
        // onInitialised gets (true, shouldCollectConsent) on success and (false, false) on either
        // the error callback or a thrown exception.
        try {
            j0_2.b(context, options)
            j0_2.c({ status ->
                val shouldCollectConsent = status.c()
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

    /**
     * tcString is set only inside the callback, so the caller gets the empty starting value if the
     * callback has not run before return or an exception is thrown.
     */
    fun getTcString() : String
    {
        var tcString : String =  ""
        try {
          j0_2.a().i { tcfData ->
                tcString = tcfData.g()
            }
        }
        catch (e: Exception){
            Log.error(message = "Exception in getTcString : ${e.message}", throwable = e)
        }
        return tcString
    }

    fun getUcSettings() : Map<String, String> {
        var ucSettings : MutableMap<String, String> = mutableMapOf()
        // On an exception, entries written before the failing lookup stay in the map, so callers
        // can receive a partial map rather than an empty one.
        try {
            val ucSdkSetting = j0_2.a().f()
            ucSettings["controllerId"] = j0_2.a().h()
            ucSettings["settingsId"] = ucSdkSetting.b().z()
            ucSettings["userCountryCode"] = ucSdkSetting.c().a()
            ucSettings["userRegionCode"] = ucSdkSetting.c().b()
            ucSettings["variant"] = "${ucSdkSetting.a().name}"
            ucSettings["version"] = ucSdkSetting.b().E()
        }
        catch (e:Exception)
        {
            Log.error(message = "Exception in getUcSettings : ${e.message}", throwable = e)
        }
        return ucSettings

    }
    /**
     * Both initialise entry points build the same options except for ruleSetId versus settingsId,
     * and both pass MARKETING_DPS to h_2.a.h before initialiseUC runs.
     */
    fun initialiseWithRuleSetId(context: Context,rI : String, onInitialised: (Boolean, Boolean) -> Unit) {
        val uLog = ComplianceConstants.USERCENTRIC_LOG
        val marketing_dps = ComplianceConstants.MARKETING_DPS
        val options = UsercentricsOptions(loggerLevel = uLog, ruleSetId = rI, consentMediation = true)
        h_2.a.h(marketing_dps)
        initialiseUC(context, options, onInitialised)
    }
    fun initialiseWithSettingId(context: Context,sI : String, onInitialised: (Boolean, Boolean) -> Unit) {
        val uLog = ComplianceConstants.USERCENTRIC_LOG
        val marketing_dps = ComplianceConstants.MARKETING_DPS
        val options = UsercentricsOptions(settingsId = sI, loggerLevel = uLog, consentMediation = true)
        h_2.a.h(marketing_dps)
        initialiseUC(context, options, onInitialised)
    }
    fun setGetTCStringCallback(onTCStringResponse: KFunction1<String?, Unit>) {
        try {
            j0_2.a().i { tcfData ->
                val tcString = tcfData.g()
                onTCStringResponse(tcString)
            }
        }
        catch (e: Exception){
            Log.error(message = "Exception in setGetTCStringCallback : ${e.message}", throwable = e)
        }
    }
    /**
     * On the error path neither onUserResponse nor applyConsents is invoked; the failure is only
     * logged.
     */
    fun showCMPIfNeeded(activity: Activity, onUserResponse: KFunction1<n0_2?, Unit>, applyConsents: (List<UsercentricsServiceConsent>) -> Unit)
    {
        try {
            j0_2.c({ status ->
                val shouldCollectConsent = status.c()
                Log.debug(message = "received UserCentrics.shouldCollectConsent : $shouldCollectConsent")
                if (shouldCollectConsent) {
                    // collectConsent goes through showFirstLayer, which waits on j0_2.c again
                    // before building the layer.
                    collectConsent(activity, onUserResponse)
                } else {
                    val consents = status.b()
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

    fun showFirstLayer(context: Context,onUserResponse: KFunction1<n0_2?, Unit>)
    {
        try {
            j0_2.c({ status ->
                val settings: e_2 = e_2(p_2(showDenyAllButton = true))
                val consentLayer = l0_2(context, settings)
                consentLayer.l {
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
    fun showSecondLayer(context: Context,onUserResponse: KFunction1<n0_2?, Unit>)
    {
        try {
            j0_2.c({ status ->
                val consentLayer = l0_2(context)
                consentLayer.m {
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
