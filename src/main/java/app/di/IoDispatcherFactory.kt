/*
 * Returns whatever module.ioDispatcher() gives as the k0_2, using the KoinModule passed at
 * construction and ignoring both invoke arguments.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2

internal class IoDispatcherFactory(private val module: KoinModule) :
    Lambda<k0_2>(2),
    p_2<dm.a_2, am.a_2, k0_2> {

    override fun invoke(scope: dm.a_2, it: am.a_2): k0_2 =
        module.ioDispatcher()
}
