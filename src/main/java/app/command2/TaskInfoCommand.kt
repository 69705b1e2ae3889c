/*
 * Fetches information about one task by taskId from ApiInfo, as a step of a CommandQueue. There is
 * no action bundle. execute wraps the optional caller callback with the queue listener and the
 * expiration flag, and CallbackFactory with the policy logger produces what getTaskInfo takes.
 */
package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class TaskInfoCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: TaskInfoParams
) : ApiCommand<TaskInfoCommand.TaskInfoParams>(
    params, service, policy, tokenProvider
) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.TaskInfoWrapper(
                listener,
                params.callback,
                params.shouldHandleExpiration
            )
            val callbackInfo = CallbackFactory().create(callback, policy)

            // The metadata bundle is stamped in place with "clientToken", so reusing the same
            // bundle for another command overwrites that key.
            api.getTaskInfo(
                params.taskId,
                addClientToken(params.metadata),
                callbackInfo
            )
        }
    }

    data class TaskInfoParams(
        val taskId: String,
        val callback: IResponseCallback<TaskInfoResponse, Error, Progress>?,
        val metadata: Bundle,
        val shouldHandleExpiration: Boolean
    ) : CommandParams() {
        /**
         * Output is headed "Params" and lists taskId, callback, metadata and the expiration flag.
         */
        override fun toString(): String =
            "Params(taskId=$taskId, callback=$callback, metadata=$metadata, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
