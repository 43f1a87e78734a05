package domain

import ad.model.BidResponse
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Bid requests for a placement (AdRequestRepository): a won bid's ad config read into the bid.
 */
interface BidRepository {
    suspend fun buildAdRequest(placement: AdnAdPlacement, adConfigJson: String): BidResponse

    suspend fun requestBid(placement: AdnAdPlacement): String?
}
