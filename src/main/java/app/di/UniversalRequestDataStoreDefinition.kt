/*
 * Delegates to module.universalRequestDataStore with the scope.e results for Context::class and
 * for k0_2::class paired with c_2("io_dispatcher"). IapTransactionDataStoreDefinition passes the
 * same pair when building its own store.
 */
package app.di

import android.content.Context

import androidx.datastore.core.DataStore

import bm.c_2

import com.unity3d.services.core.di.KoinModule

import tk.k0_2

import unnamed.UniversalRequestStoreOuterClass.UniversalRequestStore

internal class UniversalRequestDataStoreDefinition(val module: KoinModule) : (dm.a_2, am.a_2) -> DataStore<UniversalRequestStore> {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): DataStore<UniversalRequestStore> {
        return module.universalRequestDataStore(scope.e(Context::class, null, null), scope.e(k0_2::class, c_2("io_dispatcher"), null))
    }
}
