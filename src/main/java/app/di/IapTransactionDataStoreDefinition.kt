/*
 * Hands construction of the DataStore<ByteStringStore> to module.iapTransactionDataStore. It
 * passes the scope.e results for Context::class and for k0_2::class paired with
 * c_2("io_dispatcher").
 */
package app.di

import android.content.Context

import androidx.datastore.core.DataStore

import bm.c_2

import com.unity3d.services.core.di.KoinModule

import tk.k0_2

import unnamed.ByteStringStoreOuterClass.ByteStringStore

/**
 * Takes a KoinModule at construction because invoke calls into it, which the object-based
 * definitions do not need.
 */
internal class IapTransactionDataStoreDefinition(val module: KoinModule) : (dm.a_2, am.a_2) -> DataStore<ByteStringStore> {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): DataStore<ByteStringStore> {
        return module.iapTransactionDataStore(scope.e(Context::class, null, null), scope.e(k0_2::class, c_2("io_dispatcher"), null))
    }
}
