/*
 * Builds InitializeOMAndroidSDK for Koin by resolving an Android Context, SendDiagnosticEvent,
 * SessionRepository and OpenMeasurementRepository from the requesting scope.
 */
package app.di

import android.content.Context

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.InitializeOMAndroidSDK

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitializeOMAndroidSDKDefinition : (Scope, ParametersHolder) -> InitializeOMAndroidSDK {
    override fun invoke(scope: Scope, parameters: ParametersHolder): InitializeOMAndroidSDK {
        // The arguments are resolved in order, so the first one without a definition stops
        // construction and Koin throws before the later lookups run.
        return InitializeOMAndroidSDK(
            scope.get<Context>(),
            scope.get<SendDiagnosticEvent>(),
            scope.get<SessionRepository>(),
            scope.get<OpenMeasurementRepository>()
        )
    }
}
