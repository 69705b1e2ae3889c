package app.ignite.safe

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import app.request.ClientListener
import exceptions.IgniteException
import com.welsavel.ignite.aidl.sdk.R
import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import context.ApiInfo
import analytics.EventReporter
import appdetails.AppDetailsQueue
import appdetails.AppDetailsQueueImpl
import session.ConnectSession
import events.EventQueue
import events.EventQueueImpl
import ignite.apps.ApplicationsRequest
import ignite.apps.GetApplicationsRequest
import app.installer.InstallRequestTask
import app.installer.InstallTask
import inventory.InventoryQueue
import inventory.InventoryQueueImpl
import performaction.DiagnosticsClient
import performaction.PerformActionQueue
import logging.Logger2
import taskinfo.ServiceClient
import taskinfo.TaskInfoQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Client connection to the Ignite remote service.
 *
 * @property context Application context used to look up metadata and bind the service.
 * @property clientSecret Client secret passed along when the service connection is set up.
 */
@Suppress("unused")
class IgniteClient(
    private val context: Context,
    private val clientSecret: String
) : IgniteService, ConnectSession.ConnectCallback, ClientListener {
    private var apiService: ApiInfo? = null
    private var connectionManager: ConnectSession? = null
    private val serviceConnector = ServiceConnector()
    private val callbacks = CopyOnWriteArrayList<IConnectionCallback>()
    private var isBinding = false
    private var clientId: String?
    private var logger: Logger2? = null
    private var installQueue: InstallTask = InstallRequestTask()
    private var eventQueue: EventQueue = EventQueueImpl()
    private var performActionQueue: PerformActionQueue = DiagnosticsClient()
    private var taskInfoQueue: TaskInfoQueue = ServiceClient()
    private var inventoryQueue: InventoryQueue = InventoryQueueImpl()
    private var appDetailsQueue: AppDetailsQueue = AppDetailsQueueImpl()
    private var appListQueue: ApplicationsRequest = GetApplicationsRequest()

    /**
     * Reads the client ID from the application's metadata and stores the application's package name.
     *
     * @throws IgniteException if the client ID is missing or empty in the application's metadata.
     */
    init {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )

        packageName = context.packageName
        val value = applicationInfo.metaData?.getString("com.welsavel.ignite.aidl.CLIENT_ID")

        if (value.isNullOrEmpty()) {
            throw IgniteException(context.getString(R.string.a))
        }
        clientId = value
    }

    /**
     * Queues an installation request for the given packages.
     *
     * @param data the packages to install.
     * @param callback receives the response, errors and progress.
     * @param metadata can be an empty Bundle.
     */
    override fun installApplications(
        data: List<String>, callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        metadata: Bundle,
        action: Bundle
    ) = installQueue.execute(InstallTask.InstallParams(callback, metadata, action, context, data))

    /**
     * Delegates an event for the given package to the event queue.
     *
     * @param packageName the package the event refers to.
     * @param metadata can be an empty Bundle.
     */
    override fun uninstall(packageName: String?, metadata: Bundle) =
        eventQueue.execute(
            EventQueue.EventRecord(
                packageName,
                metadata
            )
        )

    /**
     * Reports an `Error` to the registered callbacks as a disconnection, on the main thread.
     *
     * @param error The `Error` to be reported.
     */
    override fun reportError(error: Error): Unit = postToMainThread {
        val errorMsg = error.message

        postToMainThread {
            callbacks.forEach { it.onDisconnected(errorMsg) }
        }
    }

    /**
     * Connects to the Ignite Remote Service.
     *
     * @param callback receives `onConnected` once the connection is established and `onDisconnected`
     * when the connection is lost or could not be established.
     */
    override fun connect(callback: IConnectionCallback) {
        logger?.debug("[Ignite Svc Cxn API] connect($callback)")

        if (!callbacks.contains(callback)) {
            logger?.debug("[Ignite Svc Cxn API] $callback is a new one. Adding to the list of callbacks.")
            callbacks.add(callback)
        }
        if (!isConnected) {
            val intent = Intent("com.welsavel.ignite.cl.IgniteRemoteService")
            val packageManager = context.packageManager
            val resolveInfoList = packageManager.queryIntentServices(intent, 0)
            val resolveInfo = if (resolveInfoList.isNotEmpty()) resolveInfoList.first() else null
            val serviceInfo = resolveInfo?.serviceInfo
            val packageNameG = serviceInfo?.packageName
            if (packageNameG == null || packageNameG.isEmpty()) {
                callbacks.forEach {
                    postToMainThread {
                        it.onDisconnected(
                            "Connection failed to unknown reason."
                        )
                    }
                }
                EventReporter.report(
                    context,
                    110001,
                    "Connection failed to unknown reason."
                )
                return
            }
            val bindIntent = Intent().apply {
                setClassName(packageNameG, "com.welsavel.ignite.cl.IgniteRemoteService")
            }
            val bindStatus = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE)
            isBinding = bindStatus
            if (!bindStatus) {
                postToMainThread {
                    callbacks.forEach {
                        it.onDisconnected(
                            "Connection failed to unknown reason."
                        )
                    }
                }
                EventReporter.report(
                    context,
                    110001,
                    "Connection failed to unknown reason."
                )
            }
        } else {
            postToMainThread { callback.onConnected() }
        }
    }

    /**
     * Queues a task information request.
     *
     * @param packageId the package the request refers to.
     * @param metadata can be an empty Bundle.
     * @param callback receives the response, errors and progress.
     */
    override fun getTaskInfo(
        packageId: String?,
        metadata: Bundle,
        callback: IResponseCallback<TaskInfoResponse, Error, Progress>?
    ) {
        taskInfoQueue.execute(TaskInfoQueue.TaskInfoRequest(packageId, callback, metadata))
    }

    /**
     * Removes the given callback and, once no callbacks are left, disconnects from the service.
     *
     * @param callback the callback to remove; it is notified with `onDisconnected`.
     */
    override fun disconnect(callback: IConnectionCallback?) {
        logger?.debug("[Ignite Svc Cxn API] disconnect($callback)")
        callback?.let {
            logger?.debug("[Ignite Svc Cxn API] removing callback $it")
            callbacks.remove(
                it
            )
        }
        if (callbacks.isEmpty() && isConnected) {
            EventReporter.report(context, 110005, null)
            connectionManager?.disconnect()
            context.unbindService(this)
            logger?.debug("[Ignite Svc Cxn API] is disconnected")
        } else if (callbacks.isEmpty() && isBinding) {
            isBinding = false
            context.unbindService(this)
        }
        runOnMainThread { callback?.onDisconnected() }
    }

    /**
     * Queues a request for the details of an application.
     *
     * @param data the package name of the application.
     * @param callback receives the response, errors and progress.
     * @param metadata can be an empty Bundle.
     */
    override fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse, Error, Progress>?,
        metadata: Bundle,
        action: Bundle
    ) {
        appDetailsQueue.execute(
            AppDetailsQueue.AppDetailsRequest(
                data,
                callback,
                metadata,
                action, context
            )
        )
    }

    /**
     * Queues a request for the list of applications.
     *
     * @param callback receives the response, errors and progress.
     * @param action can be an empty Bundle.
     */
    override fun getApplications(
        callback: IResponseCallback<AppListResponse, Error, Progress>?,
        metadata: Bundle,
        action: Bundle
    ) {
        appListQueue.execute(ApplicationsRequest.Params(callback, metadata, action))
    }

    /**
     * Queues a request for the application inventory.
     *
     * @param callback receives the response, errors and progress.
     * @param action can be an empty Bundle.
     */
    override fun getInventory(
        callback: IResponseCallback<AppsPackagesResponse, Error, Progress>?,
        metadata: Bundle,
        action: Bundle
    ) {
        inventoryQueue.execute(InventoryQueue.InventoryRequest(callback, metadata, action))
    }

    /**
     * connection state of the client.
     */
    override val isConnected: Boolean
        get() = connectionManager?.isConnected() ?: false

    /**
     * Notifies all registered callbacks on the main thread that the connection has been established.
     */
    override fun onConnected() {
        postToMainThread {
            callbacks.forEach { callback ->
                callback.onConnected()
            }
        }
        EventReporter.report(context, 110000, null)
    }

    /**
     * Wraps the bound service, sets up the session components and marks the session as connected.
     * On failure the service is unbound and all callbacks are notified and dropped.
     *
     * @param className The component name of the connected service.
     * @param service The binder of the connected service.
     */
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        isBinding = false
        val sanitizedObj = SafeApiInfo(ApiInfo.ServiceApiStub.asInterface(service))
        apiService = sanitizedObj
        try {
            val components = serviceConnector.connectService(
                sanitizedObj,
                sanitizedObj.version(),
                context,
                this,
                clientId, clientSecret
            )
            EventReporter.report(
                context,
                110002,
                null
            )
            logger = components.logger
            connectionManager = components.connectionManager
            taskInfoQueue = components.taskInfoQueue
            inventoryQueue = components.inventoryQueue
            eventQueue = components.eventQueue
            appListQueue = components.appListQueue
            appDetailsQueue = components.appDetailsQueue
            installQueue = components.installQueue
            performActionQueue = components.performActionQueue
            logger?.debug("onServiceConnected()")
            connectionManager?.setState(ConnectSession.ConnectionState.CONNECTED)
        } catch (error: Exception) {
            logger?.error(error) ?: run { Log.e("[Ignite Svc Cxn API]", "failed to connect service", error) }
            apiService = null
            context.unbindService(this)
            val pending = callbacks.toList()
            postToMainThread { pending.forEach { it.onDisconnected(error.message) } }
            callbacks.clear()
        }
    }

    /**
     * Called when the ignite service is disconnected; clears the session state and notifies all callbacks.
     *
     * @param className The component name of the disconnected service.
     */
    override fun onServiceDisconnected(className: ComponentName) {
        logger?.debug("onServiceDisconnected()")
        connectionManager?.disconnect()
        logger = null
        apiService = null
        postToMainThread { callbacks.forEach { callback -> callback.onDisconnected(null) } }
    }

    /**
     * Queues an action to be performed for the given package.
     *
     * @param packageName the package the action refers to.
     * @param actionType the type of the action.
     * @param metadata can be an empty Bundle.
     * @param callback receives the response, errors and progress.
     */
    override fun performAction(
        packageName: String, actionType: String, metadata: Bundle,
        callback: IResponseCallback<PerformActionResponse, Error, Progress>?
    ) =
        performActionQueue.execute(PerformActionQueue.PerformActionRequest(packageName, actionType, metadata, callback))

    /**
     * version of the connected service.
     */
    override fun version(): String? = runSafely(this, null, null) {
        logger?.debug("[Ignite Svc Cxn API] version()")
        apiService?.version()
    }

    /**
     * static variables.
     */
    companion object {
        var packageName = ""
    }
}
