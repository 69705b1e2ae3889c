/*
 * Koin definition that builds the dynamic device info data source from two dependencies resolved
 * by type.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object AndroidDynamicDeviceInfoDataSourceDefinition : (Scope, ParametersHolder) -> AndroidDynamicDeviceInfoDataSource {

    /**
     * Each scope.get() looks up the type Kotlin infers from the matching constructor parameter, so
     * no qualifier is needed.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidDynamicDeviceInfoDataSource =
        AndroidDynamicDeviceInfoDataSource(
            scope.get(),
            scope.get()
        )

}
