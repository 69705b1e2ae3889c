package network

/**
 * Tells whether the device has internet and reports changes to a listener; NetworkMonitor implements it.
 */
interface NetworkChecker {

    val isConnected: Boolean

    fun shutdown()

    fun interface NetworkListener {
        fun onConnectionChanged(isConnected: Boolean)
    }
}
