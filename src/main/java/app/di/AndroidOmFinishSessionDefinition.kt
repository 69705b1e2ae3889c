/*
 * Supplies an AndroidOmFinishSession to Koin from two scope dependencies, each looked up only by
 * its constructor parameter type, with no qualifier.
 */
package app.di

import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidOmFinishSessionDefinition : Lambda<AndroidOmFinishSession>(2),
  (Scope, ParametersHolder) -> AndroidOmFinishSession {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      AndroidOmFinishSession = AndroidOmFinishSession(`$this$single`.get(null, null),
      `$this$single`.get(null, null))
}
