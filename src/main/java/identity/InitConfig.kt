package identity

import dto.RemoteInitConfigResponse

/**
 * The switches of the remote init config; before a config is loaded they are all off.
 */
class InitConfig(private val config: RemoteInitConfigResponse? = null) {
    val isDiagnosticsEnabled: Boolean get() = config?.de == true

    val sessionTimeoutSeconds: Int get() = config?.sid ?: 0

    fun isBootTimeEnabled(): Boolean = config?.bte == true

    fun isEncryptionEnabled(): Boolean = config?.tee == true

    val extraInitDebug: String? get() = config?.eid
}
