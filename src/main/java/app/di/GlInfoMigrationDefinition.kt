/*
 * Builds a FetchGLInfoDataMigration around a single input: the value scope.e returns for
 * GetOpenGLRendererInfo::class, with no c_2 value.
 */
package app.di

import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

internal object GlInfoMigrationDefinition : (dm.a_2, am.a_2) -> FetchGLInfoDataMigration {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): FetchGLInfoDataMigration {
        return FetchGLInfoDataMigration(scope.e(GetOpenGLRendererInfo::class, null, null))
    }
}
