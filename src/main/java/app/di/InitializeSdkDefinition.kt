/*
 * Assembles InitializeSDK from nine scope.e results: ISDKDispatchers, the
 * ConfigFileFromLocalStorage task, and seven InitializeState tasks for Reset, Error, Config,
 * Create, LoadCache, LoadWeb and Complete.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeSDK
import com.unity3d.services.core.domain.task.InitializeStateComplete
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateReset

internal object InitializeSdkDefinition : (dm.a_2, am.a_2) -> InitializeSDK {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): InitializeSDK {
        // The arguments are positional, so they must follow the order of the InitializeSDK
        // constructor parameters. All nine requests pass null for both trailing arguments, whereas
        // other definitions here pass a c_2 value second.
        return InitializeSDK(scope.e(ISDKDispatchers::class, null, null), scope.e(ConfigFileFromLocalStorage::class, null, null), scope.e(InitializeStateReset::class, null, null), scope.e(InitializeStateError::class, null, null), scope.e(InitializeStateConfig::class, null, null), scope.e(InitializeStateCreate::class, null, null), scope.e(InitializeStateLoadCache::class, null, null), scope.e(InitializeStateLoadWeb::class, null, null), scope.e(InitializeStateComplete::class, null, null))
    }
}
