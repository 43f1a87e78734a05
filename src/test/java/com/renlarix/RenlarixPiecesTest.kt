/*
 * Checks two small pieces called as plain functions. The first is the splash action that reveals
 * the ad WebView and removes the splash image. The second is the end-card emitter that hands its
 * HTML to a collector through a scheduler.
 */
package com.renlarix

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlarix.sdk.ad.rendering.splashad.RemoveImageViewAction
import com.renlarix.sdk.ad.rendering.splashad.SplashAdController
import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector
import com.renlarix.videoplayer.endcard.EndCardViewResourceHtmlContentFlowEmitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RenlarixPiecesTest {
    @Test
    fun revealsTheWebViewAndRemovesTheSplashImage() {
        val app = RuntimeEnvironment.getApplication()
        val webView = WebView(app).apply { visibility = View.GONE }
        val splash = ImageView(app)
        val container = FrameLayout(app).apply { addView(webView); addView(splash) }

        // Called as a function, the action makes the controller's WebView visible and detaches the
        // splash from its parent, leaving one child in the container.
        val action: () -> Unit = RemoveImageViewAction(splash, SplashAdController(webView))
        action()

        assertEquals(View.VISIBLE, webView.visibility)
        assertNull(splash.parent)
        assertEquals(1, container.childCount)
    }

    @Test
    fun emitsTheEndCardHtmlOnTheScheduler() {
        val queued = mutableListOf<Runnable>()
        val html = Flow<String> { it.emit("<html>end card</html>") }
        val received = mutableListOf<String>()

        val emitter: (FlowCollector<String>) -> Unit =
            EndCardViewResourceHtmlContentFlowEmitter(html, Schedulers { queued += it })
        emitter(FlowCollector { received += it })
        // Nothing reaches the collector before the queued work runs.
        assertEquals(emptyList<String>(), received)

        queued.forEach { it.run() }
        assertEquals(listOf("<html>end card</html>"), received)
    }
}
