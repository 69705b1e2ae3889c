/*
 * Creates a GetDiagnosticEventRequest for the container and injects the GetSharedDataTimestamps
 * instance resolved without a qualifier from the scope. The call parameters are not consulted.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import dm.Scope

internal object GetDiagnosticEventRequestFactory : (Scope, ParametersHolder) -> GetDiagnosticEventRequest {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetDiagnosticEventRequest {
        return GetDiagnosticEventRequest(scope.get<GetSharedDataTimestamps>(GetSharedDataTimestamps::class, null, null))
    }
}
