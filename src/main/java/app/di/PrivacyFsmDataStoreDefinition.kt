/*
 * Creates the DataStore<ByteStringStore> through the KoinModule given at construction, using a
 * Context and the dispatcher bound under "io_dispatcher" from the scope.
 */
package app.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.services.core.di.KoinModule

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class PrivacyFsmDataStoreDefinition(private val koinModule: KoinModule) : (Scope, ParametersHolder) -> DataStore<ByteStringStore> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataStore<ByteStringStore> {
        // Uses the privacyFsmDataStore overload that takes a Context and a dispatcher. The
        // dispatcher's type is inferred from that parameter, and its name must match its
        // registration.
        return koinModule.privacyFsmDataStore(
            scope.get<Context>(),
            scope.get(named("io_dispatcher"))
        )
    }
}
