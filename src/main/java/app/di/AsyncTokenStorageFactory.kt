/*
 * Produces the AsyncTokenStorage by delegating to the asyncTokenStorage method of the KoinModule
 * held since construction. It feeds that method the InMemoryTokenStorage and SDKMetricsSender,
 * both resolved without a qualifier from the calling scope.
 */
package app.di

import am.ParametersHolder
import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import dm.Scope

internal class AsyncTokenStorageFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> AsyncTokenStorage {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AsyncTokenStorage {
        return module.asyncTokenStorage(scope.get<InMemoryTokenStorage>(InMemoryTokenStorage::class, null, null), scope.get<SDKMetricsSender>(SDKMetricsSender::class, null, null))
    }
}
