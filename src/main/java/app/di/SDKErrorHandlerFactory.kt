/*
 * Builds an SDKErrorHandler from four scope lookups, passed in order. The first is a k0_2 chosen
 * with c_2("io_dispatcher"), followed by an AlternativeFlowReader, a SendDiagnosticEvent and an
 * SDKMetricsSender, each found by class alone. The second invoke parameter is unused.
 */
package app.di

import bm.c_2
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2

internal object SDKErrorHandlerFactory : Lambda<SDKErrorHandler>(2),
    p_2<dm.a_2, am.a_2, SDKErrorHandler> {

    override fun invoke(scope: dm.a_2, it: am.a_2):
        SDKErrorHandler {
        // Only the first argument carries a selector. The other three lookups pass null for both
        // extra arguments.
        return SDKErrorHandler(
            (scope.e<k0_2>(
                k0_2::class,
                (c_2("io_dispatcher")),
                null
            )),
            (scope.e(
                AlternativeFlowReader::class,
                null,
                null
            )),
            (scope.e(
                SendDiagnosticEvent::class,
                null,
                null
            )),
            (scope.e(
                SDKMetricsSender::class,
                null,
                null
            ))
        )
    }
}
