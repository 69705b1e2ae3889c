package app.ignite.safe

import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback

/**
 * A connection to the Ignite service: callbacks hear when it is made or lost.
 */
interface IgniteSession {
    fun connect(connectionCallback: IConnectionCallback)

    fun disconnect(connectionCallback: IConnectionCallback?)
}
