package app.ads

import app.bidding.AdClient
import domain.RemoteApi

/**
 * RemoteApi implementation whose remote fetch only pings the given URL through AdClient.
 */
class RemoteApiClient(private val remoteDataSource: AdClient) : RemoteApi {
    override suspend fun fetchRemote(url: String) {
        remoteDataSource.pingUrl(url)
    }
}
