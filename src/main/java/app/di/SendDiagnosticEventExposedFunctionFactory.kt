/*
 * Returns the ExposedFunction that sendDiagnosticEvent makes from a SendDiagnosticEvent and an
 * AdObject, both fetched from the scope by class. Because the AdObject comes from the same scope,
 * the function is tied to whichever AdObject that scope provides.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.exposure.sendDiagnosticEvent
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object SendDiagnosticEventExposedFunctionFactory :
    Lambda<ExposedFunction>(2),
    p_2<dm.a_2, am.a_2, ExposedFunction> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        ExposedFunction {
        return sendDiagnosticEvent(
            (scope.e(
                SendDiagnosticEvent::class,
                null,
                null
            )),
            (scope.e(
                AdObject::class,
                null,
                null
            ))
        )
    }
}
