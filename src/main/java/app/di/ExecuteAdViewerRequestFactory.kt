/*
 * Builds AndroidExecuteAdViewerRequest from an HTTP client resolved by type and a dispatcher
 * resolved by qualifier; the parameters holder is unused.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ExecuteAdViewerRequestFactory : (Scope, ParametersHolder) -> AndroidExecuteAdViewerRequest {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidExecuteAdViewerRequest {
        // The defaultDispatcher slot receives the dispatcher registered as "io_dispatcher", not
        // "default_dispatcher", so that registration name must match exactly or the lookup fails.
        return AndroidExecuteAdViewerRequest(
            defaultDispatcher = scope.get(named("io_dispatcher")),
            httpClient = scope.get()
        )
    }
}
