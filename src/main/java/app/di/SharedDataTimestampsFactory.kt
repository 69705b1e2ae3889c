/*
 * Koin definition function that constructs GetAndroidSharedDataTimestamps with no arguments,
 * reading nothing from the scope or the parameters holder.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SharedDataTimestampsFactory : (Scope, ParametersHolder) -> GetAndroidSharedDataTimestamps {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidSharedDataTimestamps {
        return GetAndroidSharedDataTimestamps()
    }
}
