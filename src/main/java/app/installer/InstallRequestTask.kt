/*
 * Validates app installation requests and queues them for execution. execute works out the
 * connection state and a metadata-size flag, then passes them to runCommand inside an
 * InstallAction. installAll resolves each input string into an Application, giving each its own
 * copy of the metadata Bundle. validateRequest reports any failure through the callback, and each
 * valid item gets a three-step chain (pre-processing install, re-auth, final install) on the
 * shared CommandQueue, which is started after the loop. ErrorResponseHandler turns re-auth
 * failures into InstallationError objects and delivers them on the main thread.
 */
package app.installer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.command2.CommandQueue
import app.command2.InstallationCommand
import app.command2.InstallationCommand.InstallationParams
import app.command2.ReAuthStep
import app.command2.ReAuthStep.ReAuthStepParams
import app.command2.RequestChain
import app.ignite.safe.fromJson
import app.ignite.safe.runOnMainThread
import app.request.AppDataResolver
import app.request.BaseRequest
import com.welsavel.ignite.aidl.sdk.R
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Application
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.internal.models.Data
import context.ApiInfo
import logging.Logger2
import session.ConnectSession

class InstallRequestTask(
    apiInfo: ApiInfo? = null,
    logger: Logger2? = null,
    val connection: ConnectSession? = null,
    val requestDataHelper: AppDataResolver = AppDataResolver(),
    val apiCommandProcessor: CommandQueue = CommandQueue()
) : InstallTask(apiInfo, logger) {

    override fun execute(params: InstallParams) {
        // A null connection counts as not connected.
        val connected = connection?.isConnected() ?: false
        // More than five metadata entries marks the request invalid: six entries gives true, five
        // gives false. The flag is only acted on later, in validateRequest.
        val metadataInvalid = (params.metadata.size() > 5)
        runCommand(Unit, InstallAction(this, params, connected, metadataInvalid))
    }

    fun buildMetadata(
        context: Context?,
        metadata: Bundle,
    ): Bundle {
        // When context or its resources are null, the result of addSdkVersion is returned without
        // the attribution and flow-type keys.
        return metadata.addSdkVersion().apply {
            context?.resources?.let { resources ->
                putBoolean(
                    "attributionRequired",
                    resources.getBoolean(R.bool.attribution_required)
                )
                putInt(
                    "sdkFlowTypeKey",
                    resources.getInteger(R.integer.sdk_flow_type)
                )
            }
        }
    }

    fun createError(
        errorCode: Int,
        message: String,
        metadata: Bundle,
        application: Application?,
        errorData: InstallationError.ErrorData? = null
    ): InstallationError {
        val applicationId = application?.applicationId
        val initialFileUri = metadata.getString("initialFileUri")
        // The resolved application's package name wins; the metadata key is only a fallback.
        val packageName = application?.packageName ?: metadata.getString("application_to_install_package_name")
        // An Application is attached if at least one of the three identifiers is known. If all
        // three are null, the error carries no application.
        val app = if (applicationId != null || initialFileUri != null || packageName != null) {
            Application(
                applicationId,
                initialFileUri,
                packageName
            )
        } else {
            null
        }
        return InstallationError(
            errorCode,
            message,
            data = metadata.getString("partnerMetadata"),
            application = app,
            errorData = errorData
        )
    }

    /**
     * Enqueues one chain per item: an InstallationCommand with isPreProcessing true, then
     * ReAuthStep, then the same command with isPreProcessing false. All three steps share the same
     * request data, callback, metadata and action. The queue is not started here; installAll
     * starts it after every chain is enqueued.
     */
    fun installWithAuth(
        applicationRequestData: String,
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        metadata: Bundle,
        action: Bundle,
        reAuthErrorAdapter: BaseRequest.ReAuthErrorAdapter
    ) {
        apiCommandProcessor.enqueue(
            RequestChain(apiInfo = apiInfo, logger = logger)
                .then(
                    InstallationCommand(
                        apiInfo = apiInfo,
                        logger = logger,
                        connection = connection,
                        params = InstallationParams(
                            applicationRequestData = applicationRequestData,
                            callback = callback,
                            metadata = metadata,
                            action = action,
                            isPreProcessing = true
                        )
                    )
                )
                .then(
                    ReAuthStep(
                        connection = connection,
                        params = ReAuthStepParams(
                            logger = reAuthErrorAdapter
                        )
                    )
                ).then(
                    InstallationCommand(
                        apiInfo = apiInfo,
                        logger = logger,
                        connection = connection,
                        params = InstallationParams(
                            applicationRequestData = applicationRequestData,
                            callback = callback,
                            metadata = metadata,
                            action = action,
                            isPreProcessing = false
                        )
                    )
                )
        )

    }

    fun installAll(
        data: MutableList<String>,
        metadata: Bundle,
        params: InstallParams,
        isValidRequestInState: Boolean,
        metadataInvalid: Boolean
    ) {
        val validData = data.map {
            // Each item works on its own copy, so changes made while resolving or installing one
            // item do not reach the others. Bundle.deepCopy needs API 26 (O); older versions fall
            // back to the Bundle copy constructor.
            val metadataCopy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                metadata.deepCopy()
            } else {
                Bundle(metadata)
            }
            val app = requestDataHelper.resolve(it, metadataCopy, params.context)
            if (validateRequest(
                    isValidRequestInState,
                    metadataInvalid,
                    app,
                    metadataCopy,
                    it,
                    params.callback
                )
            ) {
                // app is non-null here because validateRequest returns false when app is null.
                Pair(requestDataHelper.toRequestData(app!!), metadataCopy)
            } else {
                null
            }
        }.toList().filterNotNull().toList()

        validData.forEach {
            val applicationRequestData = it.first
            val callback = params.callback
            val action = params.action
            // ErrorResponseHandler gets the same request data and metadata copy as the chain, so
            // its errors name this item.
            installWithAuth(
                applicationRequestData,
                callback,
                it.second,
                action,
                ErrorResponseHandler(callback, applicationRequestData, it.second)
            )
        }
        // Called once per installAll, after the loop, even when every item failed validation and
        // nothing was enqueued.
        apiCommandProcessor.start()
    }

    fun validateRequest(
        isValidRequestInState: Boolean,
        metadataInvalid: Boolean,
        app: Application?,
        metadata: Bundle,
        appIdentifier: String,
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?

    ): Boolean {
        // Checks run in a fixed order and the first match wins: unresolved app (code 24), then
        // oversized metadata (23), then not connected (25). For example, a null app while
        // disconnected reports only code 24.
        val result = when {
            // If the application could not be resolved from the input data.
            app == null -> {
                val errorMessage = "Input Data is not valid: $appIdentifier"
                Pair(
                    errorMessage,
                    createError(
                        24,
                        errorMessage,
                        metadata,
                        app,
                        InstallationError.ErrorData(appIdentifier = appIdentifier)
                    )
                )
            }
            // If metadata size is not valid.
            metadataInvalid -> {
                val errorMsg = "Metadata is not valid"
                Pair(errorMsg, createError(23, errorMsg, metadata, app))
            }
            // If Ignite service is not connected.
            !isValidRequestInState -> {
                val errorMsg = "Ignite Service is not connected"
                Pair(errorMsg, createError(25, errorMsg, metadata, app))
            }
            else -> {
                Pair(null, null)
            }
        }
        // Every error branch sets both halves of the pair and the else branch sets neither, so the
        // request passes exactly when no check matched.
        return if (result.first != null && result.second != null) {
            val errorMessage = result.first as String
            Log.e("[Ignite Services SDK]", errorMessage)
            // The error is delivered on the calling thread, unlike ErrorResponseHandler, which
            // posts to the main thread.
            callback?.onError(result.second as InstallationError)
            logger?.log("install(): $errorMessage")
            false
        } else {
            true
        }
    }

    /**
     * Passed to ReAuthStep as its logger. log receives a JSON-encoded Data envelope whose jsonData
     * holds an InstallationError.
     */
    class ErrorResponseHandler(
        private val callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        private val applicationRequestData: String,
        private val metadata: Bundle
    ) : BaseRequest.ReAuthErrorAdapter {
        override fun log(value: String) {
            // applicationRequestData is itself a Data envelope produced by toRequestData; its
            // jsonData is parsed back into an Application.
            val data = Data.fromJson(applicationRequestData)
            val application = fromJson<Application>(data.jsonData)
            val data1 = Data.fromJson(value)
            val error = fromJson<InstallationError>(data1.jsonData).apply {
                // The task id comes from the outer envelope and is copied onto the error.
                taskId = data1.taskId
            }
            val applicationId = application.applicationId
            val packageName = application.packageName
            val initialUri = metadata.getString("initialFileUri")
            // Replaces the error's application with the request's id and package name and the
            // initial file URI from this item's metadata copy.
            error.application = Application(
                applicationId,
                initialUri,
                packageName
            )

            // The callback is invoked on the main thread, whatever thread calls log.
            runOnMainThread {
                callback?.onError(error)
            }
        }
    }
}
