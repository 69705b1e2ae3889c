/*
 * Provides a DataMigration for a ByteStringStore data store by delegating to the KoinModule
 * instance that this definition holds.
 */
package app.di

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class AuidDataMigrationDefinition(private val module: KoinModule) :
  Lambda<DataMigration<ByteStringStore>>(2),
  (Scope, ParametersHolder) -> DataMigration<ByteStringStore> {
  /**
   * One dependency is resolved by type and passed to auidDataMigration, and the migration is built
   * by that module method.
   */
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): DataMigration<ByteStringStore> = module.auidDataMigration(`$this$single`.get(
      null, null))
}
