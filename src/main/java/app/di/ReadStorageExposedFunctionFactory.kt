/*
 * Returns the ExposedFunction created by readStorage(), with no scope lookups and the passed
 * parameters left unused.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.readStorage
import dm.Scope

internal object ReadStorageExposedFunctionFactory : (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExposedFunction {
        return readStorage()
    }
}
