/*
 * Hosts AdVideoPlayer, AdTrackingView and AdHtmlWebView in a ComposeView inside a Robolectric
 * ComponentActivity, then changes the state they depend on while they stay composed. A fake
 * VideoPlayerView records release, and a fake AdController exposes an event flow the test can emit
 * into. With these the tests check that a new uuid builds a new player and container, detaches the
 * old ones and releases the old player. They also check that a replaced controller's events no
 * longer reach the callbacks. Recomposition and disposal only happen when the main looper is
 * idled.
 */
package app.ui.compose

import ad.model.RedirectionStrategy
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.MutableSharedFlow
import mraid.AdController
import mraid.AdEvent
import mraid.MraidLayoutMetrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.MediaVisibilityTracker
import video.VideoPlayerView

/** The media composables when the ad they show is replaced while they stay on screen. */
@RunWith(RobolectricTestRunner::class)
class AdMediaViewsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun aNewUuidPutsTheNewPlayerAndContainerOnScreenAndReleasesTheOldPlayer() {
        // Compose state, so assigning uuid later recomposes the content given to show.
        var uuid by mutableStateOf("a")
        val players = mutableMapOf<String, Player>()
        val containers = mutableListOf<FrameLayout>()
        show {
            // The factory reads uuid when it runs, so each player is filed under the uuid it was
            // built for.
            AdVideoPlayer(uuid = uuid, playerFactory = { Player(activity).also { players[uuid] = it } },
                isPlaying = false, isMuted = false, shouldRelease = true)
            // Each container the view hands out is appended, so a second entry proves a new one
            // was built.
            AdTrackingView(uuid, Modifier, MediaVisibilityTracker(), { containers += it }, {}, {})
        }
        uuid = "b"
        idle()

        assertTrue(players.getValue("a").released)
        assertFalse(players.getValue("a").playerView.isAttachedToWindow)
        assertTrue(players.getValue("b").playerView.isAttachedToWindow)
        // Exactly two containers, one for each uuid; none was rebuilt for the same uuid.
        assertEquals(2, containers.size)
        assertFalse(containers[0].isAttachedToWindow)
        assertTrue(containers[1].isAttachedToWindow)
    }

    @Test
    fun aReplacedControllersEventsNoLongerReachTheCallbacks() {
        val old = Controller(activity)
        // Typed as AdController so that a different Controller can be assigned later.
        var controller: AdController by mutableStateOf(old)
        var displayed = 0
        show { AdHtmlWebView(controller, RedirectionStrategy.KeepAll, onDisplayed = { displayed++ }, onDismiss = {}, onClickThrough = { _, _, _ -> }) }
        controller = Controller(activity)
        idle()

        // With no collector left, the emitted value is dropped, so displayed can only grow if the
        // composable still collects the old flow.
        old.event.tryEmit(AdEvent.Displayed)
        idle()
        assertEquals(0, displayed)
    }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        val view = ComposeView(activity)
        activity.setContentView(view)
        view.setContent { Box { content() } }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Minimal player in which only release changes state, and isDestroyed follows it.
     */
    private class Player(activity: Activity) : VideoPlayerView {
        var released = false
        override val playerView: View = View(activity)
        override val isDestroyed get() = released
        override val playbackPosition = 0L
        override fun play() {}
        override fun pause() {}
        override fun release() { released = true }
        override fun setMute(muted: Boolean) {}
    }

    private class Controller(activity: Activity) : AdController {
        /**
         * extraBufferCapacity of 1 lets tryEmit succeed without waiting for a collector.
         */
        override val event = MutableSharedFlow<AdEvent>(extraBufferCapacity = 1)
        override val view: View = FrameLayout(activity)
        override suspend fun loadAd(activity: Activity, html: String) = Result.success(Unit)
        override suspend fun loadFile(activity: Activity, path: String) = Result.success(Unit)
        override fun show() {}
        override fun makeVisible() {}
        override fun setClickPolicy(clickPolicy: RedirectionStrategy) {}
        override fun setMetrics(metrics: MraidLayoutMetrics) {}
        override fun setViewable(viewable: Boolean) {}
        override fun destroy() {}
    }
}
