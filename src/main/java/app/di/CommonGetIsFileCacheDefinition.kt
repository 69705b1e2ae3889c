/*
 * Supplies a CommonGetIsFileCache to Koin from two dependencies, both resolved by type from the
 * scope, with no qualifiers.
 */
package app.di

import com.unity3d.ads.core.domain.CommonGetIsFileCache
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommonGetIsFileCacheDefinition : Lambda<CommonGetIsFileCache>(2),
  (Scope, ParametersHolder) -> CommonGetIsFileCache {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): CommonGetIsFileCache =
      CommonGetIsFileCache(`$this$single`.get(null, null), `$this$single`.get(null,
      null))
}
