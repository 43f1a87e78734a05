/*
 * Turns ad data into bid results on a background dispatcher. One path parses a JSON ad config and
 * maps it to a BidResponse for a placement. The other builds a bid token, wraps it in a request
 * body, sends it through the remote client and returns the first bid value. Neither path catches
 * exceptions, so parse or network failures reach the caller.
 */
package app.ads

import ad.model.BidResponse
import app.bidding.AdClient
import app.adresponse.AdRequestFactory
import app.adresponse.toBidResponse
import core.AdJsonParser
import dto.getFirstBidValue
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import domain.BidRepository
import domain.BidTokenProvider

public class AdRequestRepository(
    private val remoteDataSource: AdClient,
    private val adRequestBodyBuilder: AdRequestFactory,
    private val adJsonParser: AdJsonParser,
    private val bidTokenRepository: BidTokenProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BidRepository {

    override suspend fun buildAdRequest(
        placement: AdnAdPlacement,
        adConfigJson: String
    ): BidResponse = withContext(ioDispatcher) {
        val response = adJsonParser.parse<dto.AdConfig>(adConfigJson)
        toBidResponse(placement, response)
    }

    override suspend fun requestBid(placement: AdnAdPlacement): String? = withContext(ioDispatcher) {
        // The token is created first because the request body is built from it.
        val token = bidTokenRepository.createBidToken(placement)
        val bidRequest = adRequestBodyBuilder.createRequest(token, placement)
        val response = remoteDataSource.requestBid(bidRequest)
        response.getFirstBidValue()
    }
}
