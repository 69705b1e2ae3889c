/*
 * Runs queued commands one at a time, with each command telling the queue through onStatusChanged
 * whether to go on or stop. PERFORM_NEXT drops the head and starts the new head, while FINISH or
 * ERROR drops everything. Whenever the list ends up empty, emptyCallback fires. Example: with [A,
 * B], start runs A; A's PERFORM_NEXT removes A and runs B; B's FINISH clears the list and onEmpty
 * is called.
 */
package app.command2

import app.command2.ApiCommand.CommandListener
import app.command2.ApiCommand.CommandStatus

/**
 * Manages a queue of commands and executes them sequentially.
 */
class CommandQueue(var emptyCallback: EmptyCallback? = null) : CommandListener {

    val commands: MutableList<ApiCommand<*>> = ArrayList()

    override fun onStatusChanged(status: CommandStatus) {
        when (status) {
            CommandStatus.PERFORM_NEXT -> {
                // Released commands lose service, policy and tokenProvider, so running one again
                // would only report ERROR.
                commands.removeFirstOrNull()?.let { finalCommand ->
                    finalCommand.service = null
                    finalCommand.policy = null
                    finalCommand.tokenProvider = null
                }
                commands.firstOrNull()?.execute(this)
            }

            CommandStatus.FINISH, CommandStatus.ERROR -> {
                commands.forEach { finalCommand ->
                    finalCommand.service = null
                    finalCommand.policy = null
                    finalCommand.tokenProvider = null
                }

                commands.clear()
            }
        }

        if (commands.isEmpty()) {
            emptyCallback?.onEmpty()
        }
    }

    fun enqueue(apiCommand: ApiCommand<*>): CommandQueue {
        commands.add(apiCommand)
        return this
    }

    fun start() {
        commands.firstOrNull()?.execute(this)
    }

    interface EmptyCallback {
        fun onEmpty()
    }
}
