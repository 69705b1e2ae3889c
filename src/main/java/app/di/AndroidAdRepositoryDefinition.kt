/*
 * Builds an AndroidAdRepository for a Koin definition; it reads nothing from the scope, so each
 * call constructs a new instance with no dependencies.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidAdRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidAdRepositoryDefinition : Lambda<AndroidAdRepository>(2),
  (Scope, ParametersHolder) -> AndroidAdRepository {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): AndroidAdRepository =
      AndroidAdRepository()
}
