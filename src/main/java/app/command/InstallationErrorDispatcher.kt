/*
 * Turns an installation error into onError calls on the installer's response callback when this
 * function is invoked; a null responseCallback turns every call into a no-op through the safe
 * calls.
 */
package app.command

import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.internal.models.AIDLInstallationError

class InstallationErrorDispatcher(
    val error: AIDLInstallationError,
    val installer: JsonInstallationCallback
) : () -> Unit {
    override fun invoke() {
        val applicationsList = error.applicationsList
        // Without an application list, the error is reported once, converted whole by
        // toInstallationError.
        if (applicationsList == null) {
            installer.responseCallback?.onError(
                data = error.toInstallationError()
            )
        } else {
            // Each listed application gets its own call, so three applications yield three onError
            // calls sharing one code, message, taskId and partner metadata.
            applicationsList.forEach { application ->
                installer.responseCallback?.onError(
                    data = InstallationError(
                        error.code,
                        error.message,
                        error.taskId,
                        error.partnerMetaData,
                        application
                    )
                )
            }
        }
    }
}
