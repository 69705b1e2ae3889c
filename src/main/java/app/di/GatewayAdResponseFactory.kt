/*
 * Wires HandleGatewayAndroidAdResponse for Koin from fourteen dependencies pulled from the scope,
 * ignoring the parameters holder. Thirteen are resolved by type alone, so each of those types
 * needs a definition registered without a qualifier.
 */
package app.di

import com.unity3d.ads.core.domain.HandleGatewayAndroidAdResponse
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GatewayAdResponseFactory : (Scope, ParametersHolder) -> HandleGatewayAndroidAdResponse {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HandleGatewayAndroidAdResponse {
        // Only defaultDispatcher is looked up by qualifier, under "default_dispatcher". This is a
        // different name from the "io_dispatcher" lookup used for AndroidExecuteAdViewerRequest.
        // Named arguments keep each resolved value tied to its parameter.
        return HandleGatewayAndroidAdResponse(
            adRepository = scope.get(),
            getWebViewContainerUseCase = scope.get(),
            getWebViewBridge = scope.get(),
            defaultDispatcher = scope.get(named("default_dispatcher")),
            deviceInfoRepository = scope.get(),
            handleInvocationsFromAdViewer = scope.get(),
            sessionRepository = scope.get(),
            campaignRepository = scope.get(),
            executeAdViewerRequest = scope.get(),
            sendDiagnosticEvent = scope.get(),
            getOperativeEventApi = scope.get(),
            getLatestWebViewConfiguration = scope.get(),
            adPlayerScope = scope.get(),
            openMeasurementRepository = scope.get(),
        )
    }
}
