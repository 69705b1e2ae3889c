/*
 * Koin definition that builds the developer consent data source from two qualified dependencies.
 * Both are resolved from the given scope on each call, and the parameters holder is not used.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

private object AndroidDeveloperConsentDataSourceDefinition : (Scope, ParametersHolder) -> AndroidDeveloperConsentDataSource {

    /**
     * Arguments are positional, so the dev_consent_privacy_rules binding must come first and the
     * PUBLIC one second.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidDeveloperConsentDataSource = AndroidDeveloperConsentDataSource(
        scope.get(StringQualifier("dev_consent_privacy_rules")),
        scope.get(StringQualifier("PUBLIC"))
    )

}
