/*
 * Supplies the getConnectionType ExposedFunction to Koin, passing it one dependency resolved from
 * the scope by the type its parameter expects; lookup parameters are ignored.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getConnectionType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConnectionTypeExposedFunctionFactory: (Scope, ParametersHolder) -> ExposedFunction {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        return getConnectionType(scope.get())
    }
}
