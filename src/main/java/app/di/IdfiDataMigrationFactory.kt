/*
 * Produces the DataMigration<ByteStringStore> by handing one scope-resolved dependency to the
 * KoinModule's idfiDataMigration.
 */
package app.di

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass.ByteStringStore

class IdfiDataMigrationFactory(val module: KoinModule) : (Scope, ParametersHolder) -> DataMigration<ByteStringStore> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataMigration<ByteStringStore> {
        // The single get is unqualified, so what it resolves depends only on the type
        // idfiDataMigration declares for its parameter.
        return module.idfiDataMigration(scope.get());
    }
}
