/*
 * Supplies a CommonGetInitializationState to Koin, built from a single dependency that the scope
 * resolves by the constructor's parameter type.
 */
package app.di

import com.unity3d.ads.core.domain.CommonGetInitializationState
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommonGetInitializationStateDefinition : Lambda<CommonGetInitializationState>(2),
  (Scope, ParametersHolder) -> CommonGetInitializationState {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      CommonGetInitializationState = CommonGetInitializationState(`$this$single`.get(null, null))
}
