package app.command2

import android.os.Bundle
import context.ApiInfo
import j.ConnectSession
import r.Logger2

/**
 * Base command class for executing API operation.
 */
abstract class ApiCommand<P : ApiCommand.CommandParams>(
    val params: P,
    var service: ApiInfo? = null,
    var policy: Logger2? = null,
    var tokenProvider: ConnectSession? = null
) {

    /**
     * Writes the token into the given Bundle itself and returns that same Bundle. With no
     * tokenProvider, the "clientToken" key is still set, holding null.
     */
    fun addClientToken(metadata: Bundle): Bundle {
        metadata.putString("clientToken", tokenProvider?.getClientToken())
        return metadata
    }

    /**
     * The queue only moves on when a status reaches listener, so each run should end in one
     * report.
     */
    abstract fun execute(listener: CommandListener)

    /**
     * Callback interface for notifying CommandQueue about command status.
     */
    interface CommandListener {
        fun onStatusChanged(status: CommandStatus)
    }

    /**
     * Enum representing the different states of a command.
     */
    enum class CommandStatus {
        FINISH,
        /**
         * PERFORM_NEXT drops this command and runs the next one. FINISH and ERROR drop every
         * queued command.
         */
        PERFORM_NEXT,
        ERROR
    }

    /**
     * Marker class for command-specific parameters.
     */
    abstract class CommandParams

    /**
     * Placeholder for commands without parameters.
     */
    class EmptyParams : CommandParams()
}
