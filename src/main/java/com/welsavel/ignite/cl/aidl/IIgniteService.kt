/*
 * Declares the client API for a connection to a service that installs apps, cancels and inspects
 * tasks, runs actions on packages, and lists applications, their details and an inventory. Results
 * come back through an optional IResponseCallback typed by its response, error and progress
 * models, so a null callback makes a call fire-and-forget. The connect and disconnect contract
 * comes from IgniteSession, and isConnected reports the connection state. Most operations come as
 * overloads that differ only in which of the callback, metadata and action Bundles they accept.
 */
package com.welsavel.ignite.cl.aidl

import android.os.Bundle
import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.common.RequestConfig
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse
import com.welsavel.ignite.cl.aidl.client.models.Version
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.exceptions.IgniteServiceSdkException
import org.json.JSONException
import app.ignite.safe.IgniteSession

/**
 * connect requires a callback, while disconnect accepts null.
 */
interface IIgniteService : IgniteSession {

    @Throws(IgniteServiceSdkException::class, JSONException::class)
    fun version(): Version?

    fun isConnected(): Boolean

     override fun connect(connectionCallback: IConnectionCallback)

     override fun disconnect(connectionCallback: IConnectionCallback?)

    /**
     * Default values here are evaluated at each call, so every call that omits metadata or action
     * gets its own new empty Bundle. Implementations inherit these defaults and cannot change
     * them.
     */
    @Throws(JSONException::class)
    fun install(
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,
        metadata: Bundle = Bundle(),
        action: Bundle = Bundle(),
        data: Array<String>,
        config: RequestConfig = RequestConfig()
    )

    @Throws(JSONException::class)
    fun install(
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,
        metadata: Bundle = Bundle(),
        data: Array<String>,
        config: RequestConfig = RequestConfig()
    )

    @Throws(JSONException::class)
    fun install(
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,
        data: Array<String>,
        config: RequestConfig = RequestConfig()
    )

    /**
     * This form has no callback parameter, so it reports no response, error or progress to the
     * caller.
     */
    @Throws(JSONException::class)
    fun install(
        data: Array<String>,
        config: RequestConfig = RequestConfig()
    )

    /**
     * The String forms take data first and callback second, the reverse of the array forms above,
     * where callback comes first.
     */
    @Throws(JSONException::class)
    fun install(
        data: String,
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,

        metadata: Bundle = Bundle(),
        action: Bundle = Bundle(),
        config: RequestConfig = RequestConfig()
    )

    @Throws(JSONException::class)
    fun install(
        data: String,
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,
        metadata: Bundle = Bundle(),
        config: RequestConfig = RequestConfig()
    )

    @Throws(JSONException::class)
    fun install(
        data: String,
        callback: IResponseCallback<InstallationResponse?, InstallationError?, InstallationProgress?>? = null,
        config: RequestConfig = RequestConfig()
    )

    @Throws(JSONException::class)
    fun install(
        data: String,
        config: RequestConfig = RequestConfig()
    )

    /**
     * No callback is taken, so the outcome of a cancellation is not reported through this method.
     */
    fun cancelTask(taskId: String, metadata: Bundle = Bundle())

    fun performAction(
        packageName: String,
        actionType: String,
        metadata: Bundle = Bundle(),
        callback: IResponseCallback<PerformActionResponse?, Error?, Progress?>? = null
    )

    fun getTaskInfo(
        taskId: String,
        callback: IResponseCallback<TaskInfoResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle()
    )

    /**
     * Java callers see none of these default values, so from Java each of the three overloads
     * needs all of its arguments.
     */
    fun getApplications(
        callback: IResponseCallback<AppListResponse?, Error?, Progress?>? = null
    )

    fun getApplications(
        callback: IResponseCallback<AppListResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle()
    )

    fun getApplications(
        callback: IResponseCallback<AppListResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle(),
        action: Bundle = Bundle()
    )

    fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse?, Error?, Progress?>? = null
    )

    fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle()
    )

    fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle(),
        action: Bundle = Bundle()
    )

    /**
     * Unlike the other queries, the inventory call has a single form, which takes all three
     * optional arguments together.
     */
    fun getInventory(
        callback: IResponseCallback<AppsPackagesResponse?, Error?, Progress?>? = null,
        metadata: Bundle = Bundle(),
        action: Bundle = Bundle()
    )
}
