/*
 * Assembles a TriggerAndroidInitializationCompletedRequest from four scope lookups: a
 * GetInitializationCompletedRequest, a GetRequestPolicy chosen with c_2("init_req"), a
 * GatewayClient and a SendDiagnosticEvent. The GatewayClient is requested by its interface type
 * rather than as CommonGatewayClient, so whatever is registered for GatewayClient decides which
 * client is used.
 */
package app.di

import bm.c_2
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerAndroidInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object TriggerAndroidInitializationCompletedRequestFactory :
    Lambda<TriggerAndroidInitializationCompletedRequest>(2),
    p_2<dm.a_2, am.a_2, TriggerAndroidInitializationCompletedRequest> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        TriggerAndroidInitializationCompletedRequest {
        return TriggerAndroidInitializationCompletedRequest(
            (scope.e(
                GetInitializationCompletedRequest::class,
                null,
                null
            )),
            (scope.e(
                GetRequestPolicy::class,
                (c_2("init_req")),
                null
            )),
            (scope.e(
                GatewayClient::class,
                null,
                null
            )),
            (scope.e(
                SendDiagnosticEvent::class,
                null,
                null
            ))
        )
    }
}
