/*
 * Supplies a GetAdAssetLoader by passing the value scope.e returns for Context::class into
 * provideGetAdCacheAssetLoader.
 */
package app.di

import android.content.Context

import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.provideGetAdCacheAssetLoader

internal object AdAssetLoaderDefinition : (dm.a_2, am.a_2) -> GetAdAssetLoader {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): GetAdAssetLoader {
        return provideGetAdCacheAssetLoader(scope.e(Context::class, null, null))
    }
}
