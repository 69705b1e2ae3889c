/*
 * Supplies an AndroidCampaignRepository to Koin, built from one dependency resolved from the
 * scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidCampaignRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidCampaignRepositoryDefinition : Lambda<AndroidCampaignRepository>(2),
  (Scope, ParametersHolder) -> AndroidCampaignRepository {
  /**
   * The unqualified get resolves the definition matching the constructor's parameter type; if none
   * is registered, Koin throws at resolution.
   */
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder):
      AndroidCampaignRepository =
      AndroidCampaignRepository(`$this$single`.get(null, null))
}
