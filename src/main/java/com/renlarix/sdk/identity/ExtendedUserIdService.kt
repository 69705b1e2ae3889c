/*
 * Gathers user identifiers from several providers and from a generic external-id store, and
 * exposes them as HTTP parameters. Initialization builds the provider list, applies direct id
 * values that were set before it ran, registers for foreground/background events and sends
 * providers an immediate SDK_INIT signal. Later state-change signals are pooled in a shared set
 * and sent to every provider in one debounced call on the handler. Provider id changes go to the
 * targeting listener when one is set.
 */
package com.renlarix.sdk.identity

import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.renlarix.sdk.AppLifecycleHelper
import com.renlarix.sdk.RenlaRixTargetingData
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.Utils
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import com.renlarix.sdk.identity.impl.FabrickProvider
import com.renlarix.sdk.identity.impl.LiveRampIdProvider
import com.renlarix.sdk.service.RenlaRixService
import kotlin.reflect.KClass

internal object ExtendedUserIdService : RenlaRixService() {
    val handler: Handler = Utils.getHandler()
    private var initialized = false
    private val providers = mutableListOf<ExtendedUserIdProvider>()
    /**
     * Always uses the log-and-ignore branch, so a provider failure is logged and never thrown out
     * of the handler callback.
     */
    private val sdkStateChangedDebouceTask = Runnable {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            callSdkStateChangedOnProviders()
        } catch (e: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }

    // Direct user id values set before initialization, keyed by provider class
    private val awaitingDirectUserIdsMap = mutableMapOf<KClass<*>, String>()
    private val awaitingUpdateSignals = mutableSetOf<IdentifierUpdateSignal>()
    @VisibleForTesting
    internal val genericEidService = GenericEidService()

    private fun applyAwaitingDirectUserIdValues() {
        for (provider in providers) {
            // Looks up by the provider's exact runtime class, whereas getProviderByClass also
            // matches subclasses via isInstance.
            val awaitingDirectUserIdValue = awaitingDirectUserIdsMap[provider::class] ?: continue
            provider.setDirectUserIdValue(awaitingDirectUserIdValue)
        }
    }

    private val activityLifecycleObserver = object : AppLifecycleHelper.ActivityLifecycleObserver() {
        override fun onApplicationInBackground() {
            for (provider in providers) {
                // Only providers implementing ApplicationLifecycle get these events; the others
                // are skipped.
                if (provider is ApplicationLifecycle) {
                    provider.onApplicationInBackground()
                }
            }
        }

        override fun onApplicationInForeground() {
            for (provider in providers) {
                if (provider is ApplicationLifecycle) {
                    provider.onApplicationInForeground()
                }
            }
        }
    }

    override fun initServiceImpl(completeAction: (RenlaRixService, Boolean) -> Unit) {
        if (initialized) {
            completeAction(this, true)
            return
        }
        // Set before any work is done, so a repeated call completes at once with success instead
        // of adding the providers a second time.
        initialized = true

        genericEidService.initialize()

        // Initialize providers
        val globalContext = AppLifecycleHelper.getGlobalContext()
        providers.add(LiveRampIdProvider(globalContext, ::onProviderIdentifierUpdated, "YOUR_LIVERAMP_APP_ID"))
        providers.add(FabrickProvider(globalContext, ::onProviderIdentifierUpdated, "YOUR_FABRICK_APP_ID"))
        // Must run after both providers are added, or the queued values would have nothing to
        // match.
        applyAwaitingDirectUserIdValues()

        AppLifecycleHelper.addActivityLifecycleObserver(activityLifecycleObserver)
        // Not debounced, so providers get SDK_INIT synchronously before completeAction reports
        // success.
        handleSdkStateChanged(setOf(IdentifierUpdateSignal.SDK_INIT), mustDebounce = false)

        completeAction(this, true)
    }

    override fun resetImpl() {
        initialized = false
        providers.clear()
        awaitingDirectUserIdsMap.clear()
        awaitingUpdateSignals.clear()
        genericEidService.clear()
    }

    private fun callSdkStateChangedOnProviders() {
        for (provider in providers) {
            provider.handleSdkStateChanged(awaitingUpdateSignals)
        }
        // Cleared only after every provider was called, so each one sees the full pooled set for
        // this round.
        awaitingUpdateSignals.clear()
    }

    private fun <T : ExtendedUserIdProvider> getProviderByClass(clazz: KClass<T>): ExtendedUserIdProvider? {
        return providers.find { clazz.isInstance(it) }
    }

    // Set Direct (user) ID values
    fun <T : ExtendedUserIdProvider> setDirectUserIdValue(value: String, providerClass: KClass<T>): Unit? {
        val sanitizedValue = value.trim()
        if (initialized) {
            val providerToUpdate = getProviderByClass(providerClass)
            return providerToUpdate?.setDirectUserIdValue(sanitizedValue)
        } else {
            awaitingDirectUserIdsMap[providerClass] = sanitizedValue
            return Unit
        }
    }

    // Get Direct (user) ID values
    fun <T : ExtendedUserIdProvider> getUserIdValueOrNull(
        providerClass: KClass<T>
    ): String? {
        val providerToRead = getProviderByClass(providerClass)
        return providerToRead?.userIdValueOrNull
    }

    // Generic eid API
    internal fun setGenericEidValue(partner: String, value: String?) = genericEidService.setEidValue(partner, value)
    internal fun getGenericEidId(partner: String): String? = genericEidService.getEidId(partner)
    @JvmStatic
    fun getIdsAsHttpParams(): Map<String, String> {
        // LinkedHashMap keeps insertion order; generic eid entries are added last, so they replace
        // any provider entry with the same key.
        val outputMap: MutableMap<String, String> = LinkedHashMap()
        outputMap.putAll(toHttpParams(providers.filterWithEnabledVendors()))
        outputMap.putAll(genericEidService.getAllUrlEncodedEidValues())

        return outputMap
    }

    // Getting notified of ID changes
    private fun onProviderIdentifierUpdated(provider: ExtendedUserIdProvider): Unit? =
        RenlaRixTargetingData.userIdListener?.onChanged(
            provider.userIdValueOrNull,
            provider.providerType,
            provider.mode == ExtendedUserIdProviderMode.MANAGED
        )

    // SDK state change notifications, debounced before reaching the providers
    @JvmStatic
    fun handleSdkStateChanged(signal: IdentifierUpdateSignal) {
        handleSdkStateChanged(setOf(signal))
    }

    @JvmStatic
    fun handleSdkStateChanged(signals: Set<IdentifierUpdateSignal>) {
        handleSdkStateChanged(signals, true)
    }

    private fun handleSdkStateChanged(signals: Set<IdentifierUpdateSignal>, mustDebounce: Boolean = true) {
        // Cancelling first restarts the 100 ms window on each call. For example, signals arriving
        // at 0, 50 and 120 ms reach providers once, at 220 ms, as one set holding all three.
        handler.removeCallbacks(sdkStateChangedDebouceTask)
        awaitingUpdateSignals.addAll(signals)

        if (mustDebounce) {
            handler.postDelayed(sdkStateChangedDebouceTask, 100)
        } else {
            // Runs synchronously on the caller's thread, so it flushes the pooled signals as well
            // as the new ones.
            sdkStateChangedDebouceTask.run()
        }
    }
}
