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
import domain.ViewBounds
import domain.TrackingHandler
import ad.model.VideoTrackers
import util.nowUtc
import util.randomUuid
import app.adresponse.DiagnosticEventMapper
import diagnostics.DiagnosticAdCache
import logging.Logger

class AdServiceLocator : AdFormatFactory {
    /**
     * Taken once when the locator is created; every diagnostic cache from getLogger shares it.
     */
    private val startedAt: String = nowUtc()
    /**
     * Generated once per locator instance and shared by all reporters it creates.
     */
    private val sdkVersion: String = randomUuid()

    /**
     * Built on the first debug logger and then shared by all of them; never built if logging stays
     * off.
     */
    private val eventSink: DiagnosticSink by lazy {
        createEventSink()
    }

    private fun createEventSink(): DiagnosticEventReporter {
        val services = ServiceLocator.getComponents()
        return DiagnosticEventReporter(
            services.remoteRepository,
            DiagnosticEventMapper(
                services.storage,
                services.fileStore,
                CoreServices.getStoreConfig()
            )
        )
    }

    private fun isDebugBuild(): Boolean {
        // Checked on every getLogger call, so a change affects loggers created afterwards.
        return Logger.isDebugEnabled || CoreServices.getStoreConfig().isDiagnosticsEnabled
    }

    /**
     * Each call returns a new reporter. With debug logging and diagnostics both off, it returns a
     * no-op reporter and nothing is sent.
     */
    override fun getLogger(): DiagnosticReporter {
        return if (isDebugBuild()) {
            DiagnosticReporterImpl(
                eventSink,
                DiagnosticAdCache().apply {
                    sdkInitDate = startedAt
                    sdkSessionId = sdkVersion
                    appKey = CoreServices.getStoreConfig().appConfig.appKey
                },
                CoreServices.getStoreConfig().getAdIdentifiers(),
                ServiceLocator.getComponents().configLoader
            )
        } else {
            NoOpDiagnosticReporter()
        }
    }

    override fun createLoader(diagnosticReporter: DiagnosticReporter): ImpressionTracker =
        TrackerForwarder(createJsonLoader(diagnosticReporter))

    override fun createSession(diagnosticReporter: DiagnosticReporter): ViewBounds =
        ForwardingImpressionTracker(createJsonLoader(diagnosticReporter))

    override fun createPlaybackTracker(
        assetUri: String,
        tracking: VideoTrackers,
        diagnosticReporter: DiagnosticReporter
    ): PlaybackTracker = PlaybackProgressTracker(
        assetUri,
        tracking,
        createRequest(diagnosticReporter)
    )

    private fun createJsonLoader(reporter: DiagnosticReporter): TrackingHandler =
        AdTrackingHandler(createRequest(reporter))

    /**
     * Every tracker gets its own sender, bound to the reporter given by its caller.
     */
    private fun createRequest(reporter: DiagnosticReporter): TrackerUrlSender =
        TrackerUrlSender(
            ServiceLocator.getComponents().remoteRepository,
            reporter
        )
}
