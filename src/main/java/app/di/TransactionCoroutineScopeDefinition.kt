/*
 * Koin definition that resolves the SDK dispatchers plus the values qualified sdk and public_job.
 * It passes all three to the held KoinModule's transactionCoroutineScope and returns that call's
 * o0_2 result.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import tk.b2_2
import tk.l0_2
import tk.o0_2

private class TransactionCoroutineScopeDefinition(
    private val module: KoinModule,
) : (Scope, ParametersHolder) -> o0_2 {

    /**
     * The explicit types on the locals decide what each get() looks up. Together with the
     * qualifiers, they must match bindings registered under sdk and public_job, or Koin fails at
     * runtime.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): o0_2 {
        val dispatchers: ISDKDispatchers = scope.get()
        val sdkScope: l0_2 = scope.get(qualifier = StringQualifier("sdk"))
        val publicScope: b2_2 = scope.get(qualifier = StringQualifier("public_job"))
        
        // The argument order is dispatchers, then the sdk value, then the public_job value.
        return module.transactionCoroutineScope(dispatchers, sdkScope, publicScope)
    }

}
