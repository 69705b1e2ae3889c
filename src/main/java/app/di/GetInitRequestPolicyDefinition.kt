/*
 * Supplies a GetInitRequestPolicy to Koin, built from one dependency resolved by its constructor
 * parameter type.
 */
package app.di

import com.unity3d.ads.core.domain.GetInitRequestPolicy
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetInitRequestPolicyDefinition : Lambda<GetInitRequestPolicy>(2),
  (Scope, ParametersHolder) -> GetInitRequestPolicy {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): GetInitRequestPolicy =
      GetInitRequestPolicy(`$this$single`.get(null, null))
}
