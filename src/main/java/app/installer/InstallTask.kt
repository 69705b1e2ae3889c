/*
 * Defines the install task contract: a BaseRequest subclass, built from an optional ApiInfo and
 * logger, whose execute takes a Params bundle.
 */
package app.installer

import android.content.Context
import android.os.Bundle
import app.request.BaseRequest
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import context.ApiInfo
import logging.Logger2

abstract class InstallTask(
    apiInfo: ApiInfo?,
    logger: Logger2?
) : BaseRequest(apiInfo, logger) {

    /**
     * InstallAction reads these fields: the size of data picks a batch or single install, and
     * metadata goes through buildMetadata.
     */
    data class Params(
        val callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        val metadata: Bundle,
        val action: Bundle,
        val context: Context?,
        val data: List<String>,
    )

    abstract fun execute(params: Params)
}
