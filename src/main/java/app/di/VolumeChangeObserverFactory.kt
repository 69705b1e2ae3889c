/*
 * Koin definition function returning a new VolumeChangeContentObserver created with no arguments;
 * it reads nothing from the scope or parameters.
 */
package app.di

import com.unity3d.services.core.device.VolumeChangeContentObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VolumeChangeObserverFactory : (Scope, ParametersHolder) -> VolumeChangeContentObserver {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VolumeChangeContentObserver {
        return VolumeChangeContentObserver()
    }
}
