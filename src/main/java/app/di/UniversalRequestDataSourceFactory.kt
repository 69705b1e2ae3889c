/*
 * Creates a UniversalRequestDataSource over the DataStore bound under the qualifier
 * "universal_request.pb". That DataStore is resolved from the scope each time the factory runs.
 */
package app.di

import am.ParametersHolder
import androidx.datastore.core.DataStore
import bm.Qualifier
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import dm.Scope

internal object UniversalRequestDataSourceFactory : (Scope, ParametersHolder) -> UniversalRequestDataSource {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UniversalRequestDataSource {
        return UniversalRequestDataSource(scope.get(DataStore::class, Qualifier("universal_request.pb"), null))
    }
}
