/*
 * Koin definition that creates a fresh legacy user consent flattener rules use case with no
 * dependencies.
 */
package app.di

import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object LegacyUserConsentFlattenerRulesDefinition : (Scope, ParametersHolder) -> LegacyUserConsentFlattenerRulesUseCase {

    /**
     * Neither scope nor parametersHolder is read, because the constructor takes no arguments.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LegacyUserConsentFlattenerRulesUseCase =
        LegacyUserConsentFlattenerRulesUseCase()

}
