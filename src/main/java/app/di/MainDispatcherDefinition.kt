/*
 * Returns whatever module.mainDispatcher() produces, typed as k0_2, and draws nothing from scope
 * or parameters.
 */
package app.di

import com.unity3d.services.core.di.KoinModule

import tk.k0_2

internal class MainDispatcherDefinition(val module: KoinModule) : (dm.a_2, am.a_2) -> k0_2 {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): k0_2 {
        return module.mainDispatcher()
    }
}
