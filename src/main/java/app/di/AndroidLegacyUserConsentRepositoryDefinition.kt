/*
 * Builds the AndroidLegacyUserConsentRepository for Koin on top of the LegacyUserConsentDataSource
 * found in the requesting scope.
 */
package app.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidLegacyUserConsentRepositoryDefinition : (Scope, ParametersHolder) -> AndroidLegacyUserConsentRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidLegacyUserConsentRepository {
        // The data source is resolved on each call, so Koin throws here if no
        // LegacyUserConsentDataSource definition is visible to this scope.
        return AndroidLegacyUserConsentRepository(
            scope.get<LegacyUserConsentDataSource>()
        )
    }
}
