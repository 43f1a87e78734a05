package app.bidding

import adserver.AdServer
import app.adresponse.AdRequestFactory
import datasource.AppInfoDataSource
import datasource.EncryptionProvider
import datasource.KeyValueStore
import datasource.SystemInfoDataSource
import dto.getFirstBidValue
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdClientTest {

    @Test
    fun bidRequestCarriesTheTokenAndGivesTheBidNoFillOrTheHttpError() = runBlocking {
        AdServer.start().pointSdkHere().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val factory = AdRequestFactory(
                SystemInfoDataSource(context), AppInfoDataSource(context), EncryptionProvider(KeyValueStore(context))
            )
            val client = testAdClient()
            server.html("<p>ad</p>")

            val response = client.requestBid(factory.createRequest("token-1", AdnAdPlacement.REWARDED))

            assertTrue(response.getFirstBidValue()!!.contains("<p>ad</p>"))
            val body = server.requests(AdServer.BID_PATH).single().body
            assertTrue(body, body.contains("\"signal\":\"token-1\"") && body.contains("\"rwdd\":1"))

            server.noFill()
            val noFill = runCatching { client.requestBid(factory.createRequest("t", AdnAdPlacement.NATIVE)) }
            assertEquals(AdErrorType.NoFillError, (noFill.exceptionOrNull() as AdException).type)

            server.fail(AdServer.BID_PATH, 500)
            val error = runCatching { client.requestBid(factory.createRequest("t", AdnAdPlacement.INTERSTITIAL)) }
            assertEquals(500, (error.exceptionOrNull() as RemoteException).code)
        }
    }
}
