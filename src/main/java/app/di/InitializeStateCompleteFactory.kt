/*
 * Creates an InitializeStateComplete and gives it the ISDKDispatchers resolved from the scope. The
 * parameters argument is ignored.
 */
package app.di

import am.ParametersHolder
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete
import dm.Scope

internal object InitializeStateCompleteFactory : (Scope, ParametersHolder) -> InitializeStateComplete {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeStateComplete {
        return InitializeStateComplete(scope.get(ISDKDispatchers::class, null, null))
    }
}
