/*
 * Suspends until the install referrer service answers, then returns the parsed referrer. A non-OK
 * setup code, a failed read or a service disconnect all yield ReferrerInfo.Unknown. The listener
 * ends the connection once setup finishes, and cancelling the coroutine ends it too. Resumption
 * goes through a guard, so only the first answer counts and later callbacks are ignored.
 */
package app.ads

import ad.model.ReferrerInfo
import android.content.Context
import app.adresponse.parseReferrer
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import domain.ReferrerSource
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class ReferrerFetcher(
    private val context: Context,
) : ReferrerSource {

    override suspend fun fetchReferrer(): ReferrerInfo = suspendCancellableCoroutine { continuation ->
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(ReferrerStateListener(client, this, continuation))
        // Registered after startConnection, this ends the connection if the caller cancels while
        // still waiting.
        continuation.invokeOnCancellation { disconnect(client) }
    }

    private fun disconnect(client: InstallReferrerClient) {
        // Errors from endConnection are swallowed, so cancellation and cleanup never throw.
        runCatching { client.endConnection() }
    }

    private fun resumeWithResult(
        continuation: CancellableContinuation<ReferrerInfo>,
        value: ReferrerInfo,
    ) {
        runCatching {
            // The isActive check and runCatching keep a second callback, such as a disconnect
            // after setup finished, from resuming twice; a second resume would throw
            // IllegalStateException.
            if (continuation.isActive) {
                continuation.resume(value)
            }
        }
    }

    private class ReferrerStateListener(
        private val client: InstallReferrerClient,
        private val fetcher: ReferrerFetcher,
        private val continuation: CancellableContinuation<ReferrerInfo>,
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            val result = if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                ReferrerInfo.Unknown
            } else {
                // Only reading the details is guarded; a failed read falls back to Unknown
                runCatching { client.installReferrer }
                    .map { parseReferrer(it) }
                    .getOrDefault(ReferrerInfo.Unknown)
            }
            // The client is disconnected before resuming, so the connection is closed whichever
            // result is returned.
            fetcher.disconnect(client)
            fetcher.resumeWithResult(continuation, result)
        }

        override fun onInstallReferrerServiceDisconnected() {
            fetcher.resumeWithResult(continuation, ReferrerInfo.Unknown)
        }
    }
}
