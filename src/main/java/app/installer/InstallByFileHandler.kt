/*
 * Installs apps from files by turning application JSON strings into one batched, authenticated
 * install request. Each entry is resolved from the data container and validated, and only the
 * entries that pass go into the batch. Metadata holds a JSON record for each URI describing the
 * source file. Errors are rebuilt from that record so they report the file's initial URI and
 * package name. InstallRequestCallback handles a failed batch by parsing the sent JSON again and
 * sending one error per application to the client on the main thread.
 */
package app.installer

import android.content.Context
import android.os.Bundle
import app.ignite.safe.fromJson
import app.ignite.safe.runOnMainThread
import app.installer.InstallTask.InstallParams
import app.request.AppDataResolver
import app.request.BaseRequest
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Application
import com.welsavel.ignite.cl.aidl.client.models.ApplicationRequestData
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError.ErrorData
import com.welsavel.ignite.cl.aidl.internal.models.Data
import com.welsavel.ignite.cl.aidl.internal.models.InstallByFileInfo
import context.ApiInfo
import logging.Logger2
import org.json.JSONArray
import session.ConnectSession

/**
 * Handles installation by file request
 */
internal open class InstallByFileHandler(
    apiInfo: ApiInfo?,
    logger2: Logger2?,
    session: ConnectSession?
) : InstallRequestTask(apiInfo, logger2, session) {

    /**
     * buildMetadata writes this value under "sdkFeatureVersionCode".
     */
    private val sdkFeatureVersion = 2

    override fun buildMetadata(context: Context?, metadata: Bundle): Bundle {
        // The parent's bundle is kept and gets one extra key, so the parent's entries still reach
        // the request.
        val extraMetadata = super.buildMetadata(context, metadata)
        extraMetadata.putInt("sdkFeatureVersionCode", sdkFeatureVersion)
        return extraMetadata
    }

    override fun createError(
        errorCode: Int,
        errorMessage: String,
        metadata: Bundle,
        application: Application?,
        errorData: ErrorData?
    ): InstallationError {
        // The metadata is keyed by the application's uri; with no string under that key, the
        // parent's createError is used instead.
        var fileInfo: InstallByFileInfo? = null
        val fileInfoJson = metadata.getString(application?.uri)
        if (fileInfoJson != null) {
            fileInfo = fromJson(fileInfoJson)
        }
        // When the file record parses, the error carries the "partnerMetadata" string and an
        // Application built from the record, and the errorData argument is dropped.
        val installationError = if (fileInfo != null) InstallationError(
            errorCode,
            errorMessage,
            metadata = metadata.getString("partnerMetadata"),
            application = Application(
                initialFileUri = fileInfo.initialFileUri,
                packageName = fileInfo.packageName
            )
        ) else null
        return installationError ?: super.createError(
            errorCode,
            errorMessage,
            metadata,
            application,
            errorData
        )
    }

    override fun installAll(
        applications: List<String>,
        metadata: Bundle,
        installParams: InstallParams,
        requestAdded: Boolean,
        kioskAppLocked: Boolean
    ) {
        val validRequests = mutableListOf<String>()

        applications.forEach { appJSONObj: String ->
            val appData = requestHelper.resolveApplication(
                appJSONObj,
                metadata,
                installParams.context,
                AppDataResolver.ResolveSource.DATA_CONTAINER
            )
            // Only entries that validateRequest accepts are converted; the non-null assertion
            // assumes it accepts only a resolved application.
            val data = if (validateRequest(
                    isQueued = requestAdded,
                    isFromKiosk = kioskAppLocked,
                    application = appData,
                    metadata = metadata,
                    applicationString = appJSONObj,
                    callback = installParams.callback
                )
            ) {
                requestHelper.toRequestData(appData!!)
            } else null

            if (data != null) {
                validRequests.add(data)
            }
        }

        // If nothing is valid, this returns before installWithAuth and before endInstallSequence.
        if (validRequests.isEmpty()) {
            return
        }

        // Each element is already a JSON object string, so the list's toString gives JSON array
        // text, e.g. {"a":1} and {"b":2} become [{"a":1}, {"b":2}].
        val requestJson = validRequests.toString()
        // The same requestJson is passed to the callback, so onError can recover the applications
        // that were sent.
        val requestCallback: BaseRequest.ErrorListener =
            InstallRequestCallback(installParams.callback, requestJson, metadata)
        installWithAuth(
            appsAsString = requestJson,
            callback = installParams.callback,
            metadata = metadata,
            requestType = installParams.action,
            logger2 = requestCallback
        )

        // Runs right after installWithAuth returns, only on the path where a request was sent.
        InstallTracker.endInstallSequence()
    }

    class InstallRequestCallback(
        private val responseCallback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        private val requestJson: String,
        private val metadata: Bundle
    ) : BaseRequest.ErrorListener {
        override fun onError(value: String) {
            var applications: List<Application>? = null
            try {
                // If parsing fails, applications stays null and no error reaches the client.
                val requests = JSONArray(requestJson)
                applications =
                    requests.mapSequence { it.toClass<ApplicationRequestData>() }
                        .toList()
                        .map { it.data }
            } catch (e: Exception) {
                // Do nothing
            }
            applications?.forEach {
                // The error payload in value is parsed again for each application.
                val errorData = Data.fromJson(value)
                // With a uri, the file record replaces the application; a missing or unparsable
                // record gives an Application with null initialFileUri and packageName.
                val error =  if (it.uri != null) {
                    val fileInfoJson: String? = metadata.getString(it.uri)
                    var fileInfo: InstallByFileInfo? = null
                    if (fileInfoJson != null) {
                        fileInfo = try {
                            fromJson(fileInfoJson)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    errorData.errorData<InstallationError>().apply {
                        application = Application(
                            initialFileUri = fileInfo?.initialFileUri,
                            packageName = fileInfo?.packageName
                        )
                    }
                } else {
                    errorData.errorData<InstallationError>().apply {
                        application = it
                    }
                }

                // Each application gets its own onError call, posted to the main thread.
                runOnMainThread {
                    responseCallback?.onError(error)
                }
            }
        }
    }
}
