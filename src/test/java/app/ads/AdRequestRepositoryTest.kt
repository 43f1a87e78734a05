/*
 * Sends bid requests from an AdRequestRepository to a local ad server and checks three outcomes:
 * served ad markup with the placement's bid token in the request body, a no-fill error, and an
 * HTTP failure that keeps its status code. The server's response is switched between calls, so
 * each request meets the outcome set just before it.
 */
package app.ads

import adserver.AdServer
import app.adresponse.AdRequestFactory
import app.bidding.RemoteException
import app.bidding.testAdClient
import core.AdJsonParser
import datasource.AppInfoDataSource
import datasource.KeyValueStore
import datasource.PrivacyDataSource
import datasource.SystemInfoDataSource
import domain.BidTokenProvider
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdRequestRepositoryTest {

    @Test
    fun bidRequestCarriesTheTokenAndGivesTheAdNoFillOrTheHttpError() = runBlocking {
        AdServer.start().pointSdkHere().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val tokens = object : BidTokenProvider {
                // The token embeds the placement value, so the body check can tell which placement
                // it came from.
                override suspend fun createBidToken(placement: AdnAdPlacement) = "token-${placement.value}"
            }
            val repository = AdRequestRepository(
                testAdClient(),
                AdRequestFactory(SystemInfoDataSource(context), AppInfoDataSource(context), PrivacyDataSource(KeyValueStore(context))),
                AdJsonParser(Json { ignoreUnknownKeys = true }),
                tokens,
            )
            server.html("<p>ad</p>")

            // requestBid gives the markup, and buildAdRequest pairs it with the placement.
            val adm = repository.requestBid(AdnAdPlacement.REWARDED)!!
            val bid = repository.buildAdRequest(AdnAdPlacement.REWARDED, adm)

            assertTrue(bid.adm, bid.adm.contains("<p>ad</p>"))
            assertEquals(AdnAdPlacement.REWARDED, bid.placement)
            val body = server.requests(AdServer.BID_PATH).single().body
            // The body must carry the token as "signal" and "rwdd":1 for the rewarded placement.
            assertTrue(body, body.contains("\"signal\":\"token-${AdnAdPlacement.REWARDED.value}\"") && body.contains("\"rwdd\":1"))

            server.noFill()
            val noFill = runCatching { repository.requestBid(AdnAdPlacement.NATIVE) }.exceptionOrNull()
            // A no-fill answer surfaces as an AdException of type NoFillError.
            assertEquals(AdErrorType.NoFillError, (noFill as AdException).type)

            server.fail(AdServer.BID_PATH, 500)
            val error = runCatching { repository.requestBid(AdnAdPlacement.INTERSTITIAL) }.exceptionOrNull()
            // An HTTP 500 surfaces as a RemoteException that keeps the code 500.
            assertEquals(500, (error as RemoteException).code)
        }
    }
}
