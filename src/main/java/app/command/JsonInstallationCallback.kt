package app.command

import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Application
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgressData
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.internal.models.AIDLInstallationError
import com.welsavel.ignite.cl.aidl.internal.models.Data

import app.commands.CommandRunner.CommandListener
import app.ignite.safe.fromJson
import app.ignite.safe.runOnMainThread
import logging.Logger2

/**
 * Callback class used to receive responses from the Welsavel Ignite channel service.
 */
internal class JsonInstallationCallback(
    private val logger: Logger2?,
    val commandCompleteListener: CommandListener,
    private val responseCallback: IResponseCallback<InstallationResponse,
            InstallationError,
            InstallationProgress>?,
    handledErrorMode: Boolean
) : ResponseDispatcher(handledErrorMode) {

    /**
     * Called when installation is started on the channel service.
     *
     * @param data Response data.
     */
    override fun onCancel(data: String?) {
        logger?.logInfo("Installation started for $data")
        // The raw payload is passed on unchecked, even when it is null.
        handleStart(data, responseCallback)
    }

    /**
     * Called when installation is scheduled successfully.
     *
     * @param data Response data.
     */
    override fun onComplete(data: String?) {
        logger?.logInfo("Installation scheduled")
        handleScheduled(data, responseCallback)
    }

    /**
     * Called when installation completes successfully.
     *
     * @param data Response data.
     */
    override fun onProgress(data: String?) {
        logger?.logInfo("Installation successful for $data")

        // A null payload returns early, so neither the response callback nor the command listener
        // is notified.
        data ?: return
        with(Data.fromJson(data)) {
            // Parse the application before the task id is checked
            val application = fromJson<Application>(jsonData)
            // taskId!! throws if the payload has no task id, and the command listener is then not
            // notified.
            finishWithSuccess(
                response = InstallationResponse(
                    taskId = taskId!!,
                    data = application,
                    partnerMetadata = partnerMetadata
                ),
                callback = responseCallback,
                commandCompleteListener = commandCompleteListener
            )
        }
    }

    /**
     * Called when installation fails.
     *
     * @param data Response data.
     */
    override fun onInstallFailed(data: String?) {
        logger?.logError("Installation failed for with error: $data")
        data ?: return
        with(Data.fromJson(data)) {
            val error = fromJson<AIDLInstallationError>(jsonData).apply {
                // Inside apply, a bare taskId is the error's own field, so this@with is needed to
                // copy the task id from the outer payload onto the parsed error.
                taskId = this@with.taskId
            }
            // The error callback and the command completion are handed to the dispatcher as
            // separate actions instead of being called here.
            dispatchError(
                error = error,
                { responseCallback?.onError(error) },
                { commandCompleteListener.onCommandComplete() }
            )
        }
    }

    /**
     * Called whenever progress update status is received from the service.
     *
     * @param data Response data.
     */
    override fun onFailure(data: String?) {
        logger?.logInfo("data=$data")
        data ?: return
        with(Data.fromJson(data)) {
            val progressData = fromJson<InstallationProgressData>(jsonData)
            // The progress payload is parsed on the calling thread, but taskId!! is read inside
            // this block, so a missing id throws on the main thread.
            runOnMainThread {
                responseCallback?.onProgress(
                    InstallationProgress(
                        taskId = taskId!!,
                        progress = progressData.progress.value,
                        action = progressData.progress.action,
                        partnerMetadata = partnerMetadata,
                        application = progressData.application
                    )
                )
            }
        }
    }
}
