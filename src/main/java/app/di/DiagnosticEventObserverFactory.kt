/*
 * Constructs a DiagnosticEventObserver from six dependencies drawn from the scope. Five are looked
 * up by class alone. The k0_2 is the one selected with c_2("default_dispatcher"), unlike the
 * io_dispatcher and main_dispatcher selectors used by other factories here. The values are passed
 * in this order: GetUniversalRequestForPayLoad, GetDiagnosticEventBatchRequest, the k0_2,
 * DiagnosticEventRepository, UniversalRequestDataSource and BackgroundWorker.
 */
package app.di

import bm.c_2
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kk.p_2
import kotlin.jvm.internal.Lambda
import tk.k0_2

internal object DiagnosticEventObserverFactory : Lambda<DiagnosticEventObserver>(2),
    p_2<dm.a_2, am.a_2, DiagnosticEventObserver> {

    /**
     * Every call builds a new observer, and this object caches nothing between calls.
     */
    override fun invoke(scope: dm.a_2, it: am.a_2): DiagnosticEventObserver {
        return DiagnosticEventObserver(
            scope.e(
                GetUniversalRequestForPayLoad::class,
                null,
                null
            ),
            scope.e(
                GetDiagnosticEventBatchRequest::class,
                null,
                null
            ),
            scope.e<k0_2>(
                k0_2::class,
                c_2("default_dispatcher"),
                null
            ),
            scope.e(
                DiagnosticEventRepository::class,
                null,
                null
            ),
            scope.e(
                UniversalRequestDataSource::class,
                null,
                null
            ),
            scope.e(
                BackgroundWorker::class,
                null,
                null
            )
        )
    }
}
