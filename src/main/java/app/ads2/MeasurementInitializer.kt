package app.ads2

import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.AdMeasurementActivator
import domain.AdMeasurementJsRepository
import errors.AdErrorMapper

/**
 * Open Measurement for the SDK: the measurement SDK activated, then its script loaded; each step is
 * reported and a failed step does not stop the other.
 */
class MeasurementInitializer(
    private val activator: AdMeasurementActivator,
    private val omidScript: AdMeasurementJsRepository,
    private val diagnosticReporter: DiagnosticReporter,
) {
    suspend fun activate() {
        reported(DiagnosticEventBuilder.OmidInitEvent()) { activator.activate() }
        reported(DiagnosticEventBuilder.OmidScriptDownloadEvent(omidScript.jsUrl)) { omidScript.loadJs() }
    }

    private suspend fun reported(event: DiagnosticEventBuilder, step: suspend () -> Unit) {
        diagnosticReporter.start(event)
        runCatching { step() }
            .onSuccess { diagnosticReporter.success(event) }
            .onFailure { diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(it)) }
    }
}
