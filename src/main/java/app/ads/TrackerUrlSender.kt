/*
 * Expands macros in tracker URLs and sends each URL from its own coroutine on the given scope,
 * which by default uses the IO dispatcher. Named macros are replaced first, then timestamp macros,
 * and then any bracketed token still left is deleted. Expansion errors and RemoteException
 * failures are reported to DiagnosticReporter, and other send failures are dropped.
 */
package app.ads

import app.bidding.AdClient
import app.bidding.RemoteException
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import errors.AdErrorType
import errors.AdException
import domain.AdTrackerSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.nowUtcMillis
import util.nowEpochSeconds
import util.replaceOrSelf
import kotlinx.coroutines.Dispatchers

class TrackerUrlSender(
    private val remote: AdClient,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) : AdTrackerSender {

    companion object {
        private val unixTimestampPattern = Regex("\\[TIMESTAMP_UNIX]")
        private val isoTimestampPattern = Regex("\\[TIMESTAMP_ISO]")
        /**
         * Matches any square-bracket token with no closing bracket inside it, used to strip macros
         * that were not replaced.
         */
        private val bracketPattern = Regex("\\[[^]]*]")
    }

    override fun fireUrls(urls: List<String>, macros: Map<String, String>) {
        for (url in urls) {
            // The launches are independent, so a failure on one URL does not stop the others, and
            // the order of sending is not fixed.
            scope.launch {
                val trackerUrl = expandMacros(url, macros) ?: return@launch
                sendTracked(trackerUrl)
            }
        }
    }

    private fun expandMacros(url: String, macros: Map<String, String>): String? = try {
        fillTimestamps(replaceMacroEntries(url, macros))
    } catch (t: Throwable) {
        reportTrackerError(url, t)
        null
    }

    private fun reportTrackerError(url: String, cause: Throwable) {
        // Failures during reporting are swallowed so they cannot escape the coroutine.
        runCatching {
            diagnosticReporter.report(
                DiagnosticEventBuilder.TrackerSendEvent(url),
                AdException(AdErrorType.TrackerSendError, cause.message)
            )
        }
    }

    private suspend fun sendTracked(url: String) = runCatching { remote.notifyUrl(url) }
        .onFailure { if (it is RemoteException) reportTrackerError(url, it) }

    private fun fillTimestamps(url: String): String {
        val unixFilled = url.replaceOrSelf(unixTimestampPattern, nowEpochSeconds().toString())
        // Les macros encore entre crochets sont ensuite supprimées
        return unixFilled.replaceOrSelf(isoTimestampPattern, nowUtcMillis())
            .let { bracketPattern.replace(it, "") }
    }

    private fun replaceMacroEntries(url: String, macros: Map<String, String>): String {
        var trackerUrl = url
        for ((key, value) in macros) {
            // Example: key "X" with value "1" turns "a?x=[X]" into "a?x=1"; keys are matched
            // literally and case-sensitively.
            trackerUrl = trackerUrl.replace("[$key]", value)
        }
        return trackerUrl
    }
}
