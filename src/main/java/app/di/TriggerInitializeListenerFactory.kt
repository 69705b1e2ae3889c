/*
 * Builds a TriggerInitializeListener around the k0_2 selected with c_2("main_dispatcher"), which
 * is the only value read from the scope. The second invoke argument is ignored.
 */
package app.di

import bm.c_2
import com.unity3d.ads.core.domain.TriggerInitializeListener
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2

/**
 * Lambda(2) records an arity of two, matching invoke.
 */
internal object TriggerInitializeListenerFactory :
    Lambda<TriggerInitializeListener>(2),
    p_2<dm.a_2, am.a_2, TriggerInitializeListener> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        TriggerInitializeListener {
        return TriggerInitializeListener(
            (scope.e<k0_2>(
                k0_2::class,
                (c_2("main_dispatcher")),
                null
            ))
        )
    }
}
