/*
 * Builds ConfigFileFromLocalStorage from the ISDKDispatchers value scope.e returns.
 * InitializeSdkDefinition requests this same type as its second argument.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

internal object LocalConfigFileDefinition : (dm.a_2, am.a_2) -> ConfigFileFromLocalStorage {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): ConfigFileFromLocalStorage {
        return ConfigFileFromLocalStorage(scope.e(ISDKDispatchers::class, null, null))
    }
}
