/*
 * Creates diagnostic reporters and the ad trackers that send tracking URLs. getDiagnosticReporter
 * returns a full reporter only while debug logging or mediation diagnostics are on, and a no-op
 * one otherwise. Enabled reporters share one lazily built event sink and this instance's start
 * time and session id. Every tracker is built on its own TrackerUrlSender over the graph's remote
 * repository and carries the caller's reporter.
 */
package ads.runtime

import app.ads.AdTrackingHandler
import app.ads.ForwardingImpressionTracker
import app.ads.PlaybackProgressTracker
import app.ads.TrackerForwarder
import app.ads.TrackerUrlSender
import app.ads.DiagnosticEventReporter
import locator.ServiceLocator
import diagnostics.DiagnosticReporter
import ia.DiagnosticReporterImpl
import diagnostics.NoOpDiagnosticReporter
import domain.DiagnosticSink
import domain.ImpressionTracker
import domain.PlaybackTracker
import domain.FullscreenTracker
import domain.TrackingHandler
import ad.model.VideoTrackers
import util.nowUtc
import util.randomUuid
import app.adresponse.DiagnosticEventMapper
import diagnostics.DiagnosticAdCache
import logging.Logger

class DefaultTrackingFactory : TrackingFactory {
    /**
     * Taken once when this factory is created; every diagnostic cache from getDiagnosticReporter
     * shares it.
     */
    private val startedAt: String = nowUtc()
    /**
     * Generated once per factory instance and shared by all reporters it creates.
     */
    private val sessionId: String = randomUuid()

    /**
     * Built on the first enabled reporter and then shared by all of them; never built if reporting
     * stays off.
     */
    private val eventSink: DiagnosticSink by lazy {
        createEventSink()
    }

    /**
     * Mediation data comes from CoreServices rather than the locator, as it also does for the
     * enable check and the app key below.
     */
    private fun createEventSink(): DiagnosticEventReporter {
        val services = ServiceLocator.getComponents()
        return DiagnosticEventReporter(
            services.remoteRepository,
            DiagnosticEventMapper(
                services.systemInfo,
                services.appInfo,
                CoreServices.getMediationDataSource()
            )
        )
    }

    private fun isReportingEnabled(): Boolean {
        // Checked on every getDiagnosticReporter call, so a change affects reporters created
        // afterwards.
        return Logger.isDebugEnabled || CoreServices.getMediationDataSource().isDiagnosticsEnabled
    }

    override fun getDiagnosticReporter(): DiagnosticReporter {
        return if (isReportingEnabled()) {
            DiagnosticReporterImpl(
                eventSink,
                DiagnosticAdCache().apply {
                    sdkInitDate = startedAt
                    sdkSessionId = sessionId
                    appKey = CoreServices.getMediationDataSource().appConfig.appKey
                },
                CoreServices.getMediationDataSource().getInitConfig(),
                ServiceLocator.getComponents().thermalStatusSource
            )
        } else {
            // This is returned whenever reporting is off, so callers need no null checks, and no
            // event sink is built on this path.
            NoOpDiagnosticReporter()
        }
    }

    /**
     * Impression and fullscreen trackers differ only in the wrapper; both forward to an
     * AdTrackingHandler over a new URL sender.
     */
    override fun createImpressionTracker(diagnosticReporter: DiagnosticReporter): ImpressionTracker =
        TrackerForwarder(createTrackingHandler(diagnosticReporter))

    override fun createFullscreenTracker(diagnosticReporter: DiagnosticReporter): FullscreenTracker =
        ForwardingImpressionTracker(createTrackingHandler(diagnosticReporter))

    /**
     * Progress events are sent for the given asset. The sender is new for each tracker but shares
     * the remote repository.
     */
    override fun createPlaybackTracker(
        assetUri: String,
        tracking: VideoTrackers,
        diagnosticReporter: DiagnosticReporter
    ): PlaybackTracker = PlaybackProgressTracker(
        assetUri,
        tracking,
        createUrlSender(diagnosticReporter)
    )

    private fun createTrackingHandler(reporter: DiagnosticReporter): TrackingHandler =
        AdTrackingHandler(createUrlSender(reporter))

    private fun createUrlSender(reporter: DiagnosticReporter): TrackerUrlSender =
        TrackerUrlSender(
            ServiceLocator.getComponents().remoteRepository,
            reporter
        )
}
