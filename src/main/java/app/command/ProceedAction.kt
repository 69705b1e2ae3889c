/*
 * On invocation, reports PERFORM_NEXT status to the installation callback's completion listener.
 */
package app.command

import app.command2.ApiCommand

class ProceedAction(
    val installer: JsonInstallationCallback
) : () -> Unit {
    override fun invoke() {
        installer.commandCompleteListener.onStatusChanged(ApiCommand.CommandStatus.PERFORM_NEXT)
    }
}
