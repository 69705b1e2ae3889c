/*
 * Creates the DataStore<ByteStringStore> through the KoinModule's three-argument glInfoDataStore,
 * supplying a context, a dispatcher and a migration, each taken from the scope.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass.ByteStringStore

class GlInfoDataStoreFactory(val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<ByteStringStore> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataStore<ByteStringStore> {
        // The dispatcher is looked up under "io_dispatcher" and the migration under "glinfo"; the
        // context is found by type. Both names must match the module's registrations exactly.
        return  module.glInfoDataStore(
            context = scope.get(),
            dispatcher = scope.get(named("io_dispatcher")),
            migration = scope.get(named("glinfo"))
        )
    }
}
