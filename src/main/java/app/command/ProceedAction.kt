package app.command

import app.command2.ApiCommand

class ProceedAction(
    val installer: JsonInstallationCallback
) : () -> Unit {
    /**
     * Only signals PERFORM_NEXT; no response callback is invoked.
     */
    override fun invoke() {
        installer.completeListener.onStatusChanged(ApiCommand.CommandStatus.PERFORM_NEXT)
    }
}
