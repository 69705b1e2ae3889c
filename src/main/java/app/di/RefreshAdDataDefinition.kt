/*
 * Koin definition that calls the refreshAdData builder with two dependencies resolved by type and
 * returns the ExposedFunction it yields.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.refreshAdData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object RefreshAdDataDefinition : (Scope, ParametersHolder) -> ExposedFunction {

    /**
     * Both arguments are positional, so their order must follow the parameters of refreshAdData.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction =
        refreshAdData(
            scope.get(),
            scope.get()
        )

}
