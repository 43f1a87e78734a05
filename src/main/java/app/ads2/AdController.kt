package app.ads2

import app.ads.MediationSessionStore
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.CreativeFactory
import domain.RemoteConfigSource
import errors.AdErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's initialisation: the user's privacy choices reported, the remote init config loaded and
 * handed to the settings (a failure here fails the initialisation before anything is counted),
 * this app open counted and followed, then, in the background, the cache trimmed, Open Measurement
 * activated and the install referrer sent.
 */
class AdController(
    private val settings: AdSettings,
    private val impressionHandler: ImpressionHandler,
    private val deviceAwareLoader: DeviceAwareLoader,
    private val adContext: AdContext,
    private val playbackController: AdPlaybackController,
    private val remoteConfigSource: RemoteConfigSource,
    private val mediationSessionStore: MediationSessionStore,
    private val eventDispatcher: AdEventDispatcher,
    private val diagnosticReporter: DiagnosticReporter,
    private val privacyRepository: CreativeFactory,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    suspend fun initialize() {
        val privacy = DiagnosticEventBuilder.PrivacyInitEvent()
        privacy.setPrivacyInfo(mediationSessionStore.getAdFormat(), privacyRepository.getConsentState())
        diagnosticReporter.report(privacy)

        val event = DiagnosticEventBuilder.InitApiCallEvent()
        diagnosticReporter.start(event)
        runCatching { remoteConfigSource.loadRemoteConfig() }
            .onFailure { diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(it)) }
            .getOrThrow()
        diagnosticReporter.success(event)
        eventDispatcher.dispatchRemoteConfig(mediationSessionStore)
        deviceAwareLoader.recordAppOpen()
        impressionHandler.start()

        scope.launch { runCatching { settings.trimCache() } }
        scope.launch { adContext.activate() }
        scope.launch { runCatching { playbackController.sendInstallReferrer() } }
    }
}
