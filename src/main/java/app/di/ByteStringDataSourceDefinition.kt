/*
 * Produces the ByteStringDataSource by handing the DataStore<ByteStringStore> bound under the
 * "privacy_fsm.pb" qualifier to the KoinModule given at construction.
 */
package app.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class ByteStringDataSourceDefinition(private val koinModule: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
        // Uses the privacyFsmDataStore overload that takes a DataStore. The qualifier has to match
        // the name the store is registered under, or the lookup fails.
        return koinModule.privacyFsmDataStore(
            scope.get<DataStore<ByteStringStore>>(named("privacy_fsm.pb"))
        )
    }
}
