/*
 * Supplies AndroidSendWebViewClientErrorDiagnostics to the container and resolves its
 * SendDiagnosticEvent dependency from the same scope on each call. The ParametersHolder argument
 * is never read.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import dm.Scope

internal object AndroidSendWebViewClientErrorDiagnosticsFactory : (Scope, ParametersHolder) -> AndroidSendWebViewClientErrorDiagnostics {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidSendWebViewClientErrorDiagnostics {
        return AndroidSendWebViewClientErrorDiagnostics(scope.get<SendDiagnosticEvent>(SendDiagnosticEvent::class, null, null))
    }
}
