/*
 * Supplies the isFileCached ExposedFunction to Koin, passing it one dependency resolved from the
 * scope by type; the parameters holder goes unused.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.isFileCached
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FileCachedExposedFunctionFactory: (Scope, ParametersHolder) -> ExposedFunction {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        return isFileCached(scope.get())
    }
}
