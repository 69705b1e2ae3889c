/*
 * Builds an AlternativeFlowReader for Koin from two dependencies resolved out of the requesting
 * scope, and ignores the parameters holder.
 */
package app.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlternativeFlowReaderDefinition : (Scope, ParametersHolder) -> AlternativeFlowReader {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlternativeFlowReader {
        // Arguments are positional: the ConfigurationReader comes first, then the
        // SessionRepository, and a missing definition for either makes Koin throw.
        return AlternativeFlowReader(
            scope.get<ConfigurationReader>(),
            scope.get<SessionRepository>()
        )
    }
}
