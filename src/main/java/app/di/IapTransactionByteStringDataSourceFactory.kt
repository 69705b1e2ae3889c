/*
 * Builds the ByteStringDataSource through the iapTransactionDataStore method of the KoinModule. It
 * resolves the DataStore registered under the qualifier "iap_transaction.pb", and that string must
 * match the one used at registration for the lookup to succeed.
 */
package app.di

import am.ParametersHolder
import androidx.datastore.core.DataStore
import bm.Qualifier
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import dm.Scope

internal class IapTransactionByteStringDataSourceFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ByteStringDataSource {
        return module.iapTransactionDataStore(scope.get(DataStore::class, Qualifier("iap_transaction.pb"), null))
    }
}
