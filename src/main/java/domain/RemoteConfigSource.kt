package domain

/**
 * Loads the remote init config and keeps it (RemoteConfigRepository).
 */
interface RemoteConfigSource {
    suspend fun loadRemoteConfig()
}
