/*
 * Wraps the getPrivacy exposure as an ExposedFunction for Koin, passing it one dependency resolved
 * by type from the scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getPrivacy
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPrivacyExposedFunctionDefinition : Lambda<ExposedFunction>(2),
  (Scope, ParametersHolder) -> ExposedFunction {
  override operator fun invoke(`$this$scoped`: Scope, it: ParametersHolder): ExposedFunction =
      getPrivacy(`$this$scoped`.get(null, null))
}
