package app.command2

import android.os.Bundle
import app.command.CallbackFactory
import app.command.CallbackWrappers
import context.ApiInfo
import j.ConnectSession
import r.Logger2

class TaskCommand(
    service: ApiInfo?,
    policy: Logger2?,
    tokenProvider: ConnectSession?,
    params: TaskParams
) : ApiCommand<TaskCommand.TaskParams>(params, service, policy, tokenProvider) {

    override fun execute(listener: CommandListener) {
        // With no service, nothing is sent and the queue is told of the error, so it does not stall.
        // Results go only to the wrapper, since this command takes no caller callback.
        if (service == null) listener.onStatusChanged(CommandStatus.ERROR)
        service?.let { api ->
            val callback = CallbackWrappers.TaskWrapper(listener, params.shouldHandleExpiration)
            val callbackInfo = CallbackFactory().create(callback, policy)

            // addClientToken adds the token to params.metadata itself, not to a copy.
            api.startTask(
                params.taskId,
                addClientToken(params.metadata),
                callbackInfo
            )
        }
    }

    data class TaskParams(
        val taskId: String,
        val metadata: Bundle,
        val shouldHandleExpiration: Boolean
    ) : CommandParams() {
        override fun toString(): String =
            "Params(taskId=$taskId, metadata=$metadata, shouldHandleExpiration=$shouldHandleExpiration)"
    }
}
