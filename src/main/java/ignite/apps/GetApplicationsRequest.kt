/*
 * Requests the application list through a ConnectSession. execute first validates the connection
 * and inputs. Inside runCommand, it then builds a CommandQueue that fetches the list, runs a
 * re-authentication step and fetches the list a second time.
 */
package ignite.apps

import app.command2.AppListCommand
import app.command2.AppListCommand.AppListParams
import app.command2.CommandQueue
import app.command2.ReAuthStep
import app.command2.ReAuthStep.ReAuthStepParams
import app.request.BaseRequest
import context.ApiInfo
import logging.Logger2
import session.ConnectSession

class GetApplicationsRequest(
    apiInfo: ApiInfo? = null,
    logger: Logger2? = null,
    val callback2: ConnectSession? = null
) : ApplicationsRequest(apiInfo, logger) {

    override fun execute(params: Params) {
        // A null session counts as disconnected, so validate receives false.
        val isConnected = callback2?.isConnected() ?: false
        // When validation fails, execute returns before anything is logged or queued.
        if (!validate(isConnected, params.metadata, params.callback, errorPrefix = "getApplications():")) {
            return
        }
        runCommand(Unit) {
            logger?.log("[Ignite Svc Cxn API] getApplications(${params.callback})")

            // Both AppListCommands share this metadata, which has the SDK version added. They
            // differ only in their last flag: true for the first fetch and false for the fetch
            // after ReAuthStep.
            val metadata = addSdkVersion(params.metadata)

            // fetch the app list, re-authenticate, then fetch it again
            CommandQueue()
                .enqueue(AppListCommand(apiInfo, logger, callback2, AppListParams(params.callback, metadata, params.action, true)))
                .enqueue(ReAuthStep(callback2, ReAuthStepParams(
                    BaseRequest.JsonErrorParser(params.callback)
                )))
                .enqueue(AppListCommand(apiInfo, logger, callback2, AppListParams(params.callback, metadata, params.action, false)))
                .start()
        }
    }
}
