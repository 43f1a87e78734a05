/*
 * Sends click trackers through the tracking chain to a local server and checks three things. A
 * click tracker goes out once with its macros filled, redirection trackers go out on each click,
 * and a failed redirection ping becomes a diagnostic event posted to the collector. The reporter
 * uses the same client as the trackers, so its posts reach the same server.
 */
package app.ads

import ad.model.ClickContext
import ad.model.ClickDestination
import adserver.AdServer
import app.adresponse.DiagnosticEventMapper
import app.bidding.testAdClient
import click.ClickPosition
import datasource.AppInfoDataSource
import datasource.MediationDataSource
import datasource.SystemInfoDataSource
import diagnostics.DiagnosticAdCache
import ia.DiagnosticReporterImpl
import identity.InitConfig
import io.adn.sdk.publisher.AdnClickElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    @Test
    fun clickTrackersGoOutOnceWithTheirMacrosAndAFailedPingReachesTheCollector() {
        AdServer.start().pointSdkHere().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val client = testAdClient()
            val reporter = DiagnosticReporterImpl(
                DiagnosticEventReporter(
                    client,
                    DiagnosticEventMapper(SystemInfoDataSource(context), AppInfoDataSource(context), MediationDataSource())
                ),
                DiagnosticAdCache(),
                InitConfig(),
            )
            // Clicks go from the impression tracker to the tracking handler and then to the URL
            // sender, which reports failed sends.
            val tracker = ForwardingImpressionTracker(AdTrackingHandler(TrackerUrlSender(client, reporter)))
            // Every redirection ping is answered with 500, so each one fails.
            server.fail("/t/ad1/redirect", 500)
            val link = ClickDestination.FullscreenDestination(
                url = "https://landing.example",
                clickTrackers = listOf(server.url("/t/ad1/click?x=[CLICK_X]&el=[CLICK_ELEMENT]&ts=[TIMESTAMP_UNIX]&z=[UNKNOWN]")),
                redirectionTrackers = listOf(server.url("/t/ad1/redirect")),
            )
            val click = ClickContext("imp-1", null, AdnClickElement.Cta, ClickPosition(12, 34), false, null)

            tracker.onClick(link, click)
            // A second click at another position shows the click tracker is not sent again: its x
            // of 1 never appears.
            tracker.onClick(link, click.copy(position = ClickPosition(1, 1)))

            // Waits up to 10,000 ms for both redirection hits.
            val redirects = server.await("/t/ad1/redirect", 2, 10_000)
            val collected = server.await(AdServer.COLLECTOR_PATH, 1, 10_000)
            val clicks = server.requests("/t/ad1/click")
            assertEquals(1, clicks.size)
            // x=12 comes from the first click's position and el=cta from its element.
            assertTrue(clicks[0].query, clicks[0].query.matches(Regex("x=12&el=cta&ts=\\d+&z=")))
            // Redirection trackers are sent on every click; the failures go to the collector.
            assertEquals(2, redirects.size)
            assertTrue(collected.joinToString { it.body }.contains("\"error_name\":\"tracker_send_error\""))
        }
    }
}
