/*
 * Delegates creation of the load CoroutineScope to the KoinModule given at construction, passing
 * it the SDK dispatchers plus two named values from the scope.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineScope

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class LoadCoroutineScopeDefinition(private val koinModule: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CoroutineScope {
        // The "sdk" and "public_job" arguments have no explicit type, so Kotlin infers them from
        // loadCoroutineScope's parameters and Koin picks the instances bound under those names.
        return koinModule.loadCoroutineScope(
            scope.get<ISDKDispatchers>(),
            scope.get(named("sdk")),
            scope.get(named("public_job"))
        )
    }
}
