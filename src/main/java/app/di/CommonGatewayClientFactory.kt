/*
 * Assembles a CommonGatewayClient from four dependencies, each fetched from the scope by class
 * alone with null for both extra arguments. In order, these are an HttpClient, a
 * HandleGatewayUniversalResponse, a SendDiagnosticEvent and a SessionRepository.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.services.core.network.core.HttpClient
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object CommonGatewayClientFactory : Lambda<CommonGatewayClient>(2),
    p_2<dm.a_2, am.a_2, CommonGatewayClient> {

    override fun invoke(scope: dm.a_2, it: am.a_2): CommonGatewayClient {
        // The four values are passed by position. Reordering these lookups would hand the
        // constructor mismatched types and would not compile.
        return CommonGatewayClient(
            (scope.e(
                HttpClient::class,
                null,
                null
            )),
            (scope.e(
                HandleGatewayUniversalResponse::class,
                null,
                null
            )),
            (scope.e(
                SendDiagnosticEvent::class,
                null,
                null
            )),
            (scope.e(
                SessionRepository::class,
                null,
                null
            ))
        )
    }
}
