/*
 * Assembles GetOperativeEventApi from two dependencies resolved from the scope: the
 * OperativeEventRepository and then the GetOperativeEventRequest, in constructor order. Neither
 * lookup uses a qualifier, so each gets the default binding of its type.
 */
package app.di

import am.ParametersHolder
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import dm.Scope

internal object GetOperativeEventApiFactory : (Scope, ParametersHolder) -> GetOperativeEventApi {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetOperativeEventApi {
        return GetOperativeEventApi(scope.get<OperativeEventRepository>(OperativeEventRepository::class, null, null), scope.get<GetOperativeEventRequest>(GetOperativeEventRequest::class, null, null))
    }
}
