/*
 * Builds InitializeStateConfig from the ISDKDispatchers and the InitializeStateConfigWithLoader in
 * the scope. Resolving it therefore also needs an InitializeStateConfigWithLoader binding to be
 * present in the container.
 */
package app.di

import am.ParametersHolder
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import dm.Scope

internal object InitializeStateConfigFactory : (Scope, ParametersHolder) -> InitializeStateConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeStateConfig {
        return InitializeStateConfig(scope.get(ISDKDispatchers::class, null, null), scope.get(InitializeStateConfigWithLoader::class, null, null))
    }
}
