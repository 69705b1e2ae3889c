/*
 * Produces the ExposedFunction that omStartSession returns, given the scope.e results for
 * AndroidOmStartSession::class and AdObject::class, in that order.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.exposure.omStartSession
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

/**
 * This definition requests AndroidOmStartSession::class, whereas the finish definition requests
 * OmFinishSession::class.
 */
internal object OmStartSessionDefinition : (dm.a_2, am.a_2) -> ExposedFunction {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): ExposedFunction {
        return omStartSession(scope.e(AndroidOmStartSession::class, null, null), scope.e(AdObject::class, null, null))
    }
}
