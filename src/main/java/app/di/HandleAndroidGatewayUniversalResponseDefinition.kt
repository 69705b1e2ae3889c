/*
 * Builds HandleAndroidGatewayUniversalResponse for Koin from the session and device-info
 * repositories in the requesting scope, and ignores the parameters holder.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayUniversalResponse

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HandleAndroidGatewayUniversalResponseDefinition : (Scope, ParametersHolder) -> HandleAndroidGatewayUniversalResponse {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HandleAndroidGatewayUniversalResponse {
        // The order here is the reverse of GetAndroidAdPlayerContextDefinition: the
        // SessionRepository comes first and the DeviceInfoRepository second.
        return HandleAndroidGatewayUniversalResponse(
            scope.get<SessionRepository>(),
            scope.get<DeviceInfoRepository>()
        )
    }
}
