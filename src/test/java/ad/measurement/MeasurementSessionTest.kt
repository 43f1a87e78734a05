/*
 * Runs native image and video media through real measurement session managers after the
 * measurement library is activated, then reads back what it recorded through Omid.events(). Each
 * test notes the event count before acting, so recorded() returns only what that test caused, with
 * everything up to the first space cut from each event. The video case checks the full event order
 * from view registration to finish. The image case checks that a verification script with a bad
 * URL keeps any event from being recorded while the listener still hears the ad shown.
 */
package ad.measurement

import ad.model.Asset
import ad.model.MediaSource
import ad.model.PlaybackEventData
import ad.model.Resource
import ad.model.VideoTrackers
import android.os.Looper
import android.widget.FrameLayout
import com.iab.omid.library.voodooio.Omid
import diagnostics.NoOpDiagnosticReporter
import domain.AdMeasurementJsRepository
import domain.PlaybackTracker
import io.adn.sdk.publisher.AdnMediaScaleMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nativead.ImageMediaViewModel
import nativead.MediaEventListener
import nativead.VideoMediaViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.PlayerState
import va.VideoViewabilityTracker
import va.ViewabilityTracker
import verification.VerificationResource
import video.VideoPlayerFactory
import video.VideoPlayerView
import wa.AdMeasurementConfiguration
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeasurementSessionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val reporter = NoOpDiagnosticReporter()
    /**
     * The script content is 14 characters long, which is the js=14 in the expected start event.
     */
    private val js = object : AdMeasurementJsRepository {
        override val jsUrl = "http://127.0.0.1/omsdk-v1.js"
        override suspend fun loadJs() {}
        override fun getJsContent() = "var omid = {};"
    }
    private val cached = Resource.CachedFile("http://127.0.0.1/media", File("media"))
    private val verification = VerificationResource("vendor", "https://verify.example/v.js", "k=v")

    @Before
    fun activate() {
        // Activation runs on the main dispatcher, so the main looper is turned until it is done.
        val job = CoroutineScope(Dispatchers.Default).launch { OmidActivator(context).activate() }
        val end = System.currentTimeMillis() + 10_000
        // The main looper is turned for at most 10 seconds of wall time.
        while (!job.isCompleted && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        // Tests must not run against a library that never finished activating.
        assertTrue(job.isCompleted)
    }

    /**
     * Skips the events recorded before the given index, so events from earlier tests or setup are
     * ignored.
     */
    private fun recorded(from: Int) = Omid.events().drop(from).map { it.substringAfter(' ') }

    @Test
    fun videoPlayedToTheEndGivesStartQuartilesAndCompleteInOrder() {
        // Every tracker list is empty, so only measurement events and progress callbacks are
        // produced.
        val asset = Asset.VisualAsset.VideoAsset(5, "http://127.0.0.1/v.mp4", cached, 1.7f, VideoTrackers(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
        val played = mutableListOf<PlaybackEventData>()
        val tracker = object : PlaybackTracker {
            override fun sendPlaybackEvent(muted: Boolean) {}
            override fun onProgress(progress: PlaybackEventData) { played += progress }
        }
        // NoPlayer throws if asked for a player, so this test calls the view model's player
        // callbacks itself.
        val viewModel = VideoMediaViewModel(
            asset, NoPlayer, tracker,
            VideoViewabilityTracker(OmidVideoSessionManager(js, AdMeasurementConfiguration(false, 0f)), listOf(verification), reporter),
            reporter,
        )
        val from = Omid.events().size

        // What the player and the tracking view report while the video plays through.
        viewModel.attachView(FrameLayout(context))
        viewModel.onVideoReady()
        viewModel.onVisiblePercentChanged(1f)
        // Positions 0 to 9900 in steps of 300 are 34 calls; the exact end below makes 35.
        for (position in 0L..10_000L step 300) viewModel.onProgressChanged(PlaybackEventData(position, 10_000))
        viewModel.onProgressChanged(PlaybackEventData(10_000, 10_000))
        // Ended after full progress is where complete is expected, followed by finish on destroy.
        viewModel.onPlayerStateChanged(PlayerState.Ended)
        viewModel.destroy()

        // The start event's 10.0 matches the 10,000 ms duration in seconds, and the quartiles must
        // come in order between start and complete.
        assertEquals(
            listOf(
                "registerAdView", "start VIDEO js=14 verifications=[vendor@https://verify.example/v.js]",
                "loaded nonSkippable autoPlay=true STANDALONE", "impression", "start 10.0 0.0",
                "firstQuartile", "midpoint", "thirdQuartile", "complete", "finish",
            ),
            recorded(from),
        )
        // All 35 progress reports are passed on to the playback tracker, none dropped or added.
        assertEquals(35, played.size)
    }

    @Test
    fun nativeVerificationWithABadUrlStartsNoSession() {
        val asset = Asset.VisualAsset.ImageAsset(4, "http://127.0.0.1/i.png", cached, 1.5f)
        var shown = 0
        val listener = object : MediaEventListener { override fun onAdShown() { shown++ } }

        // A verification script with a bad URL keeps the session from starting; the media is
        // still shown to the listener.
        val broken = ImageMediaViewModel(
            asset,
            ViewabilityTracker(OmidAdSessionManager(js), listOf(VerificationResource("v", "not a url", "")), reporter),
            reporter,
        )
        broken.setMediaListener(listener)
        val before = Omid.events().size
        // These are the steps after which the image counts as shown.
        broken.attachView(FrameLayout(context))
        broken.onAspectRatioChanged(1.5f)
        broken.markReady()
        broken.onVisiblePercentChanged(1f)
        // No measurement event at all is recorded for the failed session.
        assertEquals(emptyList<String>(), recorded(before))
        // The listener is told once, whatever happened to the session.
        assertEquals(1, shown)
    }

    /**
     * Any attempt to build a player fails with IllegalStateException, so the video test never gets
     * a real player.
     */
    private object NoPlayer : VideoPlayerFactory {
        override fun create(
            source: MediaSource, initialPlaybackPosition: Long, initialMuteState: Boolean,
            initialPlaybackState: Boolean, loopPlayback: Boolean, scaleMode: AdnMediaScaleMode,
            useTextureSurface: Boolean, onFirstFrameRendered: () -> Unit,
            onPlayerStateChanged: (PlayerState) -> Unit, onBufferingUpdate: (Double) -> Unit,
            onProgressChanged: (PlaybackEventData) -> Unit, onError: (String) -> Unit,
        ): VideoPlayerView = error("the player is not built in this test")
    }
}
