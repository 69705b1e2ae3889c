/*
 * Builds the omImpression ExposedFunction from an OmImpressionOccurred and an AdObject, both
 * resolved from the scope. Because an AdObject is looked up, this factory only succeeds in a scope
 * where an AdObject can be resolved.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.exposure.omImpression
import com.unity3d.ads.core.domain.om.OmImpressionOccurred
import dm.Scope

internal object OmImpressionExposedFunctionFactory : (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction {
        return omImpression(scope.get<OmImpressionOccurred>(OmImpressionOccurred::class, null, null), scope.get<AdObject>(AdObject::class, null, null))
    }
}
