/*
 * Supplies Koin with the ExposedFunction that setAllowedPii returns when given the
 * DeviceInfoRepository resolved from the requesting scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.setAllowedPii

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetAllowedPiiExposedFunctionDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        // Koin throws if no DeviceInfoRepository is reachable from this scope.
        return setAllowedPii(scope.get<DeviceInfoRepository>())
    }
}
