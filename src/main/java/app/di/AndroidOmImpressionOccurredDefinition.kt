/*
 * Supplies an AndroidOmImpressionOccurred to Koin, built from two dependencies that the scope
 * resolves by the constructor's parameter types.
 */
package app.di

import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidOmImpressionOccurredDefinition : Lambda<AndroidOmImpressionOccurred>(2),
  (Scope, ParametersHolder) -> AndroidOmImpressionOccurred {
  /**
   * Neither lookup is qualified, so each argument's declared type alone selects its definition.
   */
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      AndroidOmImpressionOccurred = AndroidOmImpressionOccurred(`$this$single`.get(null, null),
      `$this$single`.get(null, null))
}
