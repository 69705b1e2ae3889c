/*
 * Builds AndroidRefresh from four scope.e results in constructor order. These are a k0_2 paired
 * with c_2("default_dispatcher"), the GetAdDataRefreshRequest, a GetRequestPolicy paired with
 * c_2("ad_req"), and the GatewayClient, which has no c_2 value.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.gatewayclient.GatewayClient

import bm.c_2

import tk.k0_2

internal object RefreshDefinition : (dm.a_2, am.a_2) -> AndroidRefresh {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): AndroidRefresh {
        return AndroidRefresh(scope.e(k0_2::class, c_2("default_dispatcher"), null), scope.e(GetAdDataRefreshRequest::class, null, null), scope.e(GetRequestPolicy::class, c_2("ad_req"), null), scope.e(GatewayClient::class, null, null))
    }
}
