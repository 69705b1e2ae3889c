/*
 * Koin definition function that creates a new AndroidGenerateByteStringId each time it is invoked,
 * reading nothing from the scope or the parameters holder.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ByteStringIdGeneratorFactory : (Scope, ParametersHolder) -> AndroidGenerateByteStringId {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidGenerateByteStringId {
        return AndroidGenerateByteStringId()
    }
}
