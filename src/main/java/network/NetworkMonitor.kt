/*
 * Tracks whether any network offers internet access and reports changes to a listener as a single
 * boolean. Construction registers a callback for internet-capable networks; each gain or loss
 * recomputes the online state across all networks before notifying. isConnected polls the same
 * state on demand, and shutdown unregisters that same callback instance.
 */
package network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Suppresses the lint check for the network-state permission that these ConnectivityManager calls
 * need.
 */
@SuppressLint("MissingPermission")
internal class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkChecker.NetworkListener
) : NetworkChecker {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateNetworkState(network, true)
        }

        override fun onLost(network: Network) {
            updateNetworkState(network, false)
        }
    }

    /**
     * Events can reach the listener as soon as construction finishes.
     */
    init {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override val isConnected: Boolean
        get() = connectivityManager.allNetworks.any { hasInternetCapability(it) }

    private fun hasInternetCapability(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // A network with no capabilities, such as one already gone, counts as offline.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    // the changed network counts with its reported state, every other network by its capabilities
    private fun updateNetworkState(changedNetwork: Network, available: Boolean) {
        // Example: Wi-Fi is lost while mobile data still has internet. Wi-Fi counts as false even
        // if it is still listed, mobile counts as true, so the listener gets true.
        val isOnline = connectivityManager.allNetworks.any { network ->
            if (network == changedNetwork) {
                available
            } else {
                hasInternetCapability(network)
            }
        }
        listener.onConnectionChanged(isOnline)
    }
}
