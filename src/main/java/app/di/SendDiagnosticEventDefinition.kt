/*
 * Builds AndroidSendDiagnosticEvent from the scope.e results for DiagnosticEventRepository::class
 * and then GetDiagnosticEventRequest::class. Unlike RefreshDefinition, neither request carries a
 * c_2 value.
 */
package app.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal object SendDiagnosticEventDefinition : (dm.a_2, am.a_2) -> AndroidSendDiagnosticEvent {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): AndroidSendDiagnosticEvent {
        return AndroidSendDiagnosticEvent(scope.e(DiagnosticEventRepository::class, null, null), scope.e(GetDiagnosticEventRequest::class, null, null))
    }
}
