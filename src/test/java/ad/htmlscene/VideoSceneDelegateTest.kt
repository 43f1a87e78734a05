/*
 * Drives a VideoSceneDelegate built over a FullscreenSceneDelegate and a PlaybackProgressTracker.
 * The tests check which tracker URLs go out during playback and mute, when the scene finishes, how
 * clicks and holds are passed on, and that real playback of a short clip reports Ended once. The
 * videoScene helper builds each scene and returns the shared state flow with it, so a test can
 * read the UI content after each call. Tracker firings land in the sent list as name@playhead.
 */
package ad.htmlscene

import ad.model.AdConfig
import ad.model.AdCreative
import ad.model.AdCtaConfig
import ad.model.AdMuteConfig
import ad.model.AdPrivacyConfig
import ad.model.AdProgressConfig
import ad.model.AdStoreConfig
import ad.model.AssetLoadResult
import ad.model.BubbleOverlayConfig
import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.MediaSource
import ad.model.CloseButtonConfig
import ad.model.DisplayMode
import ad.model.PercentageOffsetTracker
import ad.model.PlaybackEventData
import ad.model.RedirectionStrategy
import ad.model.Resource
import ad.model.TimeTracker
import ad.model.VideoTrackers
import ad.style.BubbleAnimation
import ad.style.ButtonStyle
import ad.style.CloseButtonType
import ad.style.Position
import ads.player.AdVideoCache
import ads.player.AdVideoPlayerFactory
import ads.player.CachedPlayerFactory
import ads.player.PlayerViewFactory
import ads.player.SimpleCacheProvider
import android.app.Activity
import android.os.Looper
import app.ads.AdViewMetrics
import app.ads.PlaybackProgressTracker
import app.ads2.PrepareAssetsUseCase
import app.render.InteractionType
import app.render.PageContent
import app.render.SceneUiState
import diagnostics.NoOpDiagnosticReporter
import domain.AdTrackerSender
import domain.SceneLoader
import errors.AdException
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import player.PlayerState
import video.DeliveryType

@RunWith(RobolectricTestRunner::class)
class VideoSceneDelegateTest {
    /**
     * Every URL fired by the sender, recorded as the tracker name, an @ and the CONTENTPLAYHEAD
     * macro value passed with it.
     */
    private val sent = mutableListOf<String>()

    @Test
    fun playbackSendsEachQuartileAndTimeTrackerOnceAndMuteSendsItsTrackers() {
        val (scene, state) = videoScene(autoClose = false)
        // Trace at a 10000 ms duration: 2000 is 20% and fires nothing, 2600 passes 25% (q25@2),
        // 5200 passes 50% and 5 s (q50 then t5), 9000 passes 75%, 10000 gives q100, and the rewind
        // to 9000 fires nothing again.
        for (ms in listOf(2000L, 2600, 5200, 9000, 10000, 9000)) scene.onProgressUpdate(PlaybackEventData(ms, 10000))
        assertEquals(listOf("q25@2", "q50@5", "t5@5", "q75@9", "q100@10"), sent)
        // The UI holds the last reported progress, the rewound 9000, not the highest position
        // seen.
        assertEquals(PlaybackEventData(9000, 10000), (state.value.content as PageContent.VideoContent).playbackProgress)

        scene.setMuted(true)
        // The mute tracker takes its playhead from that same last position, so it reads 9, not 10.
        assertEquals("mute@9", sent.last())
        assertTrue((state.value.content as PageContent.VideoContent).isMuted)
    }

    @Test
    fun theEndFinishesTheSceneOnlyWhenClickedOrAutoClosing() {
        val finished = mutableListOf<String>()
        val (kept, _) = videoScene(autoClose = false, finished = finished)
        // Without auto close and before any click, reaching the end leaves the scene open.
        kept.onPlaybackState(PlayerState.Ended)
        assertEquals(emptyList<String>(), finished)
        // After a CTA click the same Ended state finishes the scene, which reports its id v1.
        kept.onClickElement(AdnClickElement.Cta, null, false)
        kept.onPlaybackState(PlayerState.Ended)
        assertEquals(listOf("v1"), finished)

        val (auto, _) = videoScene(autoClose = true, finished = finished)
        // With auto close, Ended alone finishes the second scene, so v1 appears twice in the list.
        auto.onPlaybackState(PlayerState.Ended)
        assertEquals(listOf("v1", "v1"), finished)
    }

    @Test
    fun aClickCarriesItsCloseFlagAndTheHoldsTheirMeanDuration() {
        val clicks = mutableListOf<ClickContext>()
        val (scene, _) = videoScene(autoClose = false, clicks = clicks)
        scene.onClickElement(AdnClickElement.Cta, null, false)
        scene.onClickElement(AdnClickElement.MainMedia, null, true)
        // The close flag of each click reaches the listener unchanged and in call order.
        assertEquals(listOf(false, true), clicks.map { it.shouldClose })

        scene.onEvent(InteractionType.HoldEvent(1.0))
        scene.onEvent(InteractionType.HoldEvent(2.0))
        // Hold samples are averaged: (1.0 + 2.0) / 2 = 1.5.
        assertEquals(1.5, scene.getSceneState().averageSampleView!!, 0.0)
    }

