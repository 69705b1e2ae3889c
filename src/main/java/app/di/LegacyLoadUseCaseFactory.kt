/*
 * Builds LegacyLoadUseCase for Koin from seven dependencies resolved from the scope. Six are
 * looked up by type and one by qualifier.
 */
package app.di

import com.unity3d.ads.core.domain.LegacyLoadUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LegacyLoadUseCaseFactory : (Scope, ParametersHolder) -> LegacyLoadUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LegacyLoadUseCase {
        // mainDispatcher must come from the "main_dispatcher" definition. The other six arguments,
        // such as load and awaitInitialization, each need an unqualified definition of their type.
        return LegacyLoadUseCase(
            mainDispatcher = scope.get(named("main_dispatcher")),
            load = scope.get(),
            sendDiagnosticEvent = scope.get(),
            getInitializationState = scope.get(),
            awaitInitialization = scope.get(),
            sessionRepository = scope.get(),
            adRepository = scope.get()
        )
    }
}
