/*
 * Koin definition function returning a new HandleInvocationsFromAdViewer built with no arguments;
 * neither the scope nor the parameters holder is read.
 */
package app.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InvocationsHandlerFactory : (Scope, ParametersHolder) -> HandleInvocationsFromAdViewer {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HandleInvocationsFromAdViewer {
        return HandleInvocationsFromAdViewer()
    }
}
