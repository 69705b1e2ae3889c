/*
 * Builds a GameServerIdReader for Koin over the JsonStorage that is bound under the "PUBLIC"
 * qualifier.
 */
package app.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object GameServerIdReaderDefinition : (Scope, ParametersHolder) -> GameServerIdReader {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GameServerIdReader {
        // Without the "PUBLIC" qualifier, Koin would look for an unnamed JsonStorage and could
        // pick up a different storage instance or fail.
        return GameServerIdReader(
            scope.get<JsonStorage>(named("PUBLIC"))
        )
    }
}
