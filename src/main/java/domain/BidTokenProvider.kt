package domain

import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Builds the bid token sent with a placement's bid request (BidTokenFactory).
 */
interface BidTokenProvider {
    suspend fun createBidToken(placement: AdnAdPlacement): String
}