    @Test
    fun aVideoPlayedToItsEndReportsEndedOnce() {
        val (scene, _) = videoScene(autoClose = false)
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4")
        // The clip is copied from test resources into the cache dir so LocalMediaSource can open
        // it by path.
        clip.writeBytes(javaClass.getResource("/media/clip-2s.mp4")!!.readBytes())
        val states = mutableListOf<PlayerState>()
        // Only the state callback records anything; the rest are left empty.
        val player = scene.createVideoPlayer(MediaSource.LocalMediaSource(clip.path), 0, true, true, {}, { states += it }, {}, {}, {})
        val end = System.currentTimeMillis() + 10_000
        // The loop idles until Ended shows up, or for at most 10 seconds of wall time.
        while (PlayerState.Ended !in states && System.currentTimeMillis() < end) idle()
        // Twenty more steps give a late second Ended the chance to arrive before counting.
        repeat(20) { idle() }
        player.release()
        // The state list is the failure message, so a failing run shows the whole state sequence.
        assertEquals(states.toString(), 1, states.count { it == PlayerState.Ended })
    }

    /** Playback runs on its own thread against the main looper's clock, so both move on. */
    private fun idle() {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    /**
     * Each call builds a separate scene over a new config, tracker set, creative, state flow and
     * player cache, so tests do not share playback state; only the sent list is shared inside one
     * test instance.
     */
    private fun videoScene(autoClose: Boolean, finished: MutableList<String> = mutableListOf(), clicks: MutableList<ClickContext> = mutableListOf()): Pair<VideoSceneDelegate, MutableStateFlow<SceneUiState>> {
        val context = RuntimeEnvironment.getApplication()
        val config = AdConfig.VideoAdConfig(
            closeConfig = CloseButtonConfig(CloseButtonType.SimpleCross, 5, 1f, "Close", Position.TopRight, 26, 0),
            privacyConfig = AdPrivacyConfig(),
            storeConfig = AdStoreConfig(),
            ctaConfig = AdCtaConfig(),
            bubbleOverlayConfig = BubbleOverlayConfig(false, 0, 0, 0, 0, ButtonStyle.Card, BubbleAnimation.None, ""),
            redirectionStrategy = RedirectionStrategy.KeepAll,
            displayMode = DisplayMode.Push,
            muteConfig = AdMuteConfig(),
            autoCloseEnabled = autoClose,
            progressConfig = AdProgressConfig(),
        )
        // Each tracker URL is just its name, so the sent entries stay short: mute and unmute one
        // each, a time tracker at 5 s and quartile trackers q25 to q100 at those percents.
        val trackers = VideoTrackers(
            mute = listOf("mute"), unMute = listOf("unmute"), pause = emptyList(), resume = emptyList(),
            timeProgressTrackers = listOf(TimeTracker("t5", 5)),
            percentageProgressTrackers = listOf(25, 50, 75, 100).map { PercentageOffsetTracker("q$it", it) },
        )
        // The id v1 is what onSceneFinished records; the loopback URL is also the key the progress
        // tracker is given.
        val creative = AdCreative.VideoCreative(
            index = 0, id = "v1", url = "http://127.0.0.1/v.mp4", preloadStrategy = DeliveryType.Streaming,
            isMute = false, isLastScene = true, link = ClickDestination.FullscreenDestination(null, emptyList(), emptyList()),
            promotedApp = null, config = config, tracking = trackers, videoMetadata = null,
        )
        // The scene starts unmuted, so setMuted(true) is a visible change in the content.
        val state = MutableStateFlow(SceneUiState(PageContent.VideoContent(config, isRedirectionEnabled = true, isMuted = false)))
        val sender = object : AdTrackerSender {
            override fun fireUrls(urls: List<String>, macros: Map<String, String>) {
                // The playhead macro is read from the map the tracker passes, so each entry shows
                // the position it reported.
                urls.forEach { sent += "$it@${macros["CONTENTPLAYHEAD"]}" }
            }
        }
        // Assets are prepared through NoAssets, so nothing is fetched over the network.
        val core = FullscreenSceneDelegate(creative, PrepareAssetsUseCase(NoAssets), NoOpDiagnosticReporter(), state, AdViewMetrics("v1", "video", 10))
        // Only clicks and finished scene ids are recorded; the other callbacks do nothing.
        core.setListener(object : SceneCallbacks {
            override fun onSceneDisplayed(scene: AdCreative) {}
            override fun onSceneClick(scene: AdCreative, clickData: ClickContext) { clicks += clickData }
            override fun openPrivacyPolicy() {}
            override fun onSceneFinished(scene: AdCreative) { finished += scene.id!! }
            override fun onSceneError(scene: AdCreative, exception: AdException) {}
            override fun destroy() {}
        })
        // The player cache lives under cacheDir/video with a limit of 1L shl 20, which is
        // 1,048,576 bytes.
        val players = AdVideoPlayerFactory(
            CachedPlayerFactory(context, AdVideoCache(SimpleCacheProvider(context, context.cacheDir.resolve("video"), 1L shl 20))),
            PlayerViewFactory(context),
        )
        // The same state flow goes to the core and the video delegate, and is returned so tests
        // can read what either wrote.
        return VideoSceneDelegate(creative, players, PlaybackProgressTracker(creative.url, trackers, sender), core, state) to state
    }

    /** Scenes here are driven by playback alone; no asset is fetched. */
    private object NoAssets : SceneLoader {
        /**
         * error() throws IllegalStateException instead of returning a failed Result, so any
         * unexpected fetch fails the test at once.
         */
        override suspend fun load(activity: Activity, ad: AdCreative): Result<AssetLoadResult> = error("not fetched")
        override suspend fun fetchImage(url: String): Result<Resource.CachedFile> = error("not fetched")
        override fun getImageAsset(assetUrl: String): Resource.CachedFile? = null
        override fun evict(uuid: String) {}
    }
}
