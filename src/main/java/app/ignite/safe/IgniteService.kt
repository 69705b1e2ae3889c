/*
 * Declares the client-side contract for talking to the Ignite service. Because it extends
 * ServiceConnection, an implementation also receives the platform's bind and disconnect callbacks.
 * Its request methods take Bundles of options and extras and report back through
 * IResponseCallback, typed by response, error and progress.
 */
package app.ignite.safe

import android.content.ServiceConnection
import android.os.Bundle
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

interface IgniteService : ServiceConnection, IgniteSession {
    /**
     * May return null, for example before a version is known.
     */
    fun version(): String?
    fun installApplications(
        packageNames: List<String>,
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>? = null,
        options: Bundle = Bundle(),
        extras: Bundle = Bundle()
    )

    /**
     * Takes no callback, so there is no result or error to observe.
     */
    fun uninstall(packageName: String?, options: Bundle)
    fun getApplications(
        callback: IResponseCallback<AppListResponse, Error, Progress>? = null,
        options: Bundle = Bundle(),
        extras: Bundle = Bundle()
    )

    fun getApplicationDetails(
        packageName: String,
        callback: IResponseCallback<AppDetailsResponse, Error, Progress>? = null,
        options: Bundle = Bundle(),
        extras: Bundle = Bundle()
    )

    /**
     * Unlike getApplications, these parameters have no defaults and must be passed explicitly.
     */
    fun getInventory(
        callback: IResponseCallback<AppsPackagesResponse, Error, Progress>?,
        options: Bundle,
        extras: Bundle
    )

    fun performAction(
        packageName: String,
        action: String,
        options: Bundle,
        callback: IResponseCallback<PerformActionResponse, Error, Progress>?
    )

    fun getTaskInfo(
        taskId: String?,
        options: Bundle,
        callback: IResponseCallback<TaskInfoResponse, Error, Progress>?
    )

    /**
     * Lets callers check the binding before issuing requests.
     */
    fun isConnected(): Boolean
}
