/*
 * Hands out the ExposedFunction built by deleteStorage(), with no lookups in the scope and the
 * passed parameters ignored.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.deleteStorage
import dm.Scope

internal object DeleteStorageExposedFunctionFactory : (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction {
        return deleteStorage()
    }
}
