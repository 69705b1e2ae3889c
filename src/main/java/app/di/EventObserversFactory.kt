/*
 * Assembles EventObservers from three observers resolved from the Koin scope by type. The named
 * arguments bind each observer to its slot whatever the constructor's parameter order is.
 */
package app.di

import com.unity3d.ads.core.domain.events.EventObservers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EventObserversFactory : (Scope, ParametersHolder) -> EventObservers {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EventObservers {
        return EventObservers(
            operativeEventObserver = scope.get(),
            diagnosticEventObserver  = scope.get(),
            transactionEventObserver = scope.get()
        )
    }
}
