/*
 * Constructs a fresh OperativeEventRepository with no arguments on each invoke. Neither the scope
 * nor the second parameter is read.
 */
package app.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object OperativeEventRepositoryFactory :
    Lambda<OperativeEventRepository>(2), p_2<dm.a_2, am.a_2, OperativeEventRepository> {

    override fun invoke(scope: dm.a_2, it: am.a_2): OperativeEventRepository {
        return OperativeEventRepository()
    }
}
