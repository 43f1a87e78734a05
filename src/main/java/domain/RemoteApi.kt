package domain

/**
 * Calls a remote URL, such as the install-referrer callback (RemoteApiClient).
 */
interface RemoteApi {
    suspend fun fetchRemote(url: String)
}
