/*
 * Marks the installer's command as ERROR on its completion listener first, then hands an
 * InstallationErrorDispatcher to runOnMainThread to report the error.
 */
package app.command

import app.command2.ApiCommand
import app.ignite.safe.runOnMainThread
import com.welsavel.ignite.cl.aidl.internal.models.AIDLInstallationError

class InstallationFailureAction(
    val installer: JsonInstallationCallback,
    val error: AIDLInstallationError
) : () -> Unit {

    override fun invoke() {
        installer.commandCompleteListener.onStatusChanged(ApiCommand.CommandStatus.ERROR)
        runOnMainThread(InstallationErrorDispatcher(error, installer))
    }
}
