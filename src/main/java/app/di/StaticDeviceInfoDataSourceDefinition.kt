/*
 * Builds AndroidStaticDeviceInfoDataSource from a Context, three ByteStringDataSource values and
 * an AnalyticsDataSource, all taken from scope.e.
 */
package app.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import bm.c_2

internal object StaticDeviceInfoDataSourceDefinition : (dm.a_2, am.a_2) -> AndroidStaticDeviceInfoDataSource {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): AndroidStaticDeviceInfoDataSource {
        // The three ByteStringDataSource requests share one class and differ only by their c_2
        // strings ("idfi.pb", "auid.pb", "glinfo.pb"). Their order here therefore decides which
        // value fills each constructor slot, and a swap would still compile.
        return AndroidStaticDeviceInfoDataSource(scope.e(Context::class, null, null), scope.e(ByteStringDataSource::class, c_2("idfi.pb"), null), scope.e(ByteStringDataSource::class, c_2("auid.pb"), null), scope.e(ByteStringDataSource::class, c_2("glinfo.pb"), null), scope.e(AnalyticsDataSource::class, null, null))
    }
}
