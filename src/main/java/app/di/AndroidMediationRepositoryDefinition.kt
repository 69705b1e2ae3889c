/*
 * Builds an AndroidMediationRepository for Koin around the MediationDataSource resolved from the
 * requesting scope.
 */
package app.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidMediationRepositoryDefinition : (Scope, ParametersHolder) -> AndroidMediationRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidMediationRepository {
        // The parameters holder is unused, and Koin throws if no MediationDataSource definition
        // can be found.
        return AndroidMediationRepository(
            scope.get<MediationDataSource>()
        )
    }
}
