/*
 * Produces the ExposedFunction that omFinishSession returns, given the scope.e results for
 * OmFinishSession::class and AdObject::class. OmStartSessionDefinition follows the same
 * two-argument pattern.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.exposure.omFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

internal object OmFinishSessionDefinition : (dm.a_2, am.a_2) -> ExposedFunction {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): ExposedFunction {
        return omFinishSession(scope.e(OmFinishSession::class, null, null), scope.e(AdObject::class, null, null))
    }
}
