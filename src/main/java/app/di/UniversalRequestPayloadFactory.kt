/*
 * Builds GetAndroidUniversalRequestForPayLoad with one constructor argument, resolved from the
 * Koin scope by the type the constructor declares; lookup-time parameters are ignored.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UniversalRequestPayloadFactory : (Scope, ParametersHolder) -> GetAndroidUniversalRequestForPayLoad {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidUniversalRequestForPayLoad {
        return GetAndroidUniversalRequestForPayLoad(scope.get())
    }
}
