/*
 * Wraps getDeviceVolume as an ExposedFunction and gives it the DeviceInfoRepository resolved from
 * the scope the factory is invoked in. The ParametersHolder is not used.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getDeviceVolume
import dm.Scope

internal object DeviceVolumeExposedFunctionFactory : (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction {
        return getDeviceVolume(scope.get<DeviceInfoRepository>(DeviceInfoRepository::class, null, null))
    }
}
