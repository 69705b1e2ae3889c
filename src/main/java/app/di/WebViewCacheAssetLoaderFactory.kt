/*
 * Provides the GetWebViewCacheAssetLoader by passing the Android Context from the scope to
 * provideGetWebViewCacheAssetLoader. Nothing from the caller's parameters is used.
 */
package app.di

import am.ParametersHolder
import android.content.Context
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.adplayer.provideGetWebViewCacheAssetLoader
import dm.Scope

internal object WebViewCacheAssetLoaderFactory : (Scope, ParametersHolder) -> GetWebViewCacheAssetLoader {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetWebViewCacheAssetLoader {
        return provideGetWebViewCacheAssetLoader(scope.get<Context>(Context::class, null, null))
    }
}
