/*
 * Koin definition that builds the web view container use case from three dependencies resolved by
 * type and two coroutine dispatchers chosen by qualifier.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

private object AndroidGetWebViewContainerUseCaseDefinition : (Scope, ParametersHolder) -> AndroidGetWebViewContainerUseCase {

    /**
     * The string qualifiers, not the types, decide which dispatcher fills each slot, so
     * main_dispatcher must stay fourth and default_dispatcher fifth.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidGetWebViewContainerUseCase =
        AndroidGetWebViewContainerUseCase(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(StringQualifier("main_dispatcher")),
            scope.get(StringQualifier("default_dispatcher"))
        )

}
