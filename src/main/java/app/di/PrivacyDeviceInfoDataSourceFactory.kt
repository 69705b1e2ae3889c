/*
 * Builds AndroidPrivacyDeviceInfoDataSource with a single dependency resolved from the scope by
 * the type its constructor expects; lookup-time parameters are ignored.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PrivacyDeviceInfoDataSourceFactory : (Scope, ParametersHolder) -> AndroidPrivacyDeviceInfoDataSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidPrivacyDeviceInfoDataSource {
        return AndroidPrivacyDeviceInfoDataSource(scope.get())
    }
}
