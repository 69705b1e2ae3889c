/*
 * Supplies the writeStorage ExposedFunction to Koin; unlike the other exposure definitions shown,
 * it takes nothing from the scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.writeStorage
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WriteStorageExposedFunctionDefinition : Lambda<ExposedFunction>(2),
  (Scope, ParametersHolder) -> ExposedFunction {
  override operator fun invoke(`$this$scoped`: Scope, it: ParametersHolder): ExposedFunction =
      writeStorage()
}
