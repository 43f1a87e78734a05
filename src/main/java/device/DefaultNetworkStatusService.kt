/*
 * Maps the active network's capabilities to a text label for NetworkStatusService callers, falling
 * back to "none" when there is nothing to read.
 */
package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Reads the active network's transport: "wifi", "cellular", "ethernet", "other" or "none".
 */
class DefaultNetworkStatusService(private val context: Context) : NetworkStatusService {
    /**
     * An exception thrown inside, including a null ConnectivityManager hitting the !!, makes
     * getStatus return "none".
     */
    override fun getStatus(): String = runCatching {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // With no active network or no capabilities for it, this returns "none" from getStatus
        // itself, since runCatching is inline.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        // Checks run in order, so a network that has both the Wi-Fi and cellular transports
        // reports "wifi".
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }.getOrDefault("none")
}
