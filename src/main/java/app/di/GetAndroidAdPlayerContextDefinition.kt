/*
 * Builds GetAndroidAdPlayerContext for Koin by combining the device-info and session repositories
 * found in the requesting scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdPlayerContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAndroidAdPlayerContextDefinition : (Scope, ParametersHolder) -> GetAndroidAdPlayerContext {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidAdPlayerContext {
        // Positional order matters: the DeviceInfoRepository comes before the SessionRepository,
        // and Koin throws if either one is missing.
        return GetAndroidAdPlayerContext(
            scope.get<DeviceInfoRepository>(),
            scope.get<SessionRepository>()
        )
    }
}
