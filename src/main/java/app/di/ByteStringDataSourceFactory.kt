/*
 * Produces a ByteStringDataSource by fetching the DataStore chosen with c_2("auid.pb") from the
 * scope. It passes that DataStore to module.auidDataStore on the KoinModule supplied at
 * construction and returns the result. The second parameter is unused.
 */
package app.di

import androidx.datastore.core.DataStore
import bm.c_2
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import kk.p_2
import kotlin.jvm.internal.Lambda

internal class ByteStringDataSourceFactory(private val module: KoinModule) :
    Lambda<ByteStringDataSource>(2), p_2<dm.a_2, am.a_2, ByteStringDataSource> {

    override fun invoke(scope: dm.a_2, it: am.a_2): ByteStringDataSource =
        module.auidDataStore((scope.e(
            DataStore::class,
            (c_2("auid.pb")),
            null
        )))
}
