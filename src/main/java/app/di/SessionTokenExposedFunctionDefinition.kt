/*
 * Supplies Koin with the ExposedFunction that getSessionToken returns when given the
 * SessionRepository resolved from the requesting scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.getSessionToken

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionTokenExposedFunctionDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        // Koin throws if no SessionRepository is reachable from this scope.
        return getSessionToken(scope.get<SessionRepository>())
    }
}
