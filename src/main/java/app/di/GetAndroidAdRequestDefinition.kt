/*
 * Koin definition that builds the ad request use case from five dependencies resolved by type.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidAdRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object GetAndroidAdRequestDefinition : (Scope, ParametersHolder) -> GetAndroidAdRequest {

    /**
     * Each argument is positional and matched to a binding only by the type its constructor
     * parameter declares.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetAndroidAdRequest =
        GetAndroidAdRequest(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )

}
