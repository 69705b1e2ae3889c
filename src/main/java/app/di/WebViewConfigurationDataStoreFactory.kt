/*
 * Creates the typed DataStore of WebViewConfigurationStore through the KoinModule's
 * webViewConfigurationDataStore. It hands over the Android Context from the scope and the
 * CoroutineDispatcher bound under "io_dispatcher". Because that lookup is qualified, a dispatcher
 * registered without this qualifier does not satisfy it.
 */
package app.di

import am.ParametersHolder
import android.content.Context
import androidx.datastore.core.DataStore
import bm.Qualifier
import com.unity3d.services.core.di.KoinModule
import dm.Scope
import tk.CoroutineDispatcher
import unnamed.WebviewConfigurationStore

internal class WebViewConfigurationDataStoreFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {
        return module.webViewConfigurationDataStore(scope.get<Context>(Context::class, null, null), scope.get<CoroutineDispatcher>(CoroutineDispatcher::class, Qualifier("io_dispatcher"), null))
    }
}
