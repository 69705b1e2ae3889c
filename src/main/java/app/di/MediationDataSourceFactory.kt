/*
 * Creates AndroidMediationDataSource, resolving its one constructor argument from the scope under
 * the "PUBLIC" qualifier.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object MediationDataSourceFactory : (Scope, ParametersHolder) -> AndroidMediationDataSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidMediationDataSource {
        // An unqualified lookup would not reach the "PUBLIC" definition, so this qualifier must
        // stay in step with its registration.
        return AndroidMediationDataSource(
            scope.get(named("PUBLIC"))
        )
    }
}
