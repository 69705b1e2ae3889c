/*
 * Sends one app-details request for a data string through ApiInfo, as one step of a CommandQueue.
 * execute wraps the caller's callback with the queue listener and the expiration flag.
 * CallbackFactory turns that wrapper, together with the policy logger, into the object the service
 * takes. The request then goes out with the token-stamped metadata and the action bundle.
 */
package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class AppDetailsCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: AppDetailsParams
) : ApiCommand<AppDetailsCommand.AppDetailsParams>(params, service, policy, tokenProvider) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.AppDetailsWrapper(
                listener,
                params.callback,
                params.shouldHandleExpiration
            )
            val callbackInfo = CallbackFactory().create(callback, policy)

            // addClientToken writes the "clientToken" key into params.metadata itself and returns
            // that same bundle, so the caller's bundle keeps the token after the call. With no
            // tokenProvider, the key is set to null.
            api.getAppDetails(
                params.data,
                addClientToken(params.metadata),
                params.action,
                callbackInfo
            )
        }
    }

    data class AppDetailsParams(
        val data: String,
        val callback: IResponseCallback<AppDetailsResponse, Error, Progress>?,
        val metadata: Bundle,
        val action: Bundle,
        val shouldHandleExpiration: Boolean
    ) : CommandParams() {
        /**
         * Labels the output "Params" rather than the class name and prints all five fields.
         */
        override fun toString(): String =
            "Params(data=$data, callback=$callback, metadata=$metadata, action=$action, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
