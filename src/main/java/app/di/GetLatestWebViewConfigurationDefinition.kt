/*
 * Supplies a GetLatestWebViewConfiguration to Koin, built from one dependency that the scope
 * resolves by the constructor's parameter type, with no qualifier.
 */
package app.di

import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLatestWebViewConfigurationDefinition : Lambda<GetLatestWebViewConfiguration>(2),
  (Scope, ParametersHolder) -> GetLatestWebViewConfiguration {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      GetLatestWebViewConfiguration = GetLatestWebViewConfiguration(`$this$single`.get(null, null))
}
