/*
 * Koin definition that calls the markCampaignStateShown builder with two dependencies resolved by
 * type and returns the ExposedFunction it produces.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.markCampaignStateShown
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object MarkCampaignStateShownDefinition : (Scope, ParametersHolder) -> ExposedFunction {

    /**
     * The binding's type is ExposedFunction, so it is told apart from other ExposedFunction
     * bindings by how it is registered.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction =
        markCampaignStateShown(
            scope.get(),
            scope.get()
        )

}
