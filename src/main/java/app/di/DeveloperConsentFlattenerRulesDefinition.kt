/*
 * Koin definition that creates a fresh developer consent flattener rules use case with no
 * dependencies.
 */
package app.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object DeveloperConsentFlattenerRulesDefinition : (Scope, ParametersHolder) -> DeveloperConsentFlattenerRulesUseCase {

    /**
     * Neither scope nor parametersHolder is read, because the constructor takes no arguments.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DeveloperConsentFlattenerRulesUseCase =
        DeveloperConsentFlattenerRulesUseCase()

}
