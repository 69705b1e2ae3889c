/*
 * Wraps omGetData as an ExposedFunction and supplies the GetOmData instance resolved without a
 * qualifier from the invoking scope.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omGetData
import com.unity3d.ads.core.domain.om.GetOmData
import dm.Scope

internal object OmGetDataExposedFunctionFactory : (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction {
        return omGetData(scope.get<GetOmData>(GetOmData::class, null, null))
    }
}
