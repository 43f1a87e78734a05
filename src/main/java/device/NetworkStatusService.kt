package device

/**
 * The kind of network the device is on.
 */
interface NetworkStatusService {
    fun getStatus(): String
}
