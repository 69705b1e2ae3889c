/*
 * Produces the sendOperativeEvent ExposedFunction for Koin, passing two dependencies resolved from
 * the scope; their order follows the parameter order of sendOperativeEvent.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.sendOperativeEvent
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendOperativeEventExposedFunctionDefinition : Lambda<ExposedFunction>(2),
  (Scope, ParametersHolder) -> ExposedFunction {
  override operator fun invoke(`$this$scoped`: Scope, it: ParametersHolder): ExposedFunction = sendOperativeEvent(`$this$scoped`.get(
      null, null), `$this$scoped`.get(null, null))
}
