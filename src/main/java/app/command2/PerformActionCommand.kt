/*
 * Asks ApiInfo to perform a named action on a package, as one step of a CommandQueue. execute
 * joins the optional caller callback with the queue listener in a wrapper. CallbackFactory then
 * turns that wrapper, with the policy logger, into what performAction takes.
 */
package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class PerformActionCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: PerformActionParams
) : ApiCommand<PerformActionCommand.PerformActionParams>(params, service, policy, tokenProvider) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.PerformActionWrapper(
                listener,
                params.callback,
                params.shouldHandleExpiration
            )
            val callbackInfo = CallbackFactory().create(callback, policy)

            // Unlike the other commands here, no client token is added: options goes to the
            // service as given, without a "clientToken" entry from this code.
            api.performAction(
                params.packageName,
                params.actionType,
                params.options,
                callbackInfo
            )
        }
    }

    /**
     * options defaults to a new empty Bundle for each instance and shouldHandleExpiration defaults
     * to true, so only packageName, actionType and callback must be given.
     */
    data class PerformActionParams(
        val packageName: String,
        val actionType: String,
        val callback: IResponseCallback<PerformActionResponse, Error, Progress>?,
        val options: Bundle = Bundle(),
        val shouldHandleExpiration: Boolean = true
    ) : CommandParams() {
        override fun toString(): String =
            "Params(packageName=$packageName, actionType=$actionType, callback=$callback, options=$options, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
