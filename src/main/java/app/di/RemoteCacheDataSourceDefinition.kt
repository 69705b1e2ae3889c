/*
 * Creates an AndroidRemoteCacheDataSource whose sole constructor argument is the value scope.e
 * returns for HttpClient::class.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.services.core.network.core.HttpClient

internal object RemoteCacheDataSourceDefinition : (dm.a_2, am.a_2) -> AndroidRemoteCacheDataSource {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): AndroidRemoteCacheDataSource {
        return AndroidRemoteCacheDataSource(scope.e(HttpClient::class, null, null))
    }
}
