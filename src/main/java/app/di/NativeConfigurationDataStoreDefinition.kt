/*
 * Koin definition that delegates to the held KoinModule's two-argument
 * nativeConfigurationDataStore. It returns the DataStore of ByteStringStore built from one
 * type-resolved dependency and the I/O dispatcher.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass.ByteStringStore

private class NativeConfigurationDataStoreDefinition(
    private val module: KoinModule,
) : (Scope, ParametersHolder) -> DataStore<ByteStringStore> {

    /**
     * The io_dispatcher qualifier picks that dispatcher, and the first argument is resolved only
     * by the overload's first parameter type.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataStore<ByteStringStore> =
        module.nativeConfigurationDataStore(
            scope.get(),
            scope.get(qualifier = StringQualifier("io_dispatcher"))
        )

}
