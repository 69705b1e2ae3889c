/*
 * Provides the MeasurementsService through the held KoinModule's measurementService, passing it
 * two dependencies that the scope resolves by parameter type, with no qualifiers.
 */
package app.di

import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.core.di.KoinModule
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MeasurementsServiceDefinition(private val module: KoinModule) :
  Lambda<MeasurementsService>(2), (Scope, ParametersHolder) -> MeasurementsService {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): MeasurementsService =
      module.measurementService(`$this$single`.get(null, null), `$this$single`.get(null, null))
}
