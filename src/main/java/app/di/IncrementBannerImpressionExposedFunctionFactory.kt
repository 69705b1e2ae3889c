/*
 * Produces an ExposedFunction by passing the SessionRepository from the scope to
 * incrementBannerImpressionCount. The result is that function's return value, not a newly
 * constructed class instance, and the second parameter is ignored.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.incrementBannerImpressionCount
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object IncrementBannerImpressionExposedFunctionFactory :
    Lambda<ExposedFunction>(2),
    p_2<dm.a_2, am.a_2, ExposedFunction> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        ExposedFunction {
        return incrementBannerImpressionCount(
            (scope.e(
                SessionRepository::class,
                null,
                null
            ))
        )
    }
}
