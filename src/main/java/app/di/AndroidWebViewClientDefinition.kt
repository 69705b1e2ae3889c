/*
 * Koin definition that builds the web view client from three dependencies, each resolved by its
 * constructor parameter type.
 */
package app.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object AndroidWebViewClientDefinition : (Scope, ParametersHolder) -> AndroidWebViewClient {

    /**
     * Because these calls have no qualifiers, each one needs exactly one matching binding in
     * scope.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidWebViewClient =
        AndroidWebViewClient(
            scope.get(),
            scope.get(),
            scope.get()
        )

}
