/*
 * Creates an InitializeStateNetworkError from the ISDKDispatchers value scope.e returns, in the
 * same shape LocalConfigFileDefinition uses for its task.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal object NetworkErrorStateDefinition : (dm.a_2, am.a_2) -> InitializeStateNetworkError {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): InitializeStateNetworkError {
        return InitializeStateNetworkError(scope.e(ISDKDispatchers::class, null, null))
    }
}
