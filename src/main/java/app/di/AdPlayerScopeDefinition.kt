/*
 * Builds the AdPlayerScope for Koin from the dispatcher bound under the "default_dispatcher"
 * qualifier, and never reads the call-time parameters.
 */
package app.di

import com.unity3d.ads.adplayer.AdPlayerScope

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AdPlayerScopeDefinition : (Scope, ParametersHolder) -> AdPlayerScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AdPlayerScope {
        return AdPlayerScope(
            scope.get(named("default_dispatcher"))
        )
    }
}
