/*
 * Defines the contract for app-list requests as a BaseRequest whose subclasses do all their work
 * in execute from a single Params value.
 */
package ignite.apps

import android.os.Bundle
import app.request.BaseRequest
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import logging.Logger2

abstract class ApplicationsRequest(apiInfo: ApiInfo?, logger: Logger2?) : BaseRequest(apiInfo, logger) {

    abstract fun execute(params: Params)

    /**
     * Params carries a callback that may be null, together with the metadata and action Bundles.
     */
    data class Params(
        val callback: IResponseCallback<AppListResponse, Error, Progress>?,
        val metadata: Bundle,
        val action: Bundle
    )
}
