package app.ads

import app.bidding.AdClient
import domain.Player

/**
 * Player implementation whose remote fetch only pings the given URL through AdClient.
 */
class RemoteApiClient(private val remoteDataSource: AdClient) : Player {
    override suspend fun fetchRemote(url: String) {
        remoteDataSource.pingUrl(url)
    }
}
