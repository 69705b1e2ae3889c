/*
 * Provides a ByteStringDataSource by handing a qualified dependency from the scope to the held
 * KoinModule's gatewayCacheDataStore.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class GatewayCacheDataSourceDefinition(private val module: KoinModule) :
  Lambda<ByteStringDataSource>(2), (Scope, ParametersHolder) -> ByteStringDataSource
   {
  // The "gateway_cache.pb" qualifier picks one definition among several of the same type, so
  // renaming it in the registering module breaks this lookup.
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): ByteStringDataSource
      = module.gatewayCacheDataStore(`$this$single`.get(StringQualifier("gateway_cache.pb"), null))
}
