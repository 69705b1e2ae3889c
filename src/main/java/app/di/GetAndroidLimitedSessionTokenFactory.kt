/*
 * Creates a GetAndroidLimitedSessionToken from a DeviceInfoRepository, a SessionRepository and a
 * MediationRepository. Each is obtained from the scope by class, with null for the other two
 * arguments, and they are passed in that order.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object GetAndroidLimitedSessionTokenFactory :
    Lambda<GetAndroidLimitedSessionToken>(2),
    p_2<dm.a_2, am.a_2, GetAndroidLimitedSessionToken> {

    /**
     * The second parameter is part of the two-argument p_2 shape but is not used.
     */
    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        GetAndroidLimitedSessionToken {
        return GetAndroidLimitedSessionToken(
            (scope.e(
                DeviceInfoRepository::class,
                null,
                null
            )),
            (scope.e(
                SessionRepository::class,
                null,
                null
            )),
            (scope.e(
                MediationRepository::class,
                null,
                null
            ))
        )
    }
}
