/*
 * Returns the CoroutineScope made by the KoinModule's initCoroutineScope. In argument order it
 * passes the dispatchers, the SdkCoroutineScope qualified "sdk" and the Job qualified
 * "public_job", all resolved from the current scope.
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

internal class InitCoroutineScopeFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineScope {
        return module.initCoroutineScope(scope.get(ISDKDispatchers::class, null, null), scope.get(SdkCoroutineScope::class, Qualifier("sdk"), null), scope.get(Job::class, Qualifier("public_job"), null))
    }
}
