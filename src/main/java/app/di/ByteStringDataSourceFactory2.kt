/*
 * Builds a ByteStringDataSource for Koin by passing one scope-resolved value to the KoinModule's
 * single-argument glInfoDataStore; the parameters holder is ignored.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class ByteStringDataSourceFactory2(private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
       // The argument is looked up under the "glinfo.pb" qualifier, so a definition with exactly
       // that name must be registered.
       return module.glInfoDataStore(scope.get(named("glinfo.pb")))
    }
}
