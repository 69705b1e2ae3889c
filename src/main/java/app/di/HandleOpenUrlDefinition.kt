/*
 * Creates an AndroidHandleOpenUrl from the value scope.e returns for Context::class, with no c_2
 * value or further arguments.
 */
package app.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidHandleOpenUrl

internal object HandleOpenUrlDefinition : (dm.a_2, am.a_2) -> AndroidHandleOpenUrl {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): AndroidHandleOpenUrl {
        return AndroidHandleOpenUrl(scope.e(Context::class, null, null))
    }
}
