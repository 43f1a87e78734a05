package app.ads2

import ad.model.BidResponse
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.BidRepository
import errors.AdErrorMapper
import io.adn.sdk.publisher.AdnAdRequest

/**
 * Turns a load request into the bid it carries; the request is reported as started and then
 * succeeded or failed.
 */
class FetchBidUseCase(
    private val cacheTrimmer: CacheTrimmer,
    private val bidFetcherRepository: BidRepository,
    private val diagnosticReporter: DiagnosticReporter,
) {
    suspend fun fetchBid(request: AdnAdRequest): BidResponse {
        val event = DiagnosticEventBuilder.AdRequestEvent()
        diagnosticReporter.start(event)
        return runCatching {
            when (request) {
                is AdnAdRequest.AdBidRequest ->
                    bidFetcherRepository.buildAdRequest(request.placement, request.serverData)
            }
        }.onSuccess { diagnosticReporter.success(event) }
            .onFailure { diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(it)) }
            .getOrThrow()
    }
}
