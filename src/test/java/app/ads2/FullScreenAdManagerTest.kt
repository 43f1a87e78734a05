/*
 * Drives FullScreenAdManager.loadAd against a local AdServer with the same components the app
 * combines. Each load first requests a bid over HTTP and decodes it into a BidResponse. The
 * manager's FullscreenAdLoader then resolves the VAST chain and loads the first scene. Files come
 * through an AssetDownloader backed by a FileCache, while streamed video goes through
 * VideoRepository's StreamingVideoLoader into a separate player cache. The tests check where a
 * streamed video's bytes end up and which failures reject an ad.
 */
package app.ads2

import ad.model.Ad
import ad.model.AdCreative
import ad.model.BidResponse
import ad.model.MediaKind
import adserver.AdServer
import android.app.Activity
import app.adresponse.toBidResponse
import app.ads.FullscreenAdLoader
import app.ads.DefaultAndroidVersion
import app.ads.FileCache
import app.ads.FullscreenAdSceneLoader
import app.ads.InMemoryInfoBuffer
import app.ads.VastFixtures
import app.ads.AssetDownloader
import app.ads.VideoRepository
import app.ads.WrapperChainResolver
import app.bidding.AdClient
import ads.player.AdVideoCache
import ads.player.SimpleCacheProvider
import ads.player.StreamingVideoLoader
import ads.runtime.createDefaultEngine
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
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Branches of the fullscreen load (the jobs themselves run through AdnSdk in AdnFullscreenLoadTest),
 * joined as DefaultCoreComponents joins it, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdManagerTest {
    private val server = AdServer.start().pointSdkHere()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Same engine and plugins as testAdClient, except that HttpTimeout is installed without
     * setting a request timeout.
     */
    private val client = AdClient(HttpClient(createDefaultEngine()) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        install(HttpTimeout)
    })
    private val files = AssetDownloader(client, FileCache(context), InMemoryInfoBuffer())
    /**
     * 1L shl 24 is 16,777,216 bytes (16 MiB), the size handed to the provider, whose cache sits in
     * its own folder under cacheDir.
     */
    private val videoCache = AdVideoCache(SimpleCacheProvider(context, File(context.cacheDir, "adn_exoplayer_cache"), 1L shl 24))
    /**
     * The resolver turns the VAST into an ad, then the scene loader fetches its assets through
     * files, or streams video into videoCache through VideoRepository.
     */
    private val manager = FullScreenAdManager(
        FullscreenAdLoader(
            WrapperChainResolver(VastParser(), client),
            FullscreenAdSceneLoader(files, VideoRepository(files, StreamingVideoLoader(videoCache, DefaultAndroidVersion()))),
        ),
        NoOpDiagnosticReporter(),
    )
    /**
     * setup() takes the Activity through its lifecycle to the resumed state before loadAd receives
     * it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val t = server.url(AdServer.TRACKER_PREFIX)

    @After
    fun tearDown() = server.close()

    @Test
    fun aStreamedVideoHasItsFirstChunkInThePlayersCache() {
        val video = ByteArray(4096) { it.toByte() }
        val media = server.file("/media/stream.mp4", video, "video/mp4")
        // Switching delivery from progressive to streaming sends the media through the streaming
        // loader instead of the file download.
        server.vast(VastFixtures.inlineVideo(server, media).replace("delivery=\"progressive\"", "delivery=\"streaming\""))

        val scene = load(bid(AdnAdPlacement.REWARDED)).getOrThrow().creatives.single() as AdCreative.VideoCreative

        assertEquals(DeliveryType.Streaming, scene.preloadStrategy)
        // isCached is asked about the first 4096 bytes, the whole served body here. The file cache
        // must hold nothing for the URL, so the bytes went only to the player's cache.
        assertTrue(videoCache.isCached(media, video.size.toLong()))
        assertNull(files.getCached(media, MediaKind.Video))
    }

    @Test
    fun anAdIsRejectedWhenItsFirstSceneCannotLoadOrCannotBeClicked() {
        server.fail("/media/gone.mp4", 404)
        server.vast(VastFixtures.inlineVideo(server, server.url("/media/gone.mp4")))
        // A 404 on the media stops the first scene from loading, and the error surfaces as the
        // client's RemoteException.
        assertTrue(load(bid(AdnAdPlacement.REWARDED)).exceptionOrNull() is app.bidding.RemoteException)

        // The media still returns 404, yet the error is NoClickTrackingError and not
        // RemoteException. So a missing ClickThrough is rejected before the media fetch can fail.
        server.vast(VastFixtures.inlineVideo(server, server.url("/media/gone.mp4")).replace("<ClickThrough>${t}landing</ClickThrough>", ""))
        val error = load(bid(AdnAdPlacement.REWARDED)).exceptionOrNull() as AdException
        assertEquals(AdErrorType.NoClickTrackingError, error.errorType)
    }

    private fun bid(placement: AdnAdPlacement): BidResponse = runBlocking {
        // The !! fails the test when the server returns no bid.
        val adJson = client.requestBid(null).getFirstBidValue()!!
        // The ad JSON is decoded with the default Json, which, unlike the client's configuration,
        // does not ignore unknown keys.
        toBidResponse(placement, Json.decodeFromString(AdConfig.serializer(), adJson))
    }

    /**
     * Failures are kept in a Result so that each test can check the exception's type and not just
     * see it thrown.
     */
    private fun load(bid: BidResponse): Result<Ad> = runBlocking { runCatching { manager.loadAd(activity, bid) } }
}
