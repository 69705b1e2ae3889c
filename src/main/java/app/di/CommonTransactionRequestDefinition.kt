/*
 * Builds a GetCommonTransactionRequest. Its only constructor argument is the value scope.e returns
 * for DeviceInfoRepository::class, with both trailing arguments null.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.GetCommonTransactionRequest

internal object CommonTransactionRequestDefinition : (dm.a_2, am.a_2) -> GetCommonTransactionRequest {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): GetCommonTransactionRequest {
        return GetCommonTransactionRequest(scope.e(DeviceInfoRepository::class, null, null))
    }
}
