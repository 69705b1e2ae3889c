/*
 * Delegates to module.showCoroutineScope and returns its o0_2 result. It passes three scope.e
 * inputs: ISDKDispatchers, an l0_2 paired with c_2("sdk"), and a b2_2 paired with
 * c_2("public_job").
 */
package app.di

import bm.c_2

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers

import tk.b2_2
import tk.l0_2
import tk.o0_2

internal class ShowCoroutineScopeDefinition(val module: KoinModule) : (dm.a_2, am.a_2) -> o0_2 {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): o0_2 {
        return module.showCoroutineScope(scope.e(ISDKDispatchers::class, null, null), scope.e(l0_2::class, c_2("sdk"), null), scope.e(b2_2::class, c_2("public_job"), null))
    }
}
