/*
 * Supplies an AndroidLocalCacheDataSource built with no arguments. Neither the scope nor the
 * second parameter is read, so each invoke call constructs a new instance.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object AndroidLocalCacheDataSourceFactory :
    Lambda<AndroidLocalCacheDataSource>(2),
    p_2<dm.a_2, am.a_2, AndroidLocalCacheDataSource> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        AndroidLocalCacheDataSource = AndroidLocalCacheDataSource()

}
