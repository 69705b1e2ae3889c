/*
 * Supplies GetAndroidTransactionData to Koin, handing its constructor one dependency resolved from
 * the scope by type; the parameters holder is not used.
 */
package app.di

import com.unity3d.ads.core.domain.events.GetAndroidTransactionData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TransactionDataFactory : (Scope, ParametersHolder) -> GetAndroidTransactionData {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidTransactionData {
        return GetAndroidTransactionData(scope.get())
    }
}
