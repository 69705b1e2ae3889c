/*
 * Creates the download ExposedFunction with both arguments resolved from the scope by type
 * inference, so each get resolves whatever type download declares in that position.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.download
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DownloadExposedFunctionFactory: (Scope, ParametersHolder) -> ExposedFunction {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        return download(scope.get(), scope.get())
    }
}
