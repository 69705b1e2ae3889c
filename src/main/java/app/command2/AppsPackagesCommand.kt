/*
 * Requests the apps' packages from ApiInfo as one queued step, built like the app-list command but
 * with its own response type. The caller's callback may be null. It is wrapped with the queue
 * listener and the expiration flag, and CallbackFactory turns that wrapper into what
 * getAppsPackages accepts.
 */
package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class AppsPackagesCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: AppsPackagesParams
) : ApiCommand<AppsPackagesCommand.AppsPackagesParams>(params, service, policy, tokenProvider) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.AppsPackagesWrapper(
                listener,
                params.callback,
                params.shouldHandleExpiration
            )
            // A new CallbackFactory is made for each call. policy may be null here, for instance
            // after the queue has released this command.
            val callbackInfo = CallbackFactory().create(callback, policy)

            // Metadata goes out with a "clientToken" entry written into the caller's own bundle.
            api.getAppsPackages(
                addClientToken(params.metadata),
                params.action,
                callbackInfo
            )
        }
    }

    data class AppsPackagesParams(
        val callback: IResponseCallback<AppsPackagesResponse, Error, Progress>?,
        val metadata: Bundle,
        val action: Bundle,
        val shouldHandleExpiration: Boolean
    ) : CommandParams() {
        override fun toString(): String =
            "Params(callback=$callback, metadata=$metadata, action=$action, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
