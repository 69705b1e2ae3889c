/*
 * Provides the DataStore of ByteStringStore for the gateway through the held KoinModule, resolving
 * two dependencies from the scope.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class GatewayDataStoreDefinition(private val module: KoinModule) :
  Lambda<DataStore<ByteStringStore>>(2), (Scope, ParametersHolder) ->
    DataStore<ByteStringStore> {
  /**
   * The first argument is resolved by type alone; the second must come from the definition
   * qualified "io_dispatcher", not from any other dispatcher of the same type.
   */
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      DataStore<ByteStringStore> = module.gatewayDataStore(`$this$single`.get(null, null),
      `$this$single`.get(StringQualifier("io_dispatcher"), null))
}
