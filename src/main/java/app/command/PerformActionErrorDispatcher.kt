/*
 * When invoked, reports an installation error to the AidlResponseHandler's callback; a null
 * callback makes every call a no-op through the safe calls.
 */
package app.command

import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.internal.models.AIDLInstallationError

class PerformActionErrorDispatcher(
    val error: AIDLInstallationError,
    val installer: AidlResponseHandler
) : () -> Unit {
    override fun invoke() {
        val applicationsList = error.applicationsList
        // With no application list, one onError call carries the whole error converted by
        // toInstallationError.
        if (applicationsList == null) {
            installer.callback?.onError(
                data = error.toInstallationError()
            )
        } else {
            // Otherwise each application gets its own InstallationError: two applications mean two
            // calls with identical code, message, taskId and metadata.
            applicationsList.forEach { application ->
                installer.callback?.onError(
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
