/*
 * Supplies an InitializeStateReset to Koin, built from one dependency resolved by type from the
 * scope.
 */
package app.di

import com.unity3d.services.core.domain.task.InitializeStateReset
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitializeStateResetDefinition : Lambda<InitializeStateReset>(2),
  (Scope, ParametersHolder) -> InitializeStateReset {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): InitializeStateReset =
      InitializeStateReset(`$this$single`.get(null, null))
}
