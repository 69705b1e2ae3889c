/*
 * Supplies an AndroidCacheRepository to Koin from four dependencies resolved in the scope, three
 * of them picked by a string qualifier.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidCacheRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object AndroidCacheRepositoryDefinition : Lambda<AndroidCacheRepository>(2),
  (Scope, ParametersHolder) -> AndroidCacheRepository {
  /**
   * Argument order matters: the lookups qualified "io_dispatcher", "local" and "remote" fill the
   * first three constructor slots, and the last slot is resolved by type alone.
   */
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): AndroidCacheRepository
      = AndroidCacheRepository(`$this$single`.get(StringQualifier("io_dispatcher"), null),
      `$this$single`.get(StringQualifier("local"), null), `$this$single`.get(StringQualifier("remote"), null),
      `$this$single`.get(null, null))
}
