/*
 * Runs a WrapperChainResolver, built from a VastParser and an OkHttp-backed ktor client, against a
 * local AdServer that serves VAST documents, media and tracker URLs. The resolver takes VAST XML
 * as a string and follows wrapper references over HTTP. It returns the combined ad, or throws an
 * ErrorResult carrying an AdErrorType and the error URLs it has gathered. The first test checks
 * how each level's trackers combine; the second covers a failed load, a wrapper that points at
 * itself, an inline ad with an empty media URL, and input that is not VAST.
 */
package app.ads

import ad.model.VastCreative
import adserver.AdServer
import app.bidding.AdClient
import errors.AdErrorType
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parser.VastParser

@RunWith(RobolectricTestRunner::class)
class WrapperChainResolverTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which tearDown
     * closes.
     */
    private val server = AdServer.start()
    private val resolver = WrapperChainResolver(VastParser(), AdClient(HttpClient(OkHttp)))
    /**
     * Tracker URL prefix; every tracker the fixtures emit is this prefix plus a name such as
     * wrapper-imp, as the assertions show.
     */
    private val t = server.url(AdServer.TRACKER_PREFIX)

    @After
    fun tearDown() = server.close()

    @Test
    fun wrapperResolvesToTheInlineVideoWithEveryLevelsTrackers() = runBlocking {
        val media = server.url("/media/video.mp4")
        val inline = server.file("/vast/inline.xml", VastFixtures.inlineVideo(server, media).toByteArray(), "application/xml")

        val ad = resolver(VastFixtures.wrapper(server, inline))

        val linear = ad.creatives.single() as VastCreative.LinearCreative
        // The media file without a URL is passed over.
        assertEquals(media, linear.mediaUrl)
        // Impressions and errors list the wrapper level first, while the click trackers and start
        // events below list the inline level first.
        assertEquals(listOf("${t}wrapper-imp", "${t}inline-imp"), ad.impressionUrlList)
        assertEquals(listOf("${t}wrapper-err", "${t}inline-err"), ad.errorUrlList)
        assertEquals("${t}landing", linear.clickThroughUrl)
        assertEquals(listOf("${t}inline-click", "${t}wrapper-click"), linear.clickTrackingUrlList)
        assertEquals(listOf("${t}inline-start", "${t}wrapper-start"), linear.tracking.start)
        assertEquals(listOf("${t}at3s"), linear.tracking.progress.map { it.url })
        assertEquals("redirection" to listOf("${t}redirect"), ad.trackingEvents.single().let { it.eventType to it.urls })
        // Only the inline document is fetched under /vast/; the outer wrapper reaches the resolver
        // as a string, so it is never requested.
        assertEquals(listOf("/vast/inline.xml"), server.requests("/vast/").map { it.path })
    }

    @Test
    fun failuresCarryTheErrorUrlsOfTheChain() = runBlocking {
        // The nested runBlocking is needed because this local function is not suspending. A
        // success or any exception that is not an ErrorResult fails the cast and so fails the
        // test.
        fun failure(xml: String) = runCatching { runBlocking { resolver(xml) } }.exceptionOrNull() as ErrorResult

        server.fail("/vast/gone.xml", 404)
        val gone = failure(VastFixtures.wrapper(server, server.url("/vast/gone.xml")))
        assertEquals(AdErrorType.VastWrapperXmlLoadError, gone.errorType)
        assertEquals(listOf("${t}wrapper-err"), gone.errors)

        val loop = server.url("/vast/loop.xml")
        // The served loop.xml is a wrapper that points at its own URL, so no inline ad is ever
        // reached.
        server.file("/vast/loop.xml", VastFixtures.wrapper(server, loop).toByteArray(), "application/xml")
        val looped = failure(VastFixtures.wrapper(server, loop))
        assertEquals(AdErrorType.VastWrapperLimitError, looped.errorType)
        // The same wrapper fixture makes up both the outer level and the looping level, so its
        // error URL appears twice.
        assertEquals(listOf("${t}wrapper-err", "${t}wrapper-err"), looped.errors)

        val noMedia = failure(VastFixtures.inlineVideo(server, ""))
        assertEquals(AdErrorType.VastLinearNotSupportedMediaError, noMedia.errorType)
        assertEquals(listOf("${t}inline-err"), noMedia.errors)

        // Only the type is checked for input that is not VAST.
        assertEquals(AdErrorType.VastXmlParsingError, failure("<html>not vast</html>").errorType)
    }
}
