/*
 * Koin definition that delegates to the KoinModule it holds. It passes the dependency qualified
 * native_configuration.pb to the one-argument nativeConfigurationDataStore and returns that call's
 * ByteStringDataSource.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

private class ByteStringDataSourceDefinition2(
    private val module: KoinModule,
) : (Scope, ParametersHolder) -> ByteStringDataSource {

    /**
     * The module is the only state, fixed at construction and shared by each invocation.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ByteStringDataSource =
        module.nativeConfigurationDataStore(scope.get(qualifier = StringQualifier("native_configuration.pb")))

}
