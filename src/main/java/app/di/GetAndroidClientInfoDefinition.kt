/*
 * Koin definition that builds the client info use case from two dependencies resolved by type.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidClientInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object GetAndroidClientInfoDefinition : (Scope, ParametersHolder) -> GetAndroidClientInfo {

    /**
     * The parametersHolder argument goes unused, so every dependency comes from the scope.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetAndroidClientInfo =
        GetAndroidClientInfo(
            scope.get(),
            scope.get()
        )

}
