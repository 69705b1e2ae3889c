/*
 * Koin factory for AndroidDiagnosticEventRepository that needs no injected dependencies, so it
 * builds a new repository on each call without touching the scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidDiagnosticEventRepositoryDefinition : (Scope, ParametersHolder) -> AndroidDiagnosticEventRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidDiagnosticEventRepository {
        return AndroidDiagnosticEventRepository()
    }
}
