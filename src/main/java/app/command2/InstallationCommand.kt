/*
 * Starts an installation of the item named by data through ApiInfo, as one step of a CommandQueue.
 * Its caller callback uses the InstallationResponse, InstallationError and InstallationProgress
 * types rather than the generic ones. execute joins that callback with the queue listener in a
 * wrapper, and CallbackFactory turns the wrapper into the object install accepts.
 */
package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class InstallationCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: InstallationParams
) : ApiCommand<InstallationCommand.InstallationParams>(
    params, service, policy, tokenProvider
) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.InstallationWrapper(
                listener,
                params.callback,
                params.shouldHandleExpiration
            )
            val callbackInfo = CallbackFactory().create(callback, policy)

            // Arguments go in the order data, token-stamped metadata, action, callback. The
            // metadata bundle is the caller's own and now carries "clientToken".
            api.install(
                params.data,
                addClientToken(params.metadata),
                params.action,
                callbackInfo
            )
        }
    }

    data class InstallationParams(
        val data: String,
        val callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        val metadata: Bundle,
        val action: Bundle,
        val shouldHandleExpiration: Boolean
    ) : CommandParams() {
        /**
         * Prints "Params" with all five fields, including the callback and both bundles.
         */
        override fun toString(): String =
            "Params(data=$data, callback=$callback, metadata=$metadata, action=$action, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
