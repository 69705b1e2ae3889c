/*
 * Takes the same three inputs as InitCoroutineScopeFactory but delegates to the KoinModule's
 * getTokenCoroutineScope. Those inputs are the dispatchers, the "sdk" SdkCoroutineScope and the
 * "public_job" Job, each resolved from the current scope.
 */
package app.di

import am.ParametersHolder
import bm.Qualifier
import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import dm.Scope
import tk.CoroutineScope
import tk.Job
import tk.SdkCoroutineScope

internal class TokenCoroutineScopeFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineScope {
        return module.getTokenCoroutineScope(scope.get(ISDKDispatchers::class, null, null), scope.get(SdkCoroutineScope::class, Qualifier("sdk"), null), scope.get(Job::class, Qualifier("public_job"), null))
    }
}
