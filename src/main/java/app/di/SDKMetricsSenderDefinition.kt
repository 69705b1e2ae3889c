/*
 * Koin definition that returns the metrics sender produced by the held KoinModule's sdkMetrics
 * call.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private class SDKMetricsSenderDefinition(
    private val module: KoinModule,
) : (Scope, ParametersHolder) -> SDKMetricsSender {

    /**
     * The scope and parametersHolder are ignored, so this definition adds no Koin lookups of its
     * own.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SDKMetricsSender =
        module.sdkMetrics()

}
