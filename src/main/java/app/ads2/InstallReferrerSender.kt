package app.ads2

import ad.model.ReferrerResult
import domain.ReferrerFlagStore
import domain.ReferrerSource
import domain.RemoteApi

/**
 * Sends the install referrer's callback once per install. A referrer that could not be read is
 * tried again at the next initialisation; one without a callback is done.
 */
class InstallReferrerSender(
    private val referrerSource: ReferrerSource,
    private val remoteApiClient: RemoteApi,
    private val referrerFlag: ReferrerFlagStore,
) {
    suspend fun sendInstallReferrer() {
        if (referrerFlag.isInstallReferrerSent()) return
        when (val referrer = referrerSource.fetchReferrer()) {
            is ReferrerResult.Found -> {
                remoteApiClient.fetchRemote(referrer.cb)
                referrerFlag.markInstallReferrerSent()
            }
            ReferrerResult.NotFound -> referrerFlag.markInstallReferrerSent()
            else -> Unit
        }
    }
}
