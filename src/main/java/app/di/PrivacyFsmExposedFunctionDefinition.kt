/*
 * Produces the getPrivacyFsm ExposedFunction for Koin, giving it one dependency that the scope
 * resolves by its parameter type.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getPrivacyFsm
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrivacyFsmExposedFunctionDefinition : Lambda<ExposedFunction>(2),
  (Scope, ParametersHolder) -> ExposedFunction {
  override operator fun invoke(`$this$scoped`: Scope, it: ParametersHolder): ExposedFunction = getPrivacyFsm(`$this$scoped`.get(
      null, null))
}
