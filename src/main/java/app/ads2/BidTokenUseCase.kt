package app.ads2

import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.BidTokenProvider
import errors.AdErrorMapper
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Builds one bid token for the placement; the generation is reported as started and then
 * succeeded or failed.
 */
class BidTokenUseCase(
    private val placement: AdnAdPlacement,
    private val cacheTrimmer: CacheTrimmer,
    private val bidTokenFactory: BidTokenProvider,
    private val diagnosticReporter: DiagnosticReporter,
) {
    suspend fun execute(): Result<String> {
        val event = DiagnosticEventBuilder.AdTokenGenerationEvent()
        diagnosticReporter.start(event)
        return runCatching { bidTokenFactory.createBidToken(placement) }
            .onSuccess { diagnosticReporter.success(event) }
            .onFailure { diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(it)) }
    }
}
