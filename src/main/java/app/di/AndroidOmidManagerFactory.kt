/*
 * Builds a fresh AndroidOmidManager for the dependency container, taking nothing from the scope
 * and ignoring any passed parameters.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.core.data.manager.AndroidOmidManager
import dm.Scope

internal object AndroidOmidManagerFactory : (Scope, ParametersHolder) -> AndroidOmidManager {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidOmidManager {
        return AndroidOmidManager()
    }
}
