/*
 * Builds HandleAndroidGatewayInitializationResponse for Koin from a transaction event manager, an
 * initialization-completed trigger, the session repository and a value bound under "init_scope".
 */
package app.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HandleAndroidGatewayInitializationResponseDefinition : (Scope, ParametersHolder) -> HandleAndroidGatewayInitializationResponse {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HandleAndroidGatewayInitializationResponse {
        // The last argument has no explicit type, so Kotlin infers it from the constructor
        // parameter and Koin returns the instance bound under "init_scope" for that type.
        return HandleAndroidGatewayInitializationResponse(
            scope.get<TransactionEventManager>(),
            scope.get<TriggerInitializationCompletedRequest>(),
            scope.get<SessionRepository>(),
            scope.get(named("init_scope"))
        )
    }
}
