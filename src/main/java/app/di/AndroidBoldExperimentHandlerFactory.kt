/*
 * Builds an AndroidBoldExperimentHandler from two values taken from the scope argument: a
 * ByteStringDataSource selected with c_2("gateway_cache.pb") and a k0_2 selected with
 * c_2("io_dispatcher"). The second invoke argument is ignored.
 */
package app.di

import bm.c_2
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2

/**
 * The Lambda(2) supertype declares an arity of two, matching the two parameters of invoke.
 */
internal object AndroidBoldExperimentHandlerFactory :
    Lambda<AndroidBoldExperimentHandler>(2),
    p_2<dm.a_2, am.a_2, AndroidBoldExperimentHandler> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        AndroidBoldExperimentHandler {
        return AndroidBoldExperimentHandler(
            (scope.e(
                ByteStringDataSource::class,
                (c_2("gateway_cache.pb")),
                null
            )),
            (scope.e<k0_2>(
                k0_2::class,
                (c_2("io_dispatcher")),
                null
            ))
        )
    }
}
