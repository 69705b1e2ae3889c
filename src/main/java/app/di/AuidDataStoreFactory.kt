/*
 * Produces the auid DataStore of ByteStringStore records by delegating to the KoinModule passed in
 * at construction. invoke takes three values from the scope: a Context, a k0_2 chosen with
 * c_2("io_dispatcher") and a DataMigration chosen with c_2("supersonic_shared_preferen"). It hands
 * all three, in that order, to module.auidDataStore.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import bm.c_2
import com.unity3d.services.core.di.KoinModule
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2
import unnamed.ByteStringStoreOuterClass

/**
 * The module is kept as a field, so every invoke reaches the same KoinModule instance.
 */
internal class AuidDataStoreFactory(
    private val module: KoinModule
) : Lambda<DataStore<ByteStringStoreOuterClass.ByteStringStore>>(2),
    p_2<dm.a_2, am.a_2, DataStore<ByteStringStoreOuterClass.ByteStringStore>> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        return module.auidDataStore(
            (scope.e(
                Context::class,
                null,
                null
            )),
            (scope.e<k0_2>(
                k0_2::class,
                (c_2("io_dispatcher")),
                null
            )),
            (scope.e(
                DataMigration::class,
                (c_2("supersonic_shared_preferen")),
                null
            ))
        )
    }
}
