/*
 * Builds the WebviewConfigurationDataSource on the DataStore registered with the qualifier
 * "webview_config.pb". This qualifier must match that registration exactly, or the lookup will not
 * resolve.
 */
package app.di

import am.ParametersHolder
import androidx.datastore.core.DataStore
import bm.Qualifier
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import dm.Scope

internal object WebViewConfigurationDataSourceFactory : (Scope, ParametersHolder) -> WebviewConfigurationDataSource {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WebviewConfigurationDataSource {
        return WebviewConfigurationDataSource(scope.get(DataStore::class, Qualifier("webview_config.pb"), null))
    }
}
