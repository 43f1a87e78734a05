package app.ads2

import app.ads.MediationSessionStore
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.ConsentRepository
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
class InitializeSdkUseCase(
    private val cacheTrimmer: CacheTrimmer,
    private val appLifecycleTracker: AppLifecycleTracker,
    private val appOpenRecorder: AppOpenRecorder,
    private val measurementInitializer: MeasurementInitializer,
    private val installReferrerSender: InstallReferrerSender,
    private val remoteConfigSource: RemoteConfigSource,
    private val mediationSessionStore: MediationSessionStore,
    private val remoteConfigDispatcher: RemoteConfigDispatcher,
    private val diagnosticReporter: DiagnosticReporter,
    private val privacyRepository: ConsentRepository,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    suspend fun initialize() {
        val privacy = DiagnosticEventBuilder.PrivacyInitEvent()
        privacy.setPrivacyInfo(mediationSessionStore.getTcfMode(), privacyRepository.getConsentState())
        diagnosticReporter.report(privacy)

        val event = DiagnosticEventBuilder.InitApiCallEvent()
        diagnosticReporter.start(event)
        runCatching { remoteConfigSource.loadRemoteConfig() }
            .onFailure { diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(it)) }
            .getOrThrow()
        diagnosticReporter.success(event)
        remoteConfigDispatcher.dispatchRemoteConfig(mediationSessionStore)
        appOpenRecorder.recordAppOpen()
        appLifecycleTracker.start()

        scope.launch { runCatching { cacheTrimmer.trimCache() } }
        scope.launch { measurementInitializer.activate() }
        scope.launch { runCatching { installReferrerSender.sendInstallReferrer() } }
    }
}
