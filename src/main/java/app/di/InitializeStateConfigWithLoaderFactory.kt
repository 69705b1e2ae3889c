/*
 * Constructs InitializeStateConfigWithLoader from four lookups in the scope, none with a
 * qualifier, taken in constructor order: dispatchers, InitializeStateNetworkError, TokenStorage
 * and SDKMetricsSender. If any of the four is missing from the container, resolution fails.
 * InitializeStateConfigFactory consumes this type.
 */
package app.di

import am.ParametersHolder
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import dm.Scope

internal object InitializeStateConfigWithLoaderFactory : (Scope, ParametersHolder) -> InitializeStateConfigWithLoader {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeStateConfigWithLoader {
        return InitializeStateConfigWithLoader(scope.get(ISDKDispatchers::class, null, null), scope.get(InitializeStateNetworkError::class, null, null), scope.get(TokenStorage::class, null, null), scope.get(SDKMetricsSender::class, null, null))
    }
}
