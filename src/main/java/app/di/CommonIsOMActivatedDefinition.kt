/*
 * Builds CommonIsOMActivated for Koin from the OpenMeasurementRepository in the requesting scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommonIsOMActivatedDefinition : (Scope, ParametersHolder) -> CommonIsOMActivated {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommonIsOMActivated {
        // Koin throws if no OpenMeasurementRepository definition is visible here.
        return CommonIsOMActivated(
            scope.get<OpenMeasurementRepository>()
        )
    }
}
