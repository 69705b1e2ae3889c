/*
 * Runs one install request as a no-argument function: the class implements () -> Unit and receives
 * all of its inputs through the constructor. invoke builds the metadata bundle from params. A list
 * of several packages then goes to installAll. A single id is turned into an application request,
 * validated, converted to request data and passed to installWithAuth together with an error
 * handler.
 */
package app.installer

internal class InstallAction(
    private val installer: InstallRequestTask,
    private val params: InstallTask.Params,

    private val sendProgress: Boolean,

    private val forceInstall: Boolean,
) : () -> Unit {
    override fun invoke() {
        installer.logger?.d("install(${params.data}, ${params.callback})")
        val bundle = installer.buildMetadata(params.context, params.metadata)

        val data = params.data
        // Several packages go through the batch path, a single one is installed directly
        if (data.size > 1) {
            installer.installAll(data, bundle, params, sendProgress, forceInstall)
        } else {
            // An empty data list skips the batch branch, so first() throws NoSuchElementException.
            val id = data.first()
            val request = installer.requestHelper.createApplication(
                request = id,
                metadata = bundle,
                context = params.context
            )

            // When validation fails, invoke returns before installWithAuth or
            // commandProcessor.process() is reached.
            if (!installer.validateRequest(
                sendProgress = sendProgress,
                forceInstall = forceInstall,
                request = request,
                metadata = bundle,
                id = id,
                callback = params.callback,
            )) {
                return
            }

            val json = installer.requestHelper.toApplicationRequestData(request!!)
            val callback = params.callback
            val responseHandler = InstallRequestTask.ErrorResponseHandler(
                callback = callback,
                json = json,
                metadata = bundle,
            )
            val action = params.action
            installer.installWithAuth(json, callback, bundle, action, responseHandler)
            installer.commandProcessor.process()
        }
    }
}
