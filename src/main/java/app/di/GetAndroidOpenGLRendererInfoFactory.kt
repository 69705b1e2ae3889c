/*
 * Builds a GetAndroidOpenGLRendererInfo whose only dependency is the SessionRepository fetched
 * from the scope by class. The second invoke argument is unused, and each call returns a new
 * instance.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object GetAndroidOpenGLRendererInfoFactory :
    Lambda<GetAndroidOpenGLRendererInfo>(2),
    p_2<dm.a_2, am.a_2, GetAndroidOpenGLRendererInfo> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        GetAndroidOpenGLRendererInfo {
        return GetAndroidOpenGLRendererInfo(
            (scope.e(
                SessionRepository::class,
                null,
                null
            ))
        )
    }
}
