package app.ads2

import ad.model.Ad
import ad.model.AdContent
import ad.model.AdCreative
import ad.model.BidResponse
import ad.model.MediaKind
import adserver.AdServer
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import app.adresponse.toPlacement
import app.ads.AdLoader2
import app.ads.DefaultAndroidVersion
import app.ads.FileCache
import app.ads.FullscreenAdSceneLoader
import app.ads.InMemoryInfoBuffer
import app.ads.VastFixtures
import app.ads.VideoFrameExtractor
import app.ads.VideoRepository
import app.ads.WrapperChainResolver
import app.bidding.AdClient
import ads.player.AdVideoCache
import ads.player.SimpleCacheProvider
import ads.player.StreamingVideoLoader
import ads.runtime.createDefaultSettings
import diagnostics.NoOpDiagnosticReporter
import dto.AdConfig
import dto.getFirstBidValue
import parser.VastParser
import video.DeliveryType
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The fullscreen load joined as the SDK's component graph joins it (DefaultCoreComponents), against
 * the ad-server stand-in. The test answers the web view's script calls, as its engine would.
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdManagerTest {
    private val server = AdServer.start().pointSdkHere()
    private val context = RuntimeEnvironment.getApplication()
    private val client = AdClient(HttpClient(createDefaultSettings()) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        install(HttpTimeout)
    })
    private val files = VideoFrameExtractor(client, FileCache(context), InMemoryInfoBuffer())
    private val videoCache = AdVideoCache(SimpleCacheProvider(context, File(context.cacheDir, "adn_exoplayer_cache"), 1L shl 24))
    private val manager = FullScreenAdManager(
        AdLoader2(
            WrapperChainResolver(VastParser(), client),
            FullscreenAdSceneLoader(files, VideoRepository(files, StreamingVideoLoader(videoCache, DefaultAndroidVersion()))),
        ),
        NoOpDiagnosticReporter(),
    )
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val t = server.url(AdServer.TRACKER_PREFIX)

    @After
    fun tearDown() = server.close()

    @Test
    fun interstitialLoadsAnHtmlCreative() {
        server.html("<html><body><a href=\"mraid://open\">Play</a></body></html>")

        val ad = load(bid(AdnAdPlacement.INTERSTITIAL)).getOrThrow()

        val html = ad.creatives.single() as AdCreative.HtmlCreative
        assertEquals(AdContent.EmbeddedContent("<html><body><a href=\"mraid://open\">Play</a></body></html>"), html.content)
        assertEquals(listOf("${t}ad1/impression"), ad.impressionTrackers)
        assertEquals("${t}ad1/landing", html.link.url)
        assertEquals("cr-ad1", ad.extras.creativeId)
    }

    @Test
    fun rewardedLoadsAVastWrapperToAnInlineVideo() {
        val video = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)
        val media = server.file("/media/video.mp4", video, "video/mp4")
        val inline = server.file("/vast/inline.xml", VastFixtures.inlineVideo(server, media).toByteArray(), "application/xml")
        server.vast(VastFixtures.wrapper(server, inline))

        val ad = load(bid(AdnAdPlacement.REWARDED)).getOrThrow()

        val scene = ad.creatives.single() as AdCreative.VideoCreative
        assertEquals(media, scene.url)
        assertEquals(listOf("${t}wrapper-imp", "${t}inline-imp"), ad.impressionTrackers)
        assertEquals(listOf("${t}redirect"), scene.link.redirectionTrackers)
        assertArrayEquals(video, files.getCached(media, MediaKind.Video)!!.file.readBytes())
    }

    @Test
    fun aStreamedVideoHasItsFirstChunkInThePlayersCache() {
        val video = ByteArray(4096) { it.toByte() }
        val media = server.file("/media/stream.mp4", video, "video/mp4")
        server.vast(VastFixtures.inlineVideo(server, media).replace("delivery=\"progressive\"", "delivery=\"streaming\""))

        val scene = load(bid(AdnAdPlacement.REWARDED)).getOrThrow().creatives.single() as AdCreative.VideoCreative

        assertEquals(DeliveryType.Streaming, scene.preloadStrategy)
        assertTrue(videoCache.isCached(media, video.size.toLong()))
        assertNull(files.getCached(media, MediaKind.Video))
    }

    @Test
    fun anAdIsRejectedWhenItsFirstSceneCannotLoadOrCannotBeClicked() {
        server.fail("/media/gone.mp4", 404)
        server.vast(VastFixtures.inlineVideo(server, server.url("/media/gone.mp4")))
        assertTrue(load(bid(AdnAdPlacement.REWARDED)).exceptionOrNull() is app.bidding.RemoteException)

        server.vast(VastFixtures.inlineVideo(server, server.url("/media/gone.mp4")).replace("<ClickThrough>${t}landing</ClickThrough>", ""))
        val error = load(bid(AdnAdPlacement.REWARDED)).exceptionOrNull() as AdException
        assertEquals(AdErrorType.NoClickTrackingError, error.errorType)
    }

    private fun bid(placement: AdnAdPlacement): BidResponse = runBlocking {
        val adJson = client.requestBid(null).getFirstBidValue()!!
        toPlacement(placement, Json.decodeFromString(AdConfig.serializer(), adJson))
    }

    private fun load(bid: BidResponse): Result<Ad> {
        val answered = mutableSetOf<ValueCallback<String>>()
        val load = CoroutineScope(Dispatchers.IO).async { runCatching { manager.loadAd(activity, bid) } }
        while (!load.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            webViews(activity.window.decorView).forEach { view ->
                val callback = shadowOf(view).lastEvaluatedJavascriptCallback
                if (callback != null && answered.add(callback)) callback.onReceiveValue(null)
            }
            Thread.sleep(5)
        }
        return load.getCompleted()
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
