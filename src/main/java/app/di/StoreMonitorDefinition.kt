/*
 * Supplies a StoreMonitor to Koin, built from one dependency resolved by type from the scope.
 */
package app.di

import com.unity3d.services.store.StoreMonitor
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoreMonitorDefinition : Lambda<StoreMonitor>(2), (Scope, ParametersHolder) ->
    StoreMonitor {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): StoreMonitor =
      StoreMonitor(`$this$single`.get(null, null))
}
