/*
 * Builds a CommonAwaitInitialization around the SessionRepository taken from the scope by class,
 * with no c_2 selector. The second invoke parameter is never read, and each call constructs a new
 * object.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonAwaitInitialization
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object CommonAwaitInitializationFactory :
    Lambda<CommonAwaitInitialization>(2),
    p_2<dm.a_2, am.a_2, CommonAwaitInitialization> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ): CommonAwaitInitialization = CommonAwaitInitialization(
        (scope
            .e(
                SessionRepository::class,
                null,
                null
            )),
    )

}
